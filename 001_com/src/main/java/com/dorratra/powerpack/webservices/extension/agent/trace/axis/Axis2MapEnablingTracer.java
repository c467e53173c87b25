package com.dorratra.powerpack.webservices.extension.agent.trace.axis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.extensions.trace.MapEnablingTracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.util.Stack;

/**
 * Starts the map tracer only for Axis2 calls whose message context has no outgoing transport set,
 * and finishes it only for those calls.
 */
public class Axis2MapEnablingTracer extends MapEnablingTracer {

    /**
     * One Boolean per started call on each thread, popped by the matching finish so nested calls on
     * one tracer instance stay paired.
     */
    ThreadLocal<Stack> doFinish = ThreadLocal.withInitial(Stack::new);
    protected IModuleFeedbackChannel logger = null;

    public Axis2MapEnablingTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject)
    {
        super(agent, parameters, probe, sampleTracedObject);

        // May be null, so every debug call below checks it first.
        logger = agent.IAgent_getModuleFeedback();

        //make sure these are up todate
        WSMUtils.refreshLogLevels();
    }

    //The map tracer is only finished if it was started in ITracer_startTrace.
    public void ITracer_finishTrace(int tracerIndex, InvocationData invocData) {

        if(logger!=null && logger.isDebugEnabled()){
            logger.debug("Axis2MapEnablingTracer:: ITracer_finishTrace doFinish" + doFinish.get());
        }

        // Takes the entry pushed by the matching start; TRUE means the superclass trace was
        // started and must be finished.
        Boolean finish = (Boolean)doFinish.get().pop();

        if(finish){

            super.ITracer_finishTrace(tracerIndex, invocData);
        }
    }


    public void ITracer_startTrace(int tracerIndex, InvocationData invocData) {

        int depth = doFinish.get().size();

        try{

            if(logger !=null && logger.isDebugEnabled()){
                logger.debug("Axis2MapEnablingTracer");
            }


            // The second invocation parameter is treated as the Axis2 message context, read
            // through reflection.
            Object messageContext = invocData.getInvocationParameterAsObject(1);


            //only start the map tracer when no outgoing transport is set
            Object transportOut = WSMUtils.invokeMethodOnObject(messageContext, "getProperty",
                                                        new Class[] { String.class }, new Object[]{"TRANSPORT_OUT"});

            if(transportOut == null){

                // Pushed before the superclass start so the finish side sees TRUE for this call.
                doFinish.get().push(Boolean.TRUE);

                super.ITracer_startTrace(tracerIndex, invocData);

                if(logger !=null && logger.isDebugEnabled()){
                    logger.debug("Axis2MapEnablingTracer:: transportOut == null");
                }

            }else{

                // Still pushed so every start leaves one entry for the matching finish to pop.
                doFinish.get().push(Boolean.FALSE);

                if(logger !=null && logger.isDebugEnabled()){
                    logger.debug("Axis2MapEnablingTracer:: transportOut != null");
                }

            }


        }catch(Throwable bomb){

           String message = "Axis2MapEnablingTracer ITracer_startTrace stack trace:  " + bomb;
           // Failures are only reported, never rethrown, so the traced Axis2 call continues.
           WSMUtils.handleException(getAgent(), message, bomb);

           // Leave one entry for the matching finish even when the start failed before pushing.
           if(doFinish.get().size() == depth){
               doFinish.get().push(Boolean.FALSE);
           }

        }

    }




}
