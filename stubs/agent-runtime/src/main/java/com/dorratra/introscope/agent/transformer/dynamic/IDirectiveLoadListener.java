// Stand-in for the agent runtime's dynamic instrumentation: told when directives are (re)loaded.
package com.dorratra.introscope.agent.transformer.dynamic;

public interface IDirectiveLoadListener {

    void notifyDirectivesLoaded(Object directives);

    void notifyRedefinitionComplete();
}
