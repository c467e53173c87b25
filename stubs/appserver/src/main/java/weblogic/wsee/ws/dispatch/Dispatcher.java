// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.wsee.ws.dispatch;

import javax.xml.namespace.QName;

public interface Dispatcher {
    Connection getConnection();
    WsMethod getOperation();

    interface Connection {
        Object getTransport();
    }

    interface WsMethod {
        QName getName();
    }
}
