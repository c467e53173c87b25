package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ICachedNameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;

/**
 * Used for processing traces with dynamic naming parameters
 */
public final class DynamicParamsFormatter implements ICachedNameFormatter
{
   private final IAgent fAgent;
   public DynamicParamsFormatter(IAgent agent)
   {
       fAgent = agent;
   }

   /**
     * Returns formatted metric name
     * 
     * @param name Metric name
     * @param data InvocationData data
     */
     public final String INameFormatter_format(String name, InvocationData data)
     {
			// The name is reformatted against the probe's identity and the traced object rather
			// than the full invocation data.
			return ICachedNameFormatter_format(name, data.getProbeInformation().getProbeIdentification(), data.getInvocationObject());
     }

		 public final String ICachedNameFormatter_format(String name, ProbeIdentification probe, Object sampleTracedObject)
     {

		fAgent.IAgent_getModuleFeedback().debug("[" + DynamicParamsFormatter.class.getSimpleName() + "] [" + probe.getRuntimeFullClassName() + "]");

	    if (name != null){
          int index  = name.indexOf(DynamicParamsConstants.TRACE_PARAM_NAME_PREFIX);
          if (index != -1){
             String formattingName = name.substring(index);
             // This assumes one separator character just before the prefix, which it drops. If the
             // prefix is at index 0, the leading part is empty.
             name = name.substring(0, Math.max(index-1, 0));
             
             index = formattingName.indexOf(DynamicParamsConstants.TRACE_PARAM_FINISH);
             if (index != -1){
                // Text after the first "}" is kept. For example, "A|{DynamicParams x}|B" becomes
                // "A|B".
                String tailPart = formattingName.substring(index + 1);
                name += tailPart;
             }
             else{
                fAgent.IAgent_getModuleFeedback().debug("'}' is missing in trace param schema. ");
             }
          }
          else{
             fAgent.IAgent_getModuleFeedback().debug("'" + DynamicParamsConstants.TRACE_PARAM_NAME_PREFIX + "' is missing in trace param schema. ");
          }
       }


      return name;
     }
}
