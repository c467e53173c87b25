/*
 * Supplies the shaded renderer; every call returns the one instance created with this producer.
 */
package com.dorratra.ui.widget;

public class FancyTrafficLampRendererProducer implements ITrafficLampRendererProducer {

    private ATrafficLampRenderer fTrafficLampRenderer = new FancyTrafficLampRenderer();

    public ATrafficLampRenderer createTrafficLampRenderer() {
        return fTrafficLampRenderer;
    }

}
