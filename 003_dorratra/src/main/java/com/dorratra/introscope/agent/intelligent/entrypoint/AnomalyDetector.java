package com.dorratra.introscope.agent.intelligent.entrypoint;

/**
 * A scheduled check that notices when entry point detection misbehaves and then acts on it.
 */
public interface AnomalyDetector extends Runnable {

    boolean hasNoticedAnomaly();

    void takeAction();
}
