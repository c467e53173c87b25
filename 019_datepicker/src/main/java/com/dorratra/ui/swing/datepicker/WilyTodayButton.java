package com.dorratra.ui.swing.datepicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;

/**
 * A today button. Its text shows the date returned by resetTodayDate
 * of the UI passed in the ctor.
 */
public class WilyTodayButton extends JButton {
    
    /**
     * Reuses the library's month view bundle, so the "Calendar.todayLabel" key must exist for
     * every locale used.
     */
    private static final String PROPERTY_FILE = "com.standbysoft.component.date.swing.monthview";

    
    private ResourceBundle bundle;
    private MessageFormat todayFormatter;  // formats the date for the Today button
    private String todayText;  // formatted text of current date/time
    private WilyMonthViewUI parent; // the UI that supplies today's date
    
    /**
     * Call the ctor passing in the month view UI.
     */
    public WilyTodayButton(WilyMonthViewUI parent) {
        this.parent = parent;
        // Built before setLocale, which JButton's constructor may already have called; setLocale
        // uses this formatter.
        todayFormatter = new MessageFormat("");
        setLocale(Locale.getDefault());
        this.addFocusListener(new FocusListener() {

            public void focusLost(FocusEvent event) {
            }

            public void focusGained(FocusEvent event) {
                // forces refresh in VPAT
                ((WilyTodayButton) event.getSource()).getAccessibleContext().setAccessibleName("");
                ((WilyTodayButton) event.getSource()).getAccessibleContext().setAccessibleName(getText());
                
            }});
    }
    
    /**
     * Get the today button text.
     */
    public String getText() {
       // Returns the formatted date instead of any text set through setText.
       return todayText;
    }

    public void setLocale(Locale locale) {
        bundle = ResourceBundle.getBundle(PROPERTY_FILE, locale);
        todayFormatter.setLocale(locale);
        // The pattern takes the Date as argument {0}.
        todayFormatter.applyPattern(bundle.getString("Calendar.todayLabel"));

        updateText();
    }

    public void updateText() {
        Date todayDate = parent.resetTodayDate();
            
        todayText = todayFormatter.format(new Object[] { todayDate });
        // size the button to fit the formatted text
        FontMetrics fm = getFontMetrics(getFont());
        // getGraphics is null before the button is shown; FontMetrics then measures without a
        // rendering context.
        Rectangle2D bounds = fm.getStringBounds(todayText, this.getGraphics());
        // Width is text plus both margins plus twice getHorizontalTextPosition, a SwingConstants
        // code rather than a pixel size; with TRAILING (11) that adds 22.
        setPreferredSize(new Dimension((int)Math.ceil(bounds.getWidth()) + getMargin().left + getMargin().right + 2*getHorizontalTextPosition(),
                (int)Math.ceil(bounds.getHeight())));
        this.repaint();
    }
    
    public void setFont(Font font) {
    	// Every font set on the button is forced to bold.
    	super.setFont(font.deriveFont(Font.BOLD));
    }
}
