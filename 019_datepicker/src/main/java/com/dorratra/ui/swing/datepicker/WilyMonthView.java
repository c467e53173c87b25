/*
 * Shows a single-selection month view whose "today" is set from an injected clock manager and
 * whose accessible name follows the selected date. The constructor passes the clock manager and
 * date field to the UI delegate only when that delegate is a WilyMonthViewUI, then sets the month
 * model's today from it. A focus listener and a month-model listener both write the selected or
 * anchor date, formatted by the shared formatter, into the accessible name. The accessible context
 * is created lazily as an AccessibleWilyMonthView with a date-editor role.
 */
package com.dorratra.ui.swing.datepicker;

import com.standbysoft.component.date.DateSelectionModel;
import com.standbysoft.component.date.swing.JDateField;
import com.standbysoft.component.date.swing.JMonthView;
import com.standbysoft.component.date.swing.event.MonthModelEvent;
import com.standbysoft.component.date.swing.event.MonthModelListener;
import com.standbysoft.component.date.swing.plaf.DateUI;
import com.dorratra.util.clock.IClockManager;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

/**
 * The month view to display in wily popup.
 */
public class WilyMonthView extends JMonthView implements Accessible {
    private IClockManager fClockManager;
    /**
     * Full date plus short time in the default locale, fixed when the class loads and shared by
     * every instance.
     */
    public static final SimpleDateFormat VpatDateFormatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, Locale.getDefault());

    public WilyMonthView(IClockManager clockManager, JDateField startTimeChooser) {
        fClockManager = clockManager;
        DateUI dateUi = getUI();
        // With any other UI delegate the clock manager and date field are never wired in, and
        // today stays at the model's own value.
        if (dateUi instanceof WilyMonthViewUI) {
            WilyMonthViewUI ui = (WilyMonthViewUI) dateUi;
            ui.setClockManager(fClockManager);
            ui.setDateField(startTimeChooser);
            // Today comes from the clock manager's current millis when one was set, otherwise from
            // the system clock.
            getMonthModel().setToday(ui.resetTodayDate());
        }
        setNoneButtonVisible(false);
        setWeekNumbersVisible(false);
        setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);
        setFocusable(true);
        
        this.addFocusListener(new FocusListener() {

            public void focusLost(FocusEvent e) {
            }

            public void focusGained(FocusEvent e) {
                getAccessibleContext().setAccessibleName(""); // reset accessible name so it will update
                // With no selected date the name is left empty after the reset.
                if (WilyMonthView.this.getSelectedDate() != null) {
                    getAccessibleContext().setAccessibleName(VpatDateFormatter.format(getSelectedDate()));
                }
            }});
        
        this.getMonthModel().addMonthModelListener(new MonthModelListener() {

            public void monthChanged(MonthModelEvent event) {
                // On a month change the name takes the anchor date; if there is none, the previous
                // name is kept.
                Date date = getDateSelectionModel().getAnchorSelectionDate();
                if (date != null) {
                    getAccessibleContext().setAccessibleName(VpatDateFormatter.format(date));
                    
                }
                
            }

            public void monthNamesChanged(MonthModelEvent event) {
            }

            public void todayChanged(MonthModelEvent event) {
            }});
        
        
    }

    protected AccessibleContext accessibleContext = null;
    
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleWilyMonthView(this);
        }
        return accessibleContext;
    }
    
    protected static class AccessibleWilyMonthView extends JComponent.AccessibleJComponent {

        final WilyMonthView owner;
        
        protected AccessibleWilyMonthView(WilyMonthView owner) {
            // AccessibleJComponent is an inner class of JComponent, so its constructor needs the
            // owner as the enclosing instance.
            owner.super();
            this.owner = owner;
        }
        
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.DATE_EDITOR;
        }
        
        public String getAccessibleName() {
            // Returns the name set through setAccessibleName, or "" when none has been set.
            return accessibleName != null ? accessibleName : ""; 
        }
    }
    
    
}
