/*
 * Holds the process-wide producer that decides which lamp renderer widgets receive, defaulting to
 * the shaded renderer.
 */
package com.dorratra.ui.widget;

public class TrafficLampRendererFactory {

    private static ITrafficLampRendererProducer fTrafficLampRendererProducer = createDefaultTrafficLampRenderer();

    public static ATrafficLampRenderer createTrafficLampRenderer() {
        return fTrafficLampRendererProducer.createTrafficLampRenderer();
    }

    /**
     * Replaces the producer for all later calls; a null producer makes createTrafficLampRenderer
     * throw a NullPointerException.
     */
    public static void setTrafficLampRendererProducer(ITrafficLampRendererProducer trafficLampRendererProducer) {
        fTrafficLampRendererProducer = trafficLampRendererProducer;
    }

    /**
     * Restores the default with a fresh producer, and therefore a new shaded renderer instance.
     */
    public static void resetTrafficLampRendererProducer() {
        fTrafficLampRendererProducer = createDefaultTrafficLampRenderer();
    }

    private static ITrafficLampRendererProducer createDefaultTrafficLampRenderer() {
        return new FancyTrafficLampRendererProducer();
    }

}
