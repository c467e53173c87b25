package com.dorratra.ui.linking;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Listens to {@link HyperlinkEvent} events and
 * maps the URL to the appropraite action.
 */
public class HyperlinkActionMap implements HyperlinkListener
{
    private final Map<String, Action> fActionMap;
    private int fNextId = 0;
    
    /**
     * Construct a new action map
     */
    public HyperlinkActionMap()
    {
        fActionMap = new HashMap<String, Action>();
    }
    
    /**
     * Add an action to the map
     * 
     * @param action
     *            the object must extend an Action
     * @return the id of the url
     */
    public synchronized String addAction(Action action)
    {
        // Keys are "#0", "#1", ... in order of addition. They are never reused or removed, so the
        // map grows for the life of this object.
        String key = "#" + Integer.toString(fNextId++);
        fActionMap.put(key, action);
        return key;
    }

    /**
     * When the user clicks a navigation action, perfrom the appropraite
     * action.
     * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
     */
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        // check to see if the event occurred
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            String url = getUrl(e);
            // An unregistered or non-matching link is ignored silently.
            Action action = fActionMap.get(url);
            if (action != null)
            {
                action.actionPerformed(new ActionEvent(e.getSource(), 0, e.getDescription()));
            }
        }
    }
    
    private String getUrl(HyperlinkEvent e)
    {
        URL url = e.getURL();
        if (url == null)
        {
            // All URLS without protocol end up here
            return e.getDescription();
        }
        // The key for links that have a URL is the event's toString, not the URL. Only links
        // without a protocol, looked up by their description, can match the "#n" keys from
        // addAction.
        return e.toString();
    }
}
