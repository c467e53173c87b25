/*
 * Supplies the flat renderer; every call returns the one instance created with this producer.
 */
package com.dorratra.ui.widget;

public class SimpleTrafficLampRendererProducer implements ITrafficLampRendererProducer {

    private ATrafficLampRenderer fTrafficLampRenderer = new SimpleTrafficLampRenderer();

    public ATrafficLampRenderer createTrafficLampRenderer() {
        return fTrafficLampRenderer;
    }

}
