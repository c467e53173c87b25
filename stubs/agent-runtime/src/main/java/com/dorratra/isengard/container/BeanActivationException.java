// Stand-in for the agent runtime's server connection and bean container (the runtime is not in this code base): called members only.
package com.dorratra.isengard.container;

public class BeanActivationException extends Exception {
    public BeanActivationException(String message, Throwable cause) { super(message, cause); }
}
