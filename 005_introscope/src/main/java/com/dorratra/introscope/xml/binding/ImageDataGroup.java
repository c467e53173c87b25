package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ImageDataGroup complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImageDataGroup", propOrder = {
    "image"
})
public class ImageDataGroup
    extends DataGroupType
{

    // Each Image element becomes one list entry, in document order; the field stays null when none
    // are present.
    @XmlElement(name = "Image")
    protected List<ImageType> image;

    /**
     * Gets the value of the image property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the image property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getImage().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ImageType }
     * 
     * 
     */
    public List<ImageType> getImage() {
        // Lazy creation means reading the list on an empty group allocates an empty list.
        if (image == null) {
            image = new ArrayList<ImageType>();
        }
        return this.image;
    }

    /**
     * Returns true if image is set.
     * 
     */
    public boolean isSetImage() {
        // A list that exists but holds no entries still reports false.
        return ((this.image!= null)&&(!this.image.isEmpty()));
    }

    public void unsetImage() {
        // Callers holding the old list from getImage keep it, but it is no longer attached to this
        // object.
        this.image = null;
    }

}
