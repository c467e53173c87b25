// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.wsee.connection.transport.servlet;

import javax.servlet.http.HttpServletRequest;

public interface HttpServerTransport {
    HttpServletRequest getRequest();
}
