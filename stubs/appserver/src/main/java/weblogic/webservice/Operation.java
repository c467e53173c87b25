// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.webservice;

public interface Operation {
    Object getInput();
    Port getPort();

    interface Port {
        WebService getService();
    }

    interface WebService {
        String getName();
    }
}
