package com.dorratra.ui.linking;

import com.dorratra.ui.mouse.MouseListenerPropagator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Utilities for working with Hyperlinks.
 */
public class HyperlinkUtilities 
{
    /**
     * Sets a component for use as a hyperlink.
     * 
     * @param component  The component within which to allow clicking.
     * @param hyperlinkAction
     */
    public static void setHyperlink(Component component, final Action hyperlinkAction)
    {
        MouseListenerPropagator.propagateMouseListenerPropagator(component,
                                                                 new HyperlinkMouseListener(hyperlinkAction));
        // The hand cursor is set only on the component itself, while the mouse listener is handed
        // to MouseListenerPropagator.
        component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * Sets a component for use as a hyperlink. This provides the user to use
     * keyboard to execute the hyperlink action.
     * 
     * @param component
     *            The component that will execute the action on a given
     *            keystroke.
     * @param hyperlinkAction
     *            The action that will execute if the key stroke occurs.
     * @param stroke
     *            The keystroke that will execute the action.
     */
    public static void setHyperlink(Component component, final Action hyperlinkAction, final KeyStroke stroke)
    {
        KeyListener[] listeners = component.getListeners(KeyListener.class);
        for (int i = 0; i < listeners.length; ++i)
        {
            if (listeners[i] instanceof HyperlinkKeyListener)
            {
                // Only one key hyperlink is allowed per component. A later call with a different
                // action or keystroke is ignored.
                return;
            }
        }

        component.addKeyListener(new HyperlinkKeyListener(hyperlinkAction, stroke));
    }
    
    /**
     * Hyperlink mouse listener
     */
    private static class HyperlinkMouseListener extends MouseAdapter
    {
        private Action fHyperlinkAction;
        
        public HyperlinkMouseListener(final Action action)
        {
            fHyperlinkAction = action;
        }
        
        public void mouseClicked(MouseEvent e)
        {
            // only execute on double click
            if (e.getClickCount() == 2)
            {
                ActionEvent event = new ActionEvent(e.getSource(), e.getID(), "Default", e.getModifiers());
                fHyperlinkAction.actionPerformed(event);
            }
        }
    }
    
    /**
     * Simple Class that handles the case where the hyperlink is executed by
     * pressing a certain keystroke.
     */
    private static class HyperlinkKeyListener extends KeyAdapter
    {
        private Action fHyperlinkAction;
        private KeyStroke fKeyStroke;
        
        public HyperlinkKeyListener(final Action action, final KeyStroke stroke)
        {
            fHyperlinkAction = action;
            fKeyStroke = stroke;
        }
        
        public void keyReleased(KeyEvent e)
        {
            // The match is made on key release using the key code and modifiers. The given stroke
            // must therefore be built as a key-code stroke with the same modifier style to be
            // equal.
            KeyStroke aKeyStroke = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
            if (fKeyStroke.equals(aKeyStroke))
            {
                ActionEvent event = new ActionEvent(e.getSource(), e.getID(), "Default", e.getModifiers());
                fHyperlinkAction.actionPerformed(event);
            }
        }
    }
}
