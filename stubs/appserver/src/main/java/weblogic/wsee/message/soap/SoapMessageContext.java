// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.wsee.message.soap;

import weblogic.wsee.ws.dispatch.Dispatcher;

public abstract class SoapMessageContext {
    public abstract Dispatcher getDispatcher();
}
