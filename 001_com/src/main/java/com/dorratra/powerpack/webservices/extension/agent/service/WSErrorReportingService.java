/*
 * Agent service that, when started, registers a SOAP fault snapshot feature factory with the
 * agent's blame-stack feature administrator. The factory is kept in a field, so a later start on
 * the same instance skips creating and registering it again.
 */
package com.dorratra.powerpack.webservices.extension.agent.service;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.service.ASimpleService;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultSnapshotFeatureFactory;

import java.util.Map;

/**
 * Agent service for SOAP error reporting
 */
public class WSErrorReportingService extends ASimpleService
{
	private SoapFaultSnapshotFeatureFactory fSoapFaultSnapshotFeatureFactory;
	private IAgent fAgent;

    public WSErrorReportingService()
    {
        super("SOA Error Reporting");
    }
    

    protected void doStartService (IAgent agent, Map configurationMap) throws Exception
    {
		fAgent = agent;
        agent.IAgent_getModuleFeedback().debug("Started Web Services Error Reporting service");
    	
    	// The null check stops the same instance from adding a second factory if the service is
    	// started more than once.
    	if(fSoapFaultSnapshotFeatureFactory == null) {
			fSoapFaultSnapshotFeatureFactory = new SoapFaultSnapshotFeatureFactory(fAgent); 
			fAgent.getBlameStackFeatureAdministrator().addFeatureFactory(fSoapFaultSnapshotFeatureFactory);			
			fAgent.IAgent_getModuleFeedback().debug("Soap fault snapshot collection has been enabled");
	    }
    }


}
