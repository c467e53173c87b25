/*
 * Parses a dynamic-parameter schema into an ordered array of DynamicParamEntry objects and
 * evaluates those entries against each traced invocation. getInstance keeps one processor per
 * schema string, and the constructor builds the entries in schema order. processDynamicParams
 * fills a map of local variables from the InvocationData: the data itself, the invocation object
 * and its class, the parameters, the return value when an entry needs it, and built-ins. It then
 * evaluates the entries in order and collects their results by parameter name. A false
 * DoProcessing entry ends evaluation early.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

public final class DynamicParamsProcessor
{
   private static HashMap sInstance = new HashMap();
   
   /**
    * Returns the cached processor for formattingName and builds one only on the first request.
    * feedback and ACTUAL_CORR_ID are used only at that point, so a later call with the same schema
    * but another correlation id gets the earlier instance. If the constructor throws, nothing is
    * cached and the exception reaches the caller.
    */
   public static final synchronized DynamicParamsProcessor getInstance(IModuleFeedbackChannel feedback, String formattingName,  String ACTUAL_CORR_ID) throws Exception
   {
      DynamicParamsProcessor schema = (DynamicParamsProcessor)sInstance.get(formattingName);
      if(schema == null)
      {
         schema = new DynamicParamsProcessor(feedback, formattingName,  ACTUAL_CORR_ID);
         sInstance.put(formattingName,schema);
      }
      return schema;
   }
  
   private DynamicParamEntry[] fParams = new DynamicParamEntry[0];
   /**
    * Set while parsing when any entry refers to the return value; processDynamicParams exposes
    * InvocationReturn only when this is true.
    */
   private boolean referencesInvocationReturn = false;
   private final IModuleFeedbackChannel fFeedback;

	public DynamicParamsProcessor(IModuleFeedbackChannel feedback, String formattingName,  String ACTUAL_CORR_ID) throws Exception
   {
		fFeedback = feedback;
		fFeedback.debug("Processing dynamic params with syntax: " + formattingName + ", ACTUAL_CORR_ID: " + ACTUAL_CORR_ID);

		initDynamicParams(formattingName, ACTUAL_CORR_ID);
	}
   
   public final DynamicParamEntry[] getDynamicParamEntries()
   {
      return fParams;
   }
   
   public final boolean isInvocationReturnReferenced()
   {
      return referencesInvocationReturn;
   }
   
   public final boolean hasParam(String paramName)
   {
   	for(int i = 0 ; i < fParams.length ; i++)
   	{
   		if (fParams[i].getParamName().equals(paramName))
   		{
   			return true;
   		}
   	}
   	
   	return false;
   }
   
   private final void initDynamicParams(String formattingName, String ACTUAL_CORR_ID) throws Exception
   {
      LinkedList permittedLocalVariables = new LinkedList();
      // StringTokenizer skips empty tokens, so "a;;b" gives two entries; each token is trimmed
      // before parsing.
      StringTokenizer paramsStrs = new StringTokenizer(formattingName.trim(), DynamicParamsConstants.TRACE_PARAM_SEPARATOR);
      LinkedList dynParamsList = new LinkedList();
      
      while(paramsStrs.hasMoreTokens())
      {
        String currParamString = paramsStrs.nextToken().trim();
        // The entry is given the names of the entries parsed before it, and its own name is added
        // only after it is built. For "X...;Y...", X is built with an empty list and Y with [X].
        DynamicParamEntry paramEntry = new DynamicParamEntry(fFeedback, currParamString, permittedLocalVariables, ACTUAL_CORR_ID);
        permittedLocalVariables.add(paramEntry.getParamName());
        dynParamsList.add(paramEntry);
        if (paramEntry.isInvocationReturnReferenced() == true)
        {
          referencesInvocationReturn = true;
        }
				fFeedback.debug("Added Dynamic Param -- " + paramEntry);
      }

      fParams = new DynamicParamEntry[dynParamsList.size()];
      fParams = (DynamicParamEntry[]) dynParamsList.toArray(fParams);
   }
   
   public final HashMap processDynamicParams(InvocationData data)
   {
      return processDynamicParams(data, fParams.length);
   }

	/**
	 * Makes java.util.Collections available under "Local_Collections" and an empty string under
	 * Local_EMPTY_STRING, so entries can refer to them by name. If the class lookup fails, the
	 * error is logged and the empty string is still added.
	 */
	public final void addBuiltIns(HashMap localVariables){
		String[] utilities = {"Collections"};

		try {
			for (int i = 0 ; i < utilities.length ; i++)
			{
			    localVariables.put(DynamicParamsConstants.TRACE_PARAM_NAME_LOCAL_PREFIX + utilities[i], Class.forName("java.util." + utilities[i]));
			}	
   	} catch (ClassNotFoundException c){ fFeedback.debug("addBuiltIns Error while adding java.util classes" + c); }

		localVariables.put(DynamicParamsConstants.EMPTY_STRING, "");

	}

   
   /**
    * Only entries with an index below stopAtIndex are evaluated, so 0 gives an empty map, and a
    * negative or too-large value evaluates all of them unless DoProcessing ends the loop.
    */
   public final HashMap processDynamicParams(InvocationData data, int stopAtIndex)
   {
		HashMap dynamicProperties = new HashMap();


      // Counts 1 for the InvocationData, 2 for the invocation class and object, one per parameter
      // and one per entry, then sizes the map for HashMap's default 0.75 load factor. For example,
      // 2 parameters and 3 entries give numOfElements = 8 and initialCapacity = 1 + 9*4/3 = 13.
      int numOfElements = 1 + 2 + data.getInvocationParameterCount() + fParams.length;
      int initialCapacity = 1 + ((numOfElements + 1) * 4 / 3);
      HashMap localVariables = new HashMap( initialCapacity );
      localVariables.put(DynamicParamsConstants.TRACE_PARAM_FIELDVALUE__OBJECT_INVOCATIONDATA, data);
      // the invocation object may be null
      Object invocationObject = data.getInvocationObject();
      if(invocationObject != null)
      {
      	localVariables.put(DynamicParamsConstants.TRACE_PARAM_FIELDVALUE__OBJECT_INVOCATIONCLASS, invocationObject.getClass());
      	localVariables.put(DynamicParamsConstants.TRACE_PARAM_FIELDVALUE__OBJECT_INVOCATIONOBJ, invocationObject);
      }

      //Store the parameters of this method call.
      for(int i = 0;i<data.getInvocationParameterCount();i++)
      {
      	localVariables.put(DynamicParamsConstants.TRACE_PARAM_FIELDVALUE__OBJECT_INVOCATIONPARAM + "-" + i, data.getInvocationParameterAsObject(i));
      }
      
      //Expose the return value only if some entry references it
      Object retObject = data.getInvocationReturnValueAsObject();
      if(referencesInvocationReturn)
      {
         localVariables.put(DynamicParamsConstants.TRACE_PARAM_FIELDVALUE__OBJECT_INVOCATIONRETURN, retObject);
      }

			addBuiltIns( localVariables );
	  
      for(int i = 0;i<fParams.length;i++)
      {
      	DynamicParamEntry thisEntry = fParams[i];
				try 
				{
					if(stopAtIndex == i)
					{
						return dynamicProperties;
					}

	        	
					Object invocationValue = thisEntry.getValue(localVariables);
					String paramName = thisEntry.getParamName();
					Object valToPopulate = invocationValue;

					fFeedback.debug("DynamicParamsProcessor processDynamicParams paramName=" + paramName + " valToPopulate=" + valToPopulate + " valToPopulate class=" + valToPopulate.getClass());

						// Non-local entries with the same name accumulate: an earlier "ab"
						// followed by " cd " is stored as "abcd", because only the new part is
						// trimmed. Both maps get the combined value, so later entries see it.
						if(!thisEntry.getIsLocal())
						{
							Object prevVal = dynamicProperties.get(paramName);
							
							//Append to the value of an earlier entry with the same name
							if(prevVal != null)
							{
								valToPopulate = prevVal.toString() + valToPopulate.toString().trim();

							}
							fFeedback.debug("DynamicParamsProcessor processDynamicParams paramName=" + paramName + " valToPopulate=" + valToPopulate);
							dynamicProperties.put(paramName, valToPopulate);
							localVariables.put(paramName, valToPopulate);
						}
						else
						{
                                                    localVariables.put(paramName, valToPopulate);
                                                    dynamicProperties.put(paramName, valToPopulate);
						}

	      			// coordinate processing if this is a DoProcessing entry, and the value is
	      			// false, then don't process the rest of the entries
	      			if(paramName.equals(DynamicParamsConstants.DYNAMIC_PARAM__DO_PROCESSING) == true )
	      			{
	      							// Boolean parsing gives true only for "true" in any letter
	      							// case. Values such as "yes" or "1" end evaluation and return
	      							// the results so far, including DoProcessing itself.
	      							boolean doProcessing = (new Boolean(valToPopulate.toString().trim())).booleanValue();
	      							if(doProcessing == false)
	      							{
	      								return dynamicProperties;
	      							}
        		}
				}
 				catch(Exception e)
 				{
 					// A failing entry is logged and evaluation goes on with the next entry. For a
 					// failing DoProcessing entry, the result records "false".
 					fFeedback.debug("Error while processing Dynamic Param: " + thisEntry + " while instrumenting class: " + data.getProbeInformation().getProbeIdentification().getRuntimePackageAndClassName() + " and method: " + data.getProbeInformation().getProbeIdentification().getProbeMethodName() + ". Error: " + WSMUtils.dumpStackTrace(e));
 					if (thisEntry.getParamName().equals(DynamicParamsConstants.DYNAMIC_PARAM__DO_PROCESSING) == true ) {
 						dynamicProperties.put(thisEntry.getParamName(), "false");
 					}
				}
      }
		return dynamicProperties;
   }
}
