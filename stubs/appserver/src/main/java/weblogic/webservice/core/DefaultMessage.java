// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.webservice.core;

public interface DefaultMessage {
    String getName();
    String getNamespace();
}
