/*
 * Default validator behaviour that subclasses refine by overriding hooks. validate(Map) reads the
 * value under the validator's key, treats null or whitespace-only as missing and then calls
 * handleNoValueFound(Map). If that returns false and _validateAfterEmptyCheck returns true, the
 * result is true. Otherwise the result of handleValidationFailed is returned. With the defaults
 * shown, every path ends in true.
 */
package com.dorratra.introscope.agent.launch.core;

import java.util.Map;

public abstract class BaseAgentParamValidator implements IAgentParamValidator{
	protected String key;
	
	protected BaseAgentParamValidator(String key) {
		this.key = key;
	}
	
	public String getKey(){
		return key;
	}
	
	public boolean validate(Map<String, String> params){
		String paramValue = params.get(key);
		boolean notNull = validate(paramValue,params);
		if(!notNull) {
			boolean isOk = _validateAfterEmptyCheck(paramValue, params); 
			if(isOk) {
				return true;
			}
			handleValidationFailed(params);
		}
		return handleValidationFailed(params);
	}
	
	protected boolean _validateAfterEmptyCheck(String paramValue, Map<String,String> params) {
		return true;
	}
	
	public boolean validate(String value){
		// Whitespace-only counts as missing: for example, "  " trims to length 0.
		if((value == null) || (value.trim().length()==0)) {
			return handleNoValueFound();
		}
		return true;
	}
	
	public boolean validate(String value, Map<String, String> params){
		if((value == null) || (value.trim().length()==0)) {
			return handleNoValueFound(params);
		}
		return true;
	}
	
	public boolean handleValidationFailed(Map<String, String> params){
		return true;
	}
	
	public boolean handleValidationFailed(String value){
		return true;
	}
	
	public boolean handleNoValueFound(){
		return true;
	}
	
	public boolean handleNoValueFound(Map<String, String> params){
		return false;
	}

}
