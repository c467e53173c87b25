// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.webservice.binding.soap;

import javax.servlet.http.HttpServletRequest;

public interface HttpServerBinding {
    HttpServletRequest getRequest();
}
