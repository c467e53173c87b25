package com.dorratra.powerpack.webservices.extension.wsdm71mmi;

/**
 * The parts of a SOAP fault that a handler observed: actor, code, node, fault string and detail entries,
 * and whether the fault was raised by the WSDM handling itself.
 */
public class FaultInfo {
    private String faultActor;
    private String faultCode;
    private String faultNode;
    private String faultString;
    /**
     * There is one string per detail entry. The array is stored as given.
     */
    private String[] faultDetails;
    /**
     * Set when the WSDM handling itself raised the fault.
     */
    private boolean wsdmfault;

    public void setFaultActor(String faultActor) { this.faultActor = faultActor; }

    public void setFaultCode(String faultCode) { this.faultCode = faultCode; }

    public void setFaultNode(String faultNode) { this.faultNode = faultNode; }

    public void setFaultString(String faultString) { this.faultString = faultString; }

    public String getFaultString() { return faultString; }

    public void setFaultDetails(String[] faultDetails) { this.faultDetails = faultDetails; }

    public void setWsdmfault(boolean wsdmfault) { this.wsdmfault = wsdmfault; }
}
