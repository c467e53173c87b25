// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.wsee.handler;

public class HandlerException extends Exception {
    public HandlerException(String message) { super(message); }
}
