// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.wsee.handler;

public class JaxrpcHandlerChain {
    private final HandlerList handlers;

    public JaxrpcHandlerChain(HandlerList handlers) { this.handlers = handlers; }
    public void init() {
    }
}
