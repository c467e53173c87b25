// Stand-in for the standbysoft date component (not served anywhere): the selection model of a month view.
package com.standbysoft.component.date;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Holds the selected day, kept at midnight. */
public class DateSelectionModel {

    public enum SelectionMode { SINGLE }

    private Date anchor;
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public Date getAnchorSelectionDate() {
        return anchor;
    }

    public boolean isDateSelectable(Date date) {
        return date != null;
    }

    /** Selects the day first (SINGLE is the only mode, so last is not read); null clears the selection. */
    public void setDateSelectionIterval(Date first, Date last) {
        anchor = dayOf(first);
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : new ArrayList<ChangeListener>(listeners)) {
            l.stateChanged(e);
        }
    }

    public boolean isSelected(Date day) {
        return day.equals(anchor);
    }

    /** SINGLE is the only mode. */
    public void setSelectionMode(SelectionMode mode) {
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public static Date dayOf(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
