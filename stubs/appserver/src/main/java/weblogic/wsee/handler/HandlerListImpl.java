// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.wsee.handler;

public class HandlerListImpl extends HandlerList {
}
