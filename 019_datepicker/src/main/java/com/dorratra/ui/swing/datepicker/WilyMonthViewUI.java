package com.dorratra.ui.swing.datepicker;

import com.standbysoft.component.date.DateSelectionModel;
import com.standbysoft.component.date.swing.JDateField;
import com.standbysoft.component.date.swing.JMonth;
import com.standbysoft.component.date.swing.event.MonthModelEvent;
import com.standbysoft.component.date.swing.event.MonthModelListener;
import com.standbysoft.component.date.swing.plaf.basic.DefaultMonthViewUI;
import com.dorratra.util.clock.IClockManager;

import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;

/**
 * The default month view UI for wily.
 */
public class WilyMonthViewUI extends DefaultMonthViewUI {

    /* The mouse listener for changing the time. */
    private MouseListener timeMouseListener;

    /* Listens for changes of today in the month model. */
    private MonthModelListener todayMonthModelListener;

    /* This is the text field from the parent wily startime text field. Its 
     * selected date is set to now when the Today component is clicked.
     */
    private JDateField dateField;
    
    /**
     * The clock manager. Dependency injector.
     */
    private IClockManager fClockManager;

    /**
     * Create the default looks and feel for for the MonthView.
     * @param c The month view.
     */
    public static ComponentUI createUI(JComponent c) {
        // A new instance per component, because each UI holds its own date field, clock manager
        // and listeners.
        return new WilyMonthViewUI();
    }

    /**
     * A mouse listener for clicks on the Today component, which move the
     * date of the date field to now.
     * 
     */
    static class TimeMouseListener extends MouseAdapter {
        final WilyMonthViewUI owner;

        /**
         * Ctor takes the owner.
         * 
         * @param owner
         */
        TimeMouseListener(WilyMonthViewUI owner) {
            this.owner = owner;
        }

        /**
         * Reset today mean setit to current time if the text field
         * is available; otherwise it is a No-Op.
         * 
         * @param e the mouse event (not used, but here)
         */
        public void mouseClicked(MouseEvent e) {
        	// With no date field set, a click does nothing here; the button's action listener
        	// still selects today.
        	if (owner.dateField != null) {
            	owner.dateField.setSelectedDate(owner.resetTodayDate());
        	}
        }
    }
    
    /**
     * This is to reset the button text when today is changed.
     */
    class TodayMonthModelListener implements MonthModelListener {
        public void monthChanged(MonthModelEvent evt) {
        }
        public void monthNamesChanged(MonthModelEvent evt) {
        }
        

        /**
         * Assumes todayComponent was built by createTodayComponent as a WilyTodayButton; any other
         * type throws ClassCastException.
         */
        public void todayChanged(MonthModelEvent evt) {
            ((WilyTodayButton)todayComponent).updateText();
        }
    }
    
    protected void installListeners() {
    	super.installListeners();

        // Added in addition to the today mouse listener the superclass installs, so one click can
        // both select today and set the date field.
        timeMouseListener = new TimeMouseListener(this);
        if (todayComponent != null && timeMouseListener != null){
            todayComponent.addMouseListener(timeMouseListener);
        }

        todayMonthModelListener = new TodayMonthModelListener();
        // Always true, since the listener was just created.
        if(todayMonthModelListener != null){
            monthView.getMonthModel().addMonthModelListener(todayMonthModelListener);
        }
    }

    protected void uninstallListeners() {
    	super.uninstallListeners();

        if (todayComponent != null) {
            // Removing the listener and nulling it lets the UI be reinstalled without duplicate
            // listeners.
            todayComponent.removeMouseListener(timeMouseListener);
            timeMouseListener = null;
        }

        // Needs the same monthView and model as at install; removing an unknown listener does
        // nothing.
        monthView.getMonthModel().removeMonthModelListener(todayMonthModelListener);
    }

    protected MouseListener createTodayMouseListener() {
        return (new TodayMouseListener(this));
    }
    
    private static class TodayMouseListener extends MouseAdapter {

        final WilyMonthViewUI owner;

        private TodayMouseListener(WilyMonthViewUI owner) {
            this.owner = owner;
        }

        public void mouseClicked(MouseEvent evt) {
            // Only left-button clicks count.
            if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                if (owner.monthView.isEnabled()) {
                    owner.monthView.requestFocus();
                    Date today = owner.resetTodayDate();
                    DateSelectionModel dsm = owner.monthView.getDateSelectionModel();
                    if (today != null) {
                        // A date outside the selectable range beeps instead of changing the
                        // selection.
                        if (dsm.isDateSelectable(today)) {
                            dsm.setDateSelectionIterval(today, today);
                        }
                        else {
                            Toolkit.getDefaultToolkit().beep(); // Something's wrong...
                        }
                    }
                }
            }
        }
    }
    
    protected JButton createNextMonthButton() {
    	return super.createNextMonthButton();
    }
    
    protected JButton createPreviousMonthButton() {
    	return super.createPreviousMonthButton();
    }

    /**
     * Creates the Today button. This is where the changes for Wily will happen.
     * @return The today button which has been overridden by WilyTodayButton.
     */
    protected JComponent createTodayComponent() {

        // Text and size come from resetTodayDate of this UI, so the clock manager should be set
        // before the text is shown.
        JButton todayButton = new WilyTodayButton(this);
        // change focus and select date on click.
        todayButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                if (monthView.isEnabled()) {
                	// change focus to this.
                    monthView.requestFocus();
                    // get today ('now')
                    Date today = resetTodayDate();
                    // set up the date selection model for the day button clicked on.
                    DateSelectionModel dsm = monthView.getDateSelectionModel();
                    // A non-selectable today is silently ignored here, unlike the mouse listener,
                    // which beeps.
                    if (today != null && dsm.isDateSelectable(today)) {
                    	// update the selction model with the selected day.
                        dsm.setDateSelectionIterval(today, today);
                    }
                }
            }
        });
        return todayButton;
    }

    /**
     * Update the background of the view.
     */
    protected void updateMonthBackground() {
    	Color color = monthView.getMonthBackground();
        for (int i = 0; i < months.size(); i++) {
            JMonth month = (JMonth) months.get(i);
            month.setMonthBackground(color);
        }
        monthView.setBackground(color);
    }

    /**
     * Update the text color of the months.
     */
    protected void updateForeground() {
    	Color color = monthView.getForeground();
        for (int i = 0; i < months.size(); i++) {
            JMonth month = (JMonth) months.get(i);
            month.setForeground(color);
        }
        // The converted colour is never applied, so this step has no effect.
        if (color != null && color instanceof ColorUIResource) {
            color = new Color(color.getRGB());
        }
    }

    /**
     * Create the month view layout.
     * @return The CustomCalendarLayout.
     */
    protected LayoutManager createLayout() {
        return new CustomCalendarLayout();
    }
    

    /**
     * Set the date field.
     * @param dateField The date field.
     */
    public void setDateField(JDateField dateField) {
        this.dateField = dateField;
    }
    
    /**
     * Set the clock manager.
     * @param clockManager The clock manager.
     */
    public void setClockManager(IClockManager clockManager) {
        fClockManager = clockManager;
    }
    
    /**
     * Get the clock manager.
     * @return The clock manager.
     */
    public IClockManager getClockManager() {
        return fClockManager;
    }
    
    /**
     * Reset the today date.
     * @return The resulting today date.
     */
    public Date resetTodayDate() {
        // Uses the injected clock when present, otherwise the system clock; each call returns a
        // fresh Date.
        return fClockManager != null ? new Date(fClockManager.getCurrentTimeMillis()) : new Date();
    }
}
