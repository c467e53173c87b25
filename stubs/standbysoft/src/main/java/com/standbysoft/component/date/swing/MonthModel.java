// Stand-in for the standbysoft date component (not served anywhere): which month a month view shows, and today.
package com.standbysoft.component.date.swing;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.standbysoft.component.date.DateSelectionModel;
import com.standbysoft.component.date.swing.event.MonthModelEvent;
import com.standbysoft.component.date.swing.event.MonthModelListener;

public class MonthModel {

    private final Calendar month = Calendar.getInstance();
    private Date today = new Date();
    private final List<MonthModelListener> listeners = new ArrayList<MonthModelListener>();

    public MonthModel() {
        month.setTime(DateSelectionModel.dayOf(today));
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    /** First day of the month shown, as a fresh calendar. */
    public Calendar getMonth() {
        return (Calendar) month.clone();
    }

    /** Shows the month holding date. */
    public void setMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (c.get(Calendar.YEAR) != month.get(Calendar.YEAR) || c.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
            month.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
            fire(0);
        }
    }

    public void addMonths(int count) {
        month.add(Calendar.MONTH, count);
        fire(0);
    }

    public Date getToday() {
        return today;
    }

    public void setToday(Date today) {
        this.today = today;
        fire(2);
    }

    public void addMonthModelListener(MonthModelListener l) {
        listeners.add(l);
    }

    public void removeMonthModelListener(MonthModelListener l) {
        listeners.remove(l);
    }

    private void fire(int kind) {
        MonthModelEvent e = new MonthModelEvent(this);
        for (MonthModelListener l : new ArrayList<MonthModelListener>(listeners)) {
            if (kind == 0) {
                l.monthChanged(e);
            } else {
                l.todayChanged(e);
            }
        }
    }
}
