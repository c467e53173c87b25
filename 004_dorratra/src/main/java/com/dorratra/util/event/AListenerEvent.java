package com.dorratra.util.event;

import java.io.Serializable;

/**
 * Base of the events an EventPump delivers to trackable listeners. The class ID names the event
 * family, the event ID the kind of event within it; the pump stamps each posted event with its
 * marker.
 */
public abstract class AListenerEvent implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Private, and read only by toString.
     */
    private final int fSerialNumber;
    private final int fClassID;
    private final int fEventID;
    /**
     * The marker is transient, so it is null after deserialization until a pump sets it again.
     */
    private transient EventMarker fEventMarker;

    protected AListenerEvent(int serialNumber, int classID, int eventID)
    {
        fSerialNumber = serialNumber;
        fClassID = classID;
        fEventID = eventID;
    }

    public int getClassID()
    {
        return fClassID;
    }

    public int getEventID()
    {
        return fEventID;
    }

    public EventMarker getEventMarker()
    {
        return fEventMarker;
    }

    public void setEventMarker(EventMarker eventMarker)
    {
        fEventMarker = eventMarker;
    }

    public String toString()
    {
        return getClass().getName() + "[serial=" + fSerialNumber + ", class=" + fClassID + ", event=" + fEventID + "]";
    }
}
