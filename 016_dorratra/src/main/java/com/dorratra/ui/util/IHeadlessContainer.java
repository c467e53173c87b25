package com.dorratra.ui.util;

/**
 * Tag interface to mark components that are headless testable but
 * aren't AWT Containers.
 */
public interface IHeadlessContainer {
}
