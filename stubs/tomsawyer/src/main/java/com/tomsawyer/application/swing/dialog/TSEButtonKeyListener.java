// Stand-in for TomSawyer's button key listener (not served anywhere): Enter on a focused button triggers it.
package com.tomsawyer.application.swing.dialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;

public class TSEButtonKeyListener implements KeyListener {

    private final Component owner;
    private final ActionListener listener;

    public TSEButtonKeyListener(Component owner, ActionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) e.getSource();
            listener.actionPerformed(new ActionEvent(owner, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}
