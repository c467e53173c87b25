package com.dorratra.ui.swing.datepicker;

import java.awt.Dimension;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A select for choosing a time.
 */
public class JTimeChooser extends JPanel implements ChangeListener {

	/** The number formatter*/
	JSpinner.NumberEditor editor;
	
	/** The field which holds the numbers of the time */
	JSpinner spinner;
	
	/** The calendar */
	Calendar calendar;
	
	/** The spinner model for spinning the date. */
	SpinnerDateModel model;
	
	/** Used to track old times to be fired to any property change listeners. */
	Date oldTime;
    
    /**
     * Ctor takes the Calendar to manipulate.
     * @param c
     */
    public JTimeChooser(Calendar c) {
    	calendar = c;
    	oldTime = c.getTime();
 	
    	model = new SpinnerDateModel();
    	
    	// initialize the spinner model with the calendar time
    	model.setValue(oldTime);
    	// The listener is added after setValue, so the initial value fires no "time" property
    	// change.
    	model.addChangeListener(this);
    	
    	spinner = new JSpinner();
    	spinner.setModel(model);
    	

    	DateFormat f = DateFormat.getTimeInstance(DateFormat.SHORT);
    	// A short time pattern from the default locale is used when the formatter is a
    	// SimpleDateFormat; otherwise "HH:mm:ss" is used, so the editor always gets a pattern
    	// string.
    	String format = ((f instanceof SimpleDateFormat ) ? ((SimpleDateFormat) f).toPattern() : "HH:mm:ss");
    	JSpinner.DateEditor de = new JSpinner.DateEditor(spinner, format);
    	spinner.setEditor(de);
    	Dimension d = spinner.getPreferredSize();
    	// Ten extra pixels are added on top of the spinner's own preferred width.
    	d.setSize(d.width + 10, d.height);
    	spinner.setPreferredSize(d);
    	add(spinner);
	}

	/**
	 * This is the change event which is called from the Model. The newValue 
	 * is the date. The old time is also saved to fire a property change event.
	 * 
	 */
	public void stateChanged(ChangeEvent e) {
		Date d = (Date) model.getValue();
		// Fires "time" with the previous and new Date; firePropertyChange does nothing when both
		// are equal and non-null.
		firePropertyChange("time", oldTime, d);
		// save old time to set old date values for property changes.
		oldTime = d;
	}
	
    /**
     * Set a new calendar.
     */
    public void setCalendar(Calendar c) {
        if (calendar != null) {
            // The new calendar takes the time zone of the one it replaces, so a caller's zone is
            // overwritten; c must not be null.
            c.setTimeZone(calendar.getTimeZone()); // Paranoia
        }
        calendar = c;
        // Only the time is pushed into the model; the model is not written back into the calendar.
        model.setValue(c.getTime());
    }
    
    /**
     * Get the calendar.
     */
    public Calendar getCalendar() {
    	return calendar;
    }
    
    public static void main(String[] args) {
    	JFrame f = new JFrame("JTimeChooser");
    	f.getContentPane().add(new JTimeChooser(Calendar.getInstance()));
    	f.pack();
    	f.setVisible(true);
    }
}
