package com.dorratra.introscope.agent.launch.core;

import java.util.Map;

/**
 * Validators for one agent startup parameter, given either the full key-value map or the bare
 * value.
 */
public interface IAgentParamValidator
{
    /*  Calls {@link #handleValidationFailed(String)} on failed validation
        Validation should be based on a key-value pair
    */
    boolean validate(Map<String,String> paramMap);
    
    /*  Calls {@link #handleValidationFailed(String)} on failed validation
        Validation should be based on value only and it is VM dependent
    */
    boolean validate(String parameter); 
    
    // Unique key of the parameter to be validated (VM dependent)
    String getKey();
    
    // Parameter validation handler when params input is a Map (VM dependent)
    boolean handleValidationFailed(Map<String,String> paramMap);
    
    // Parameter validation handler when param input is the value (VM dependent)
    boolean handleValidationFailed(String parameter);
    
    // Validation for no value with the parameter to be validated
    boolean handleNoValueFound();

    /*  Validation for the situation where the parameter with corresponding value
        is missing from arguments provided by the user or available elsewhere on the
        platform (VM dependent)
    */
     boolean handleNoValueFound(Map<String,String> paramMap);

}
