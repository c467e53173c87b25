package com.dorratra.ui.swing;

import javax.swing.JTabbedPane;

/**
 * The tabbed pane that the redirectable tabbed panes extend.
 */
public class PatchedJTabbedPane extends JTabbedPane {
    /**
     * Serializable through JTabbedPane, hence the fixed version ID.
     */
    private static final long serialVersionUID = 1L;
}
