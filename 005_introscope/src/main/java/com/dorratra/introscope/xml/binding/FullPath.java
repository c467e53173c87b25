package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "process",
    "path"
})
@XmlRootElement(name = "FullPath")
public class FullPath {

    // This is a root element, so it can be unmarshalled on its own; Process is written before
    // Path.
    @XmlElement(name = "Process")
    protected ProcessType process;
    @XmlElement(name = "Path")
    protected PathType path;

    /**
     * Gets the value of the process property.
     * 
     * @return
     *     possible object is
     *     {@link ProcessType }
     *     
     */
    public ProcessType getProcess() {
        return process;
    }

    /**
     * Sets the value of the process property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProcessType }
     *     
     */
    public void setProcess(ProcessType value) {
        // Null clears the property, and marshalling then leaves out the Process element.
        this.process = value;
    }

    /**
     * Returns true if process is set.
     * 
     */
    public boolean isSetProcess() {
        return (this.process!= null);
    }

    /**
     * Gets the value of the path property.
     * 
     * @return
     *     possible object is
     *     {@link PathType }
     *     
     */
    public PathType getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     * 
     * @param value
     *     allowed object is
     *     {@link PathType }
     *     
     */
    public void setPath(PathType value) {
        // Null clears the property, and marshalling then leaves out the Path element.
        this.path = value;
    }

    /**
     * Returns true if path is set.
     * 
     */
    public boolean isSetPath() {
        // The check covers presence only; the content of the PathType is not inspected.
        return (this.path!= null);
    }

}
