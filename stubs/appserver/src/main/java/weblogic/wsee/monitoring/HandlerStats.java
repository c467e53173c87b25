// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.wsee.monitoring;

public interface HandlerStats {
    void reportInitError(Throwable throwable);
    void reportRequestError(Throwable throwable);
    void reportRequestTermination();
    void reportResponseError(Throwable throwable);
    void reportResponseTermination();
}
