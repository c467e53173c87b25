// Stand-in for the standbysoft date component (not served anywhere): a calendar showing one month.
package com.standbysoft.component.date.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

import com.standbysoft.component.date.DateSelectionModel;
import com.standbysoft.component.date.swing.plaf.DateUI;
import com.standbysoft.component.date.swing.plaf.basic.DefaultMonthViewUI;

/**
 * Its UI comes from UIManager under the id "MonthUI" (DefaultMonthViewUI when none is registered).
 * A day picked with the mouse fires an action event.
 */
public class JMonthView extends JComponent {

    private final MonthModel monthModel = new MonthModel();
    private final DateSelectionModel selectionModel = new DateSelectionModel();
    private final EventListenerList actionListeners = new EventListenerList();
    private final Color monthBackground = Color.white;

    public JMonthView() {
        selectionModel.addChangeListener(e -> {
            Date d = selectionModel.getAnchorSelectionDate();
            if (d != null) {
                monthModel.setMonth(d);
            }
            repaint();
        });
        updateUI();
    }

    public String getUIClassID() {
        return "MonthUI";
    }

    public void updateUI() {
        setUI(UIManager.get(getUIClassID()) != null ? UIManager.getUI(this) : DefaultMonthViewUI.createUI(this));
    }

    public DateUI getUI() {
        return (DateUI) ui;
    }

    public MonthModel getMonthModel() {
        return monthModel;
    }

    public DateSelectionModel getDateSelectionModel() {
        return selectionModel;
    }

    public void setSelectionMode(DateSelectionModel.SelectionMode mode) {
        selectionModel.setSelectionMode(mode);
    }

    public Date getSelectedDate() {
        return selectionModel.getAnchorSelectionDate();
    }

    public void setSelectedDate(Date date) {
        selectionModel.setDateSelectionIterval(date, date);
    }

    /** This stand-in has no None button. */
    public void setNoneButtonVisible(boolean visible) {
    }

    /** This stand-in shows no week numbers. */
    public void setWeekNumbersVisible(boolean visible) {
    }

    public Color getMonthBackground() {
        return monthBackground;
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(ActionListener.class, l);
    }

    /** Tells the listeners that the user picked a day. */
    public void fireActionPerformed() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "dateSelected");
        for (ActionListener l : actionListeners.getListeners(ActionListener.class)) {
            l.actionPerformed(e);
        }
    }
}
