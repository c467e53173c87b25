// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.wsee.ws.dispatch.server;

/** The handler that runs a JAX-RPC handler chain inside the dispatch. */
public class JaxrpcChainHandler {
}
