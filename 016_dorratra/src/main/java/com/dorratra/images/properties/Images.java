package com.dorratra.images.properties;

import java.net.URL;

/**
 * Finds the images shipped on the class path.
 */
public class Images {

    private Images() {
    }

    /**
     * @param path the image's class path resource name, e.g. "com/dorratra/images/calendar_16.png"
     * @return its URL, or null if there is no such resource
     */
    public static URL getImage(String path) {
        // Resolved by the class loader, so the path has no leading slash, unlike
        // Class.getResource.
        return Images.class.getClassLoader().getResource(path);
    }
}
