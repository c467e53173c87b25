package com.dorratra.introscope.agent.intelligent.entrypoint.apis;

/**
 * State of one evaluation of a stack trace, made by the rule engine for each trace and handed to
 * every rule it runs on that trace.
 */
public class ExecutionStatus {
}
