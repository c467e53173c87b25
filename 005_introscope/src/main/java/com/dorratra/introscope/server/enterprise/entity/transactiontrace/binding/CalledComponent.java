/*
 * Holds one called component of a transaction trace as a JAXB-bound XML element, with field access
 * mapping its name, type, metric path, duration and relative timestamp to required attributes.
 * Nested calls hang off the CalledComponents child, whose list holds further CalledComponent
 * objects, so a trace forms a recursive tree; the Parameters element follows that child in output
 * order.
 */
package com.dorratra.introscope.server.enterprise.entity.transactiontrace.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Generated class representing a CalledComponent XML structure
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "calledComponents", "parameters" })
@XmlRootElement(name = "CalledComponent")
public class CalledComponent {

    // Null when the element is absent; the nested list itself comes from
    // CalledComponents.getCalledComponent(), which creates it on first call.
    @XmlElement(name = "CalledComponents")
    protected CalledComponents calledComponents;
    @XmlElement(name = "Parameters")
    protected Parameters parameters;
    @XmlAttribute(name = "ComponentName", required = true)
    protected String componentName;
    @XmlAttribute(name = "ComponentType", required = true)
    protected String componentType;
    @XmlAttribute(name = "MetricPath", required = true)
    protected String metricPath;
    // Primitive long, so it reads as 0 when never set, and a zero cannot be told apart from an
    // absent attribute; relativeTimestamp below behaves the same way.
    @XmlAttribute(name = "Duration", required = true)
    protected long duration;
    @XmlAttribute(name = "RelativeTimestamp", required = true)
    protected long relativeTimestamp;

    public CalledComponents getCalledComponents() {
        return calledComponents;
    }

    // Replaces the whole subtree of nested calls at once; passing null leaves the CalledComponents
    // element out of marshalled output.
    public void setCalledComponents(CalledComponents calledComponents) {
        this.calledComponents = calledComponents;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public String getMetricPath() {
        return metricPath;
    }

    public void setMetricPath(String metricPath) {
        this.metricPath = metricPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getRelativeTimestamp() {
        return relativeTimestamp;
    }

    public void setRelativeTimestamp(long relativeTimestamp) {
        this.relativeTimestamp = relativeTimestamp;
    }

}
