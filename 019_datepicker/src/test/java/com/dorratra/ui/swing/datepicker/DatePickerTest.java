/*
 * Tests the date picker's Swing parts: the time chooser must fire exactly one "time" property
 * change that carries the old and new times. A month view built with a fixed clock must show that
 * day as today, name it on its Today button and select it on a click. On focus, the view must set
 * its accessible name to its selected date. Each month view test first sets the "MonthUI" UI
 * default to WilyMonthViewUI and only then builds the view.
 */
package com.dorratra.ui.swing.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.UIManager;

import org.junit.Test;

public class DatePickerTest {

    @Test
    public void timeChooserFiresOldAndNewTime() {
        Calendar start = Calendar.getInstance();
        JTimeChooser chooser = new JTimeChooser(start);
        List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        // The method reference serves as the PropertyChangeListener, so each fired event is
        // collected for the checks below.
        chooser.addPropertyChangeListener("time", events::add);
        // Cloned so that adding two hours leaves start unchanged; start is both what the chooser
        // was built with and the expected old value.
        Calendar later = (Calendar) start.clone();
        later.add(Calendar.HOUR_OF_DAY, 2);
        chooser.setCalendar(later);
        assertEquals(1, events.size());
        assertEquals(start.getTime(), events.get(0).getOldValue());
        assertEquals(later.getTime(), events.get(0).getNewValue());
    }

    /** The view's today, the Today button's text and its selection follow the injected clock. */
    @Test
    public void monthViewTodayComesFromTheClock() {
        UIManager.put("MonthUI", WilyMonthViewUI.class.getName());
        Calendar c = Calendar.getInstance();
        c.set(1999, Calendar.MARCH, 31, 11, 30, 0);
        // Kept final so the lambda can capture it; every clock call then gives 31 March 1999,
        // 11:30:00 local time, plus whatever milliseconds getInstance had.
        final long fixed = c.getTimeInMillis();
        WilyMonthView view = new WilyMonthView(() -> fixed, null);

        assertEquals(new Date(fixed), view.getMonthModel().getToday());
        JButton today = null;
        // If no child is a WilyTodayButton, today stays null and the text check below fails with a
        // NullPointerException.
        for (Component child : view.getComponents()) {
            if (child instanceof WilyTodayButton) {
                today = (JButton) child;
            }
        }
        // The expected text uses the default locale's medium date format, so the check holds in
        // any locale the view formats with.
        assertTrue(today.getText().contains(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(fixed))));

        today.doClick();
        // Second is already 0 from the set above; clearing hour, minute and millisecond gives
        // midnight of 31 March 1999, the date the click must select.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTime(), view.getSelectedDate());
    }

    /** On focus the view gives its selected date as its accessible name, for a screen reader. */
    @Test
    public void monthViewNamesItsSelectedDateOnFocus() {
        UIManager.put("MonthUI", WilyMonthViewUI.class.getName());
        WilyMonthView view = new WilyMonthView(System::currentTimeMillis, null);
        view.setSelectedDate(new Date(922876200000L));
        // Calling each focus listener directly stands in for real focus, which would need the view
        // shown in a window.
        for (FocusListener l : view.getFocusListeners()) {
            l.focusGained(new FocusEvent(view, FocusEvent.FOCUS_GAINED));
        }
        // The expected name comes from the view's own formatter, so the check does not depend on
        // its pattern.
        assertEquals(WilyMonthView.VpatDateFormatter.format(view.getSelectedDate()), view.getAccessibleContext().getAccessibleName());
    }
}
