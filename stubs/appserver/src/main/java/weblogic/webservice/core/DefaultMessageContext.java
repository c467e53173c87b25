// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.webservice.core;

import weblogic.webservice.Operation;

public abstract class DefaultMessageContext {
    public abstract Operation getOperation();
}
