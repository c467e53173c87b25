/*
 * Holds what one observation of a SOAP exchange gathered: the observation type, fixed at
 * construction, plus operation, port, service, requestor, correlation, timing, message and fault
 * fields that the handler fills through setters as the exchange proceeds. The tests read the
 * stored instance back after handleRequest. When a fault is handled later, they expect the fault
 * to appear on that same instance.
 */
package com.dorratra.powerpack.webservices.handlers;

import javax.xml.soap.SOAPMessage;

import com.dorratra.powerpack.webservices.extension.wsdm71mmi.FaultInfo;

/**
 * What a WSDM handler observed of one SOAP exchange; kept on the engine's message context under
 * WSDM_TRANSID. The observation type is 1 for a service (server) and 2 for a client observation point.
 */
public class WsdmMessageContext {
    /**
     * Final, so an instance stays bound to one observation point. Only the constructor assigns it.
     */
    private final int observationType;
    private String operationName;
    private String operationNameSpace;
    private String portName;
    private String serviceName;
    private String requestorLocation;
    private String correlationId;
    /**
     * No unit is enforced here, but the tests compare startTime against System.currentTimeMillis,
     * so epoch milliseconds are expected.
     */
    private long startTime;
    private long endTime;
    /**
     * The text and SAAJ forms of each message sit in separate fields; setting one never updates
     * the other.
     */
    private String requestMessage;
    private String responseMessage;
    private SOAPMessage requestSOAPMessage;
    private SOAPMessage responseSOAPMessage;
    /**
     * Null until a fault is recorded, so callers must check it before reading the fault string.
     */
    private FaultInfo faultInfo;

    /**
     * Every other field starts as null or zero until a setter runs.
     */
    public WsdmMessageContext(int observationType) {
        this.observationType = observationType;
    }

    public int getObservationType() { return observationType; }

    public String getOperationName() { return operationName; }

    public void setOperationName(String operationName) { this.operationName = operationName; }

    public String getOperationNameSpace() { return operationNameSpace; }

    public void setOperationNameSpace(String operationNameSpace) { this.operationNameSpace = operationNameSpace; }

    public String getPortName() { return portName; }

    public void setPortName(String portName) { this.portName = portName; }

    public void setServiceName(String serviceName) { this.serviceName = serviceName; }

    public String getRequestorLocation() { return requestorLocation; }

    public void setRequestorLocation(String requestorLocation) { this.requestorLocation = requestorLocation; }

    public void setCorrelationId(String correlationId) { this.correlationId = correlationId; }

    public long getStartTime() { return startTime; }

    public void setStartTime(long startTime) { this.startTime = startTime; }

    public void setEndTime(long endTime) { this.endTime = endTime; }

    public void setRequestMessage(String requestMessage) { this.requestMessage = requestMessage; }

    public void setResponseMessage(String responseMessage) { this.responseMessage = responseMessage; }

    public void setRequestSOAPMessage(SOAPMessage requestSOAPMessage) { this.requestSOAPMessage = requestSOAPMessage; }

    public void setResponseSOAPMessage(SOAPMessage responseSOAPMessage) { this.responseSOAPMessage = responseSOAPMessage; }

    public FaultInfo getFaultInfo() { return faultInfo; }

    public void setFaultInfo(FaultInfo faultInfo) { this.faultInfo = faultInfo; }
}
