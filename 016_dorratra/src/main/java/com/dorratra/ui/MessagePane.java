/*
 * Lays out a single message as a row: the icon for the message type on the left, a 5-pixel gap,
 * then a multi-line label with the text. Both pieces are top-aligned, so the icon sits beside the
 * first line of text. The label gets an accessible name built from the icon's accessible name and
 * the message. It shows a selection border only while it holds keyboard focus.
 */
package com.dorratra.ui;

import com.dorratra.ui.swing.WilyBorderFactory;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * These panes are used to display messages. They show the icon based on the type of message passed in as well as the message itself.
 * The message label draws a selection border while it has the keyboard focus.
 */
public class MessagePane extends JPanel
{
    private static final long serialVersionUID = -2537412176578678310L;
    
    private static final int kIconLabelWhitespace = 5;
    
    public MessagePane(final String message, final int messageType)
    {
        super();

        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        final JComponent iconComponent = WilyUIUtilities.getIconComponentForType(messageType);
        // An alignment of 0 on both children of the X-axis BoxLayout lines up their top edges.
        iconComponent.setAlignmentY((float)0.0);
        add(iconComponent);
        add(Box.createHorizontalStrut(kIconLabelWhitespace));
        
        final JComponent labelComponent = new WilyMultiLineLabel(message);
        labelComponent.setEnabled(true);
        labelComponent.setAlignmentY((float)0.0);
        add(labelComponent);
        
        final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        
        labelComponent.setBorder(emptyBorder);
        
        String iconName = "";
        if (iconComponent != null && iconComponent.getAccessibleContext() != null && iconComponent.getAccessibleContext().getAccessibleName() != null)
        {
            iconName = iconComponent.getAccessibleContext().getAccessibleName();
        }
        // When the icon has no accessible name, the accessible name becomes a space followed by
        // the message.
        labelComponent.getAccessibleContext().setAccessibleName(iconName + " " + message);
        
        labelComponent.addFocusListener(new FocusListener()
            {
                public void focusGained(final FocusEvent e)
                {
                    labelComponent.setBorder(WilyBorderFactory.getDefaultDarkSelectionBorder());
                }

                public void focusLost(final FocusEvent e)
                {
                    // Focus loss restores the same 1-pixel empty border set above, so the label
                    // looks the same whenever it lacks focus.
                    labelComponent.setBorder(emptyBorder);
                }
            });
    }
}
