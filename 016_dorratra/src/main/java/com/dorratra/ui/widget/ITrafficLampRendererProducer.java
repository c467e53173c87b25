/*
 * Source of lamp renderers that TrafficLampRendererFactory delegates to and callers can replace.
 */
package com.dorratra.ui.widget;

public interface ITrafficLampRendererProducer {

    public abstract ATrafficLampRenderer createTrafficLampRenderer();

}
