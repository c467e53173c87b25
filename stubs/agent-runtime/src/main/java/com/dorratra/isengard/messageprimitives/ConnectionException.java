// Stand-in for the agent runtime's server connection and bean container (the runtime is not in this code base): called members only.
package com.dorratra.isengard.messageprimitives;

public class ConnectionException extends Exception {
}
