package com.dorratra.util.properties;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Provides a way to adapt properties to a new set,
 * based on renaming of property keys.
 * 
 */
public class PropertyKeyAdapter {

    /**
     * A private copy, so later changes to the caller's Properties do not show up here.
     */
    private final Properties fProperties;
    private final Map fUpdatedPropertyKeys;
    
    /**
     * Constructs a new PropertyKeyAdapter.
     * 
     * @param propertiesToAdapt Properties object to be adapted
     */
    public PropertyKeyAdapter(Properties propertiesToAdapt) {
        // Hashtable rejects null, so setKeyMapping throws NullPointerException for a null existing
        // or new key.
        fUpdatedPropertyKeys = new Hashtable();
        Properties properties = new Properties();
        properties.putAll(propertiesToAdapt);
        fProperties = properties;
    }
    
    /**
     * Indicate if a property key exists in the properties being adapted.
     * 
     * @param key property key
     * @return true if the key is used in the properties, or false if it is not
     */
    public boolean propertyExists(String key) {
        if (key == null) {
            return false;
        }

        return fProperties.containsKey(key);
    }
    
    /**
     * Sets the adaptation between existingKey and newKey.  Whenever
     * the properties are adapted, existingKey will be renamed to
     * newKey.
     * 
     * @param existingKey key be replaced
     * @param newKey key to use after adaptation
     */
    public void setKeyMapping(String existingKey, String newKey) {
        // A second mapping for the same existing key replaces the first.
        fUpdatedPropertyKeys.put(existingKey, newKey);
    }
    
    /**
     * Gets the properties, adapted.
     * 
     * @return the adapted Properties object
     */
    public Properties getAdaptedProperties() {
        Properties copy = new Properties();
        // Renaming works on a fresh copy each call, so the stored properties keep their original
        // keys and repeated calls give the same result.
        copy.putAll(fProperties);
        
        updatePropertyKeys(copy);
        return copy;
    }
    
    /**
     * Scans through the updated key map and renames properties in
     * the given Properties object.
     * 
     * @param properties Properties object to be renamed
     */
    private void updatePropertyKeys(Properties properties) {
        Iterator iter = fUpdatedPropertyKeys.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            String existingKey = (String)entry.getKey();
            String newKey = (String)entry.getValue();
            if (properties.containsKey(existingKey)) {
                // If newKey already exists, its value is overwritten by the renamed one. Mappings
                // apply in Hashtable iteration order, so chained renames such as a->b, b->c may or
                // may not end at c.
                Object propertyValue = properties.remove(existingKey);
                properties.put(newKey, propertyValue);
            }
        }
    }
}
