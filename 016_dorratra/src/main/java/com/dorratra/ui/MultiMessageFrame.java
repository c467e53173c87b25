/*
 * Shows a MultiMessagePane in a frame, with a bring-to-front checkbox, an Empty button and a Close
 * button below it. New messages arrive through addMessageSync on the Swing thread, or through
 * addMessageAsync from any other thread, which queues the same call. Each message beeps, is added
 * to the pane and makes sure the frame is packed and shown; the frame then either takes focus at
 * the front or drops behind, depending on the checkbox. A container listener on the pane's message
 * panel enables Empty only while messages are shown. Closing merely hides the frame, so its
 * messages survive until the user empties them.
 */
package com.dorratra.ui;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.ui.swing.ExtendedJFrame;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This frame is used to display MultiMessagePanes. It also provides several additional user interface elements to facilitate the
 * display and management of errors, warnings, or information messages. The "Empty" button allows the user to flush the frame of all its messages.
 * The checkbox next to the "Empty" button allows the frame to come to the front and gain the keyboard focus when a new message is posted.
 */
public class MultiMessageFrame
    extends ExtendedJFrame
    implements KCoreCommonStringsKeys, KWilyUserInterfaceConstants
{
    /** Unique class identifier. */
    private static final long serialVersionUID = 6863995529460991607L;
    private MultiMessagePane fMultiMessagePane;
    private JCheckBox fBringToFrontOptionCheckbox;
    private JButton fCloseButton;
    private JButton fEmptyButton;

    private static final int kMultiMessageFramePreferredWidth  = 640;
    private static final int kMultiMessageFramePreferredHeight = 400;
    private static final int kMultiMessageFrameMinimumWidth    = 400;
    private static final int kMultiMessageFrameMinimumHeight   = 50;


    /**
     * Without a limit argument the pane keeps every message.
     */
    public MultiMessageFrame(final IGenericServices genericServices, final ILocalizableMessage singularMessageTypeName, final ILocalizableMessage pluralMessageTypeName, final String title, final String iconKey)
    {
        this(genericServices, new MultiMessagePane(genericServices.IGenericServices_getStringLocalizer(), singularMessageTypeName, pluralMessageTypeName), title, iconKey);
    }

    /**
     * Caps the pane at maxNumMessages. Once the cap is reached, each new message drops the oldest
     * one, and overflowMessage is shown below the rest.
     */
    public MultiMessageFrame(final IGenericServices genericServices, final ILocalizableMessage singularMessageTypeName, final ILocalizableMessage pluralMessageTypeName, final int maxNumMessages, final ILocalizableMessage overflowMessage, final String title, final String iconKey)
    {
        this(genericServices, new MultiMessagePane(genericServices.IGenericServices_getStringLocalizer(), singularMessageTypeName, pluralMessageTypeName, maxNumMessages, overflowMessage), title, iconKey);
    }

    private MultiMessageFrame(final IGenericServices genericServices, final MultiMessagePane multiMessagePane, final String title, final String iconKey)
    {
        super(genericServices, title, iconKey);

        initUI(multiMessagePane);
    }

    private void initUI(final MultiMessagePane multiMessagePane)
    {
        fMultiMessagePane = multiMessagePane;

        final JPanel contentPane = new JPanel();
        contentPane.setPreferredSize(new Dimension(kMultiMessageFramePreferredWidth, kMultiMessageFramePreferredHeight));
        contentPane.setMinimumSize(new Dimension(kMultiMessageFrameMinimumWidth, kMultiMessageFrameMinimumHeight));
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.setBorder(kStandardDialogBorder);

        contentPane.add(fMultiMessagePane);

        // The checkbox starts selected, so by default each new message brings the frame to the
        // front with focus.
        fBringToFrontOptionCheckbox = new JCheckBox(getStringLocalizer().IStringLocalizer_getLocalizedString("MultiMessageFrameBringToFrontOnNewMessageOptionTitle"), true);

        fEmptyButton = new JButton(getStringLocalizer().IStringLocalizer_getLocalizedString("Empty"));
        WilyUIUtilities.setLocalizedMnemonic(fEmptyButton, "Empty_Mnemonic", getStringLocalizer());
        fEmptyButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(final ActionEvent event)
                {
                    flushMessages();
                }
            });
        // The button starts disabled because the new pane holds no messages; EmptyPaneListener
        // then keeps its state in step with the message count.
        fEmptyButton.setEnabled(false);

        fMultiMessagePane.addMessagePaneContainerListener(new EmptyPaneListener());

        fCloseButton = new JButton();
        WilyUIUtilities.setLocalizedMnemonic(fCloseButton, "Close_Mnemonic", getStringLocalizer());
        // The button is created without text and gets its action through setActionForButton. It
        // also becomes the root pane's default button below, so Enter triggers it.
        WilyUIUtilities.setActionForButton(getMonitoredReportingCloseAction(fCloseButton), fCloseButton, true);

        final JPanel checkboxAndButtonPanel = new JPanel();

        getRootPane().setDefaultButton(fCloseButton);

        checkboxAndButtonPanel.setLayout(new BoxLayout(checkboxAndButtonPanel, BoxLayout.X_AXIS));
        checkboxAndButtonPanel.add(fBringToFrontOptionCheckbox);
        checkboxAndButtonPanel.add(Box.createHorizontalGlue());
        checkboxAndButtonPanel.add(fEmptyButton);
        checkboxAndButtonPanel.add(Box.createRigidArea(new Dimension(5, 0))); // spacing between the buttons
        checkboxAndButtonPanel.add(fCloseButton);

        checkboxAndButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        contentPane.add(checkboxAndButtonPanel);

        setContentPane(contentPane);
    }

    @Override
    public void show()
    {
        // Centers the frame on screen each time it is shown through this method, before the
        // superclass shows it.
        WilyUIUtilities.centerWindowOnScreen(this);
        super.show();
    }

    public boolean getBringToFrontOnNewMessage()
    {
        return fBringToFrontOptionCheckbox.isSelected();
    }

    public void setBringToFrontOnNewMessage(final boolean bringToFront)
    {
        fBringToFrontOptionCheckbox.setSelected(bringToFront);
    }

    public void addMessageSync(final ILocalizableMessage message, final int messageType)
    {
        // This method must run on the Swing thread; addMessageAsync is the entry point for other
        // threads.
        SwingAssertion.assertSwingSafe(this);
        Toolkit.getDefaultToolkit().beep();
        fMultiMessagePane.addMessage(message, messageType);
        // Revalidation lays out the newly added message before the frame is packed and shown.
        fMultiMessagePane.revalidate();
        ensurePackedAndShown();
        if (getBringToFrontOnNewMessage())
        {
            forceToFrontWithFocus();
        }
        else
        {
            // With the option off, the frame is sent behind other windows instead of taking focus.
            toBack();
        }
    }

    public void addMessageAsync(final ILocalizableMessage message, final int messageType)
    {
        // invokeLater queues the call on the Swing event thread and returns at once, so messages
        // posted from one thread appear in the order they were posted.
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    addMessageSync(message, messageType);
                }
            });
    }

    private void flushMessages()
    {
        if (fMultiMessagePane != null)
        {
            fMultiMessagePane.flushMessages();
        }
    }

    @Override
    protected void doStandardClose()
    {
        setVisible(false);
    }

    private class EmptyPaneListener
        extends ContainerAdapter
    {
        @Override
        public void componentAdded(final ContainerEvent event)
        {
            // The count excludes the overflow notice, so adding that notice alone leaves the
            // button state unchanged. The removals made while flushing disable the button once the
            // panel is empty.
            fEmptyButton.setEnabled(fMultiMessagePane.getNumMessages() != 0);
        }

        @Override
        public void componentRemoved(final ContainerEvent event)
        {
            fEmptyButton.setEnabled(fMultiMessagePane.getNumMessages() != 0);
        }
    }
}
