package com.dorratra.introscope.agent.intelligent.detection;

/**
 * Tags recorded data with the run of the selection model it was chosen in.
 */
public interface RunSelectionId {
    /**
     * Returns the current run selection id of the normal model
     * @return
     */
    int getRunSelectionId();

    /**
     * Sets the run selection id for this threads traces.
     * @param id the given run selection id
     */
    void setRunSelectionId(int id);
}
