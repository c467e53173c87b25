package com.dorratra.constants;

/**
 * Figure attribute keys shared beyond the JHotDraw figures; the figure keys themselves are in
 * KFigureAttributeConstants, which extends this.
 */
public interface KSharedFigureAttributeConstants {
}
