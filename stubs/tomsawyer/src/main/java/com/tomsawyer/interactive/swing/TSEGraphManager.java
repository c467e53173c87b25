// Stand-in for a TomSawyer graph manager (not served anywhere): holds the one graph shown in a canvas.
package com.tomsawyer.interactive.swing;

public class TSEGraphManager {

    private final TSEGraph graph;

    public TSEGraphManager(TSEGraph graph) {
        this.graph = graph;
    }

    public TSEGraph getGraph() {
        return graph;
    }

    /** The stand-in graph's nodes and edges cannot be selected. */
    public boolean hasSelected(boolean nodes, boolean edges) {
        return false;
    }
}
