package com.dorratra.util.event;

/**
 * No basketable is held in a basket under the requested key.
 */
public class BasketableNotFoundException extends Exception
{
}
