// Stand-in for TomSawyer's dialog base class (not served anywhere): a JDialog that calls onEscape() on Esc.
package com.tomsawyer.application.swing.dialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class TSEscDialog extends JDialog {

    public TSEscDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onEscape();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    protected void onEscape() {
        dispose();
    }
}
