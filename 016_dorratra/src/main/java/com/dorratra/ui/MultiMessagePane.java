/*
 * Keeps a stack of message panes inside a scroll pane, newest at the top. A status label
 * underneath reports how many messages are displayed and how many have arrived since the last
 * flush. With a limit, adding to a full stack drops the oldest message and appends, once, an
 * overflow notice at the bottom of the stack. getNumMessages and removeLastMessagePane skip that
 * notice through the fOverflowMessageDisplayed flag. Flushing clears the stack, the counter and
 * the flag, and owners can watch the message panel's children through the container-listener
 * methods.
 */
package com.dorratra.ui;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.ui.swing.ExtendedJScrollPane;
import com.dorratra.ui.swing.WilyBorderFactory;
import com.dorratra.ui.swing.layout.SimpleVerticalLayout;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Dimension;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This pane is used to display informational messages to the user. The com.dorratra.ui.MessagePane class is used to display each
 * message. The types of messages handled will be the standard errors, warnings, or informational messages. In addition to these
 * messages, the user will be notified of the total number of available messages below the list of currently displayed messages.
 * This class stores the messages it receives in a vertical stack that expands downward. The newest messages will be added on the top of the
 * stack.
 */
public class MultiMessagePane
    extends JPanel
    implements KCoreCommonStringsKeys
{
    /** Unique class identifer. */
    private static final long serialVersionUID = -3733962822303114546L;
    private IStringLocalizer fStringLocalizer;
    private ILocalizableMessage fPluralMessageTypeName;
    /**
     * Largest number of messages kept at once, or -1 for no limit.
     */
    private int fMaxNumMessages;
    /**
     * The notice shown once the limit first drops a message. The three-argument constructor leaves
     * it null, but it is never read there, because that constructor sets no limit.
     */
    private ILocalizableMessage fOverflowMessage;
    private JLabel fStatusMessageLabel;
    /**
     * Counts every message added since the last flush, including messages later dropped by the
     * limit.
     */
    private int fTotalMessagesSeen;
    /**
     * Holds the MessagePane children in display order, newest at index 0, followed by the overflow
     * notice when it is present.
     */
    private JPanel fMessagesPane;
    private boolean fOverflowMessageDisplayed;

    private static final int kMultiMessagePanePreferredWidth  = 640;
    private static final int kMultiMessagePanePreferredHeight = 100;
    private static final int kMultiMessagePaneMinimumWidth    = 320;
    private static final int kMultiMessagePaneMinimumHeight   = 50;

    private static final int kInterMessageWhiteSace = 8;

    public MultiMessagePane(final IStringLocalizer stringLocalizer, final ILocalizableMessage singularMessageTypeName, final ILocalizableMessage pluralMessageTypeName)
    {
        this(stringLocalizer, singularMessageTypeName, pluralMessageTypeName, -1, null);
    }

    public MultiMessagePane(final IStringLocalizer stringLocalizer, final ILocalizableMessage singularMessageTypeName, final ILocalizableMessage pluralMessageTypeName, final int maxNumMessages, final ILocalizableMessage overflowMessage)
    {
        super();

        fStringLocalizer           = stringLocalizer;
        fPluralMessageTypeName     = pluralMessageTypeName;
        fMaxNumMessages            = maxNumMessages;
        fOverflowMessage           = overflowMessage;
        fOverflowMessageDisplayed  = false;
        fTotalMessagesSeen         = 0;
        initUI();
    }

    private void initUI()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        fMessagesPane = new JPanel();
        fMessagesPane.setLayout(new SimpleVerticalLayout(SimpleVerticalLayout.kDefaultStyle, kInterMessageWhiteSace));

        setPreferredSize(new Dimension(kMultiMessagePanePreferredWidth, kMultiMessagePanePreferredHeight));
        setMinimumSize(new Dimension(kMultiMessagePaneMinimumWidth, kMultiMessagePaneMinimumHeight));

        add(new ExtendedJScrollPane(fMessagesPane));

        fStatusMessageLabel = new JLabel(getStringLocalizer().IStringLocalizer_getFormattedLocalizedString("FormattedMultiMessagePaneNoMessagesDisplayedString", fPluralMessageTypeName.ILocalizableMessage_getLocalizedMessage(getStringLocalizer())));
        add(fStatusMessageLabel);
        // The label is made focusable so keyboard users can reach the status text; gaining and
        // losing focus swaps its empty border for the selection border and back.
        fStatusMessageLabel.setFocusable(true);
        final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        fStatusMessageLabel.setBorder(emptyBorder);
        fStatusMessageLabel.addFocusListener(new FocusListener()
            {
                public void focusGained(final FocusEvent e)
                {
                    fStatusMessageLabel.setBorder(WilyBorderFactory.getDefaultDarkSelectionBorder());
                }

                public void focusLost(final FocusEvent e)
                {
                    fStatusMessageLabel.setBorder(emptyBorder);
                }
            });
    }

    private IStringLocalizer getStringLocalizer()
    {
        return fStringLocalizer;
    }

    public void flushMessages()
    {
        // removeAll also reports each removal to the container listeners added through
        // addMessagePaneContainerListener.
        fMessagesPane.removeAll();
        fOverflowMessageDisplayed = false;
        fTotalMessagesSeen        = 0;
        final IStringLocalizer local = getStringLocalizer();
        // The status text goes back to the same no-messages string used at construction.
        fStatusMessageLabel.setText(
            local.IStringLocalizer_getFormattedLocalizedString(
                "FormattedMultiMessagePaneNoMessagesDisplayedString",
                fPluralMessageTypeName.ILocalizableMessage_getLocalizedMessage(getStringLocalizer())
            ));
        this.revalidate();
        this.repaint();
    }

    public void addMessage(final ILocalizableMessage message, final int messageType)
    {
        SwingAssertion.assertSwingSafe();
        // Example with a limit of 3: the fourth message finds three displayed, so the oldest is
        // removed and the overflow notice is appended. The panel then holds three messages plus
        // the notice, and the status gets 3 displayed and 4 seen.
        if (hasMessageLimit() && getNumMessages() == getMaxNumMessages())
        {
            removeLastMessagePane();
            ensureOverflowMessageDisplayed();
        }

        // Index 0 puts the newest message at the top, above older messages and the overflow
        // notice.
        fMessagesPane.add(new MessagePane(message.ILocalizableMessage_getLocalizedMessage(getStringLocalizer()), messageType), 0);
        fTotalMessagesSeen++;
        updateStatusMessage();
        this.revalidate();
    }

    public void addMessagePaneContainerListener(final ContainerListener listener)
    {
        fMessagesPane.addContainerListener(listener);
    }

    public void removeMessagePaneContainerListener(final ContainerListener listener)
    {
        fMessagesPane.removeContainerListener(listener);
    }

    public int getNumMessages()
    {
        // The overflow notice is a child of the panel but not a message, so it is subtracted from
        // the count.
        return (overflowMessageDisplayed() ?
                    fMessagesPane.getComponentCount() - 1 :
                    fMessagesPane.getComponentCount());
    }

    private void updateStatusMessage()
    {
        final IStringLocalizer local = getStringLocalizer();
        fStatusMessageLabel.setText(
            local.IStringLocalizer_getFormattedLocalizedString(
                "FormattedMultiMessagePaneNumMessagesDisplayedString",
                Integer.toString(getNumMessages()),
                Integer.toString(fTotalMessagesSeen),
                fPluralMessageTypeName.ILocalizableMessage_getLocalizedMessage(local)
            ));
    }

    private boolean hasMessageLimit()
    {
        return (fMaxNumMessages != -1);
    }

    private int getMaxNumMessages()
    {
        return fMaxNumMessages;
    }

    private void removeLastMessagePane()
    {
        // The notice always sits last, so when it is shown the oldest message is second to last.
        // With three messages and the notice, the child at index 2 is removed.
        final int lastMessageIndex = (overflowMessageDisplayed() ?
                                        fMessagesPane.getComponentCount() - 2 :
                                        fMessagesPane.getComponentCount() - 1);
        fMessagesPane.remove(lastMessageIndex);
    }

    private boolean overflowMessageDisplayed()
    {
        return fOverflowMessageDisplayed;
    }

    private void ensureOverflowMessageDisplayed()
    {
        // The flag stops the notice from being added more than once until the next flush clears
        // it.
        if (!overflowMessageDisplayed())
        {
            // Appended at the end, below all messages, with the information icon.
            fMessagesPane.add(new MessagePane(fOverflowMessage.ILocalizableMessage_getLocalizedMessage(getStringLocalizer()), JOptionPane.INFORMATION_MESSAGE));
            fOverflowMessageDisplayed = true;
        }
    }
}
