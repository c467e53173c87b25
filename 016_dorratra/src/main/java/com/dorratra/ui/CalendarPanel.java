package com.dorratra.ui;

import com.dorratra.ui.properties.KWilyUIStringsKeys;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * The three date combos, the day grid and the time combos all mirror fCalendar. loadGUI pushes the
 * calendar into the widgets, and saveGUI or actionPerformed pull widget values back into it.
 */
public class CalendarPanel extends JPanel implements ActionListener, KWilyUIStringsKeys {

  private static final long serialVersionUID = 3362942884235589994L;
  
  /**
   * The year list starts at this year unless a caller passes its own start year.
   */
  private static final int kDefaultStartYear = 1969;
  /**
   * A marker value, not a real end year: buildYears swaps it for the current year plus ten.
   */
  private static final int kDefaultEndYear = Integer.MAX_VALUE;

  private boolean fInitialized = false;

  private String[] fMonths;
  private String[] fYears;
  private String[] fHours;
  private String[] fLongHours;
  private String[] fMinutes;
  private String[] fAmpms;
  private String[] fDays;

  private int fMinMonth;
  private int fMinYear;
  private int fMinHour;
  private int fMinLongHour;
  private int fMinMinute;
  private int fMinAMPM;
  private int fMinDay;

  private Calendar fCalendar;

  private ActionListener fActionListener; // action listener to be notified when the calendar date changes

  private JComboBox fMonthComboBox;
  private JComboBox fDayComboBox;
  private JComboBox fYearComboBox;

  private DayPanel fCur;
  private DayPanel fDaypanels[][];

  private JComboBox fHourComboBox;
  private JComboBox fLongHourComboBox;
  private JComboBox fMinuteComboBox;
  private JComboBox fAmpmComboBox;

  private boolean fIsModifying = false;
  private boolean fIsSimpleLayout;

  /**
   * Creates a CalendarPanel and sets the initial date to today's date,
   * initial value: {Today}
   * 
   * @param localizer A localizer to provide localized labels
   */
  public CalendarPanel(IStringLocalizer localizer) {
    this(localizer, true, localizer.IStringLocalizer_getLocalizedString("Calendar_Panel_Date_Title") );
  }

  /**
   * Creates a CalendarPanel and sets the initial date to today's date,
   * initial value: {Today}
   * 
   * @param localizer            A localizer to provide localized labels
   * @param displayTime          Determines whether or not to display a panel for time selection
   * @param localizedPanelLabel  This is the text label for the CalendarPanel
   */
  public CalendarPanel(IStringLocalizer localizer, boolean displayTime, String localizedPanelLabel) {
    this(localizer, displayTime, false, localizedPanelLabel, kDefaultStartYear, kDefaultEndYear, false, null);
  }

  /**
   * Creates a CalendarPanel and sets the initial date to today's date,
   * initial value: {Today}
   * 
   * @param localizer            A localizer to provide localized labels
   * @param displayTime          Determines whether or not to display a panel for time selection
   * @param simpleLayout         If simpleLayout is true, a simpler single line layout is used
   * @param localizedPanelLabel  This is the text label for the CalendarPanel
   * @param startYear            The start year for the calendar, inclusive
   * @param endYear              The end year for the calendar, inclusive
   * @param canEditYears         If true, the user can type a year instead of selecting it from a list
   * @param actionListener       An ActionListener to be notified when the time/date changes
   */
  public CalendarPanel(IStringLocalizer localizer, boolean displayTime, boolean simpleLayout, String localizedPanelLabel, int startYear, int endYear, boolean canEditYears, ActionListener actionListener) {
    super(new BorderLayout());
    Assertion.wilyAssert(startYear <= endYear, "the calendar start year must be less than or equal to the end year");
    // Must run before any combo box is built, because the combos are filled from the arrays and
    // fMin* offsets this sets up.
    initialize(startYear, endYear);
    fIsSimpleLayout = simpleLayout;
    fActionListener = actionListener;

    // Holds the panel's current date and time and starts as now. setDate replaces it, and saveGUI
    // swaps in a new instance.
    fCalendar = Calendar.getInstance();

    fMonthComboBox = new JComboBox(fMonths);
    fMonthComboBox.addActionListener(this);
    
    // The day combo box is not visible unless simple layout is set to true
    fDayComboBox = new JComboBox(fDays);
    fDayComboBox.addActionListener(this);

    fYearComboBox = new JComboBox(fYears);
    fYearComboBox.setEditable(canEditYears);
    fYearComboBox.addActionListener(this);

    //new layout is Month Date Year
    JPanel toppanel = new JPanel();
    
    if (simpleLayout) {
      JLabel title = new JLabel(localizedPanelLabel); 
      toppanel.add(title);
    }

    toppanel.add(fMonthComboBox);

    if (simpleLayout) {
      toppanel.add(fDayComboBox);
    }
    toppanel.add(fYearComboBox);

    fHourComboBox = new JComboBox(fHours);
    fHourComboBox.addActionListener(this);
    
    // The long hour combo box is not visible unless simple layout is set to true
    fLongHourComboBox = new JComboBox(fLongHours);
    fLongHourComboBox.addActionListener(this);
    
    fMinuteComboBox = new JComboBox(fMinutes);
    fMinuteComboBox.addActionListener(this);
    
    fAmpmComboBox = new JComboBox(fAmpms);
    fAmpmComboBox.addActionListener(this);

    if (!simpleLayout) {
      setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), new LineBorder(Color.black)));
    }
    else {
      JLabel atLabel = new JLabel(new StringBuffer().append(" ").append(localizer.IStringLocalizer_getLocalizedString("Date_Hour_Separator_Key")).append(" ").toString());
      toppanel.add(atLabel);
      toppanel.add(fLongHourComboBox);  
    }
    //
    //This is the day grid, built from a copy of the calendar
    //
    JPanel bottompanel = buildCalendarPanel( (Calendar) fCalendar.clone() );

    //
    //Stuff the top panel and the day grid in the date panel, then add to this panel
    //
    JPanel datePanel = new JPanel(new BorderLayout() );

    datePanel.add(toppanel, BorderLayout.NORTH);

    if (!simpleLayout) {
      datePanel.setBorder(new TitledBorder(localizedPanelLabel));
      datePanel.add(bottompanel, BorderLayout.CENTER);
    }
    add(datePanel, BorderLayout.CENTER);

    //
    //Now a JPanel to hold the time stuff.
    //
    if (displayTime) {
      JPanel timePanel = new JPanel();
      timePanel.setBorder(new TitledBorder(localizer.IStringLocalizer_getLocalizedString("Calendar_Panel_Time_Title") ) );
    
      //Add hour min ampm on this
      timePanel.add(fHourComboBox);
      timePanel.add(new JLabel(localizer.IStringLocalizer_getLocalizedString("Calendar_Panel_Time_Separator") ) );
      timePanel.add(fMinuteComboBox);
      timePanel.add(fAmpmComboBox);
      add(timePanel, BorderLayout.SOUTH);
    }
    // The widgets show today only where the year list holds this year; loadGUI needs its entry.
    int yearDiff = fCalendar.get(Calendar.YEAR) - fMinYear;
    if (yearDiff >= 0 && yearDiff < fYears.length) {
      loadGUI();
    }
  }

  private void initialize(int startYear, int endYear) {
    // The arrays and fMin* offsets are built only once per instance.
    if (fInitialized) { //already initialized
      return;
    }

    //
    //Months
    //
    fMonths = buildMonths();
    
    //
    //Years from the start year up to the end year
    //
    fYears = buildYears(startYear, endYear);
    
    //
    //Hours, Minutes, ampm
    //
    fHours = buildHours();
    fLongHours = buildLongHours();
    fMinutes = buildMinutes();
    fAmpms = buildAMPM();
    
    // The day list is sized from the current month's day-of-month range. loadGUI rebuilds it
    // from fCalendar.
    fDays = buildDays(Calendar.getInstance());
    
    fInitialized = true;
  }

  private String[] buildMonths() {
    Calendar calendar = Calendar.getInstance();
    fMinMonth = calendar.getMinimum(Calendar.MONTH);
    int max = calendar.getMaximum(Calendar.MONTH);
    return buildListing("MMMM", Calendar.MONTH, fMinMonth, max);
  }

  private String[] buildDays(Calendar calendarToUse) { 
    fMinDay = calendarToUse.getMinimum(Calendar.DAY_OF_MONTH);
    int max = calendarToUse.getActualMaximum(Calendar.DAY_OF_MONTH);
    return buildListing("d", Calendar.DAY_OF_MONTH, fMinDay, max);
  }

  private String[] buildYears(int startYear, int endYear) {
    Calendar calendar = Calendar.getInstance();
    int min = fMinYear = startYear;    
    int max = endYear;
    // With the default end year, the list ends ten years after the current year, e.g. a current
    // year of 2024 gives a last entry of 2034.
    if (max == kDefaultEndYear) {
      //use current calendar year + some number of years
      max = calendar.get(Calendar.YEAR) + 10;    
    }
    return buildListing("yyyy", Calendar.YEAR, min, max);
  }

  private String[] buildHours() {
    Calendar calendar = Calendar.getInstance();
    fMinHour = calendar.getMinimum(Calendar.HOUR);
    int max = calendar.getMaximum(Calendar.HOUR);
    return buildListing("h", Calendar.HOUR, fMinHour, max);
  }

  private String[] buildLongHours() {
    Calendar calendar = Calendar.getInstance();
    fMinLongHour = calendar.getMinimum(Calendar.HOUR_OF_DAY);
    int max = calendar.getMaximum(Calendar.HOUR_OF_DAY);
    // Lists all hours of the day with AM/PM markers, so the single-line layout needs no separate
    // AM/PM combo.
    return buildListing("h:mm a", Calendar.HOUR_OF_DAY, fMinLongHour, max);
  }
  
  private String[] buildMinutes() {
    Calendar calendar = Calendar.getInstance();
    fMinMinute = calendar.getMinimum(Calendar.MINUTE);
    int max = calendar.getMaximum(Calendar.MINUTE);
    // dateformatter takes string like "mm" for minutes with leading zero
    return buildListing("mm", Calendar.MINUTE, fMinMinute, max);
  }

  private String[] buildAMPM() {
    Calendar calendar = Calendar.getInstance();
    fMinAMPM = calendar.getMinimum(Calendar.AM_PM);
    int max = calendar.getMaximum(Calendar.AM_PM);
    return buildListing("a", Calendar.AM_PM, fMinAMPM, max);
  }
  
  /**
   * Formats each value of a calendar field from min to max, inclusive
   *
   * @param pattern the SimpleDateFormat pattern used to format each value
   * @param field the calendar field to vary
   * @param min the first value of the field
   * @param max the last value of the field
   * @return the formatted values
   */
  private String[] buildListing(String pattern, int field, int min, int max) {
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat(pattern);
    // One entry per value, inclusive at both ends. Index i - min maps a field value back to its
    // slot, e.g. months 0..11 fill values[0..11].
    String[] values = new String[max - min + 1];

    for (int i = min; i <= max; i++) {
      // clear calendar
      calendar.clear();
      // give the hour a value when listing the AM/PM markers
      if (field == Calendar.AM_PM) {
        // Only the AM/PM marker is formatted here, so the hour just needs some value to pair with
        // each marker, e.g. 5 AM and 5 PM.
        calendar.set(Calendar.HOUR, 5);
      }
      calendar.set(field, i);
      values[i - min] = df.format(calendar.getTime());
    }
    return values;
  }


  /**
   * @param calendar is a dummy calendar
   * @return a jpanel containing the calendar
   */
  private JPanel buildCalendarPanel(Calendar calendar) {
    int weekMin = calendar.getMinimum(Calendar.DAY_OF_WEEK);
    int weekMax = calendar.getMaximum(Calendar.DAY_OF_WEEK);
    int monthMin = calendar.getMinimum(Calendar.DAY_OF_MONTH);
    int monthMax = calendar.getMaximum(Calendar.DAY_OF_MONTH);

    int width = weekMax - weekMin + 1;
    // Rows needed for any month start and length. With a 7-day week and days 1..31: 30 / 7 = 4,
    // and 30 % 7 = 2 is non-zero, so 4 + 2 = 6 rows.
    int height = ((monthMax - monthMin) / width) +
         ( ( (monthMax - monthMin) % width == 0) ?
          1 : 2);

    SimpleDateFormat df = new SimpleDateFormat("E");
    JPanel panel = new JPanel(new GridLayout(height + 1, width) ); // add 1 for header
    for (int i = 0; i < width; i++) {
      // Steps through the weekdays to print their short names as column headers, in the calendar's
      // DAY_OF_WEEK order.
      calendar.set(Calendar.DAY_OF_WEEK, i+weekMin);
      panel.add(new JLabel(df.format(calendar.getTime()), JLabel.CENTER) );
    }

    // Rows are laid out top to bottom and columns left to right, matching the cell order loadGrid
    // uses.
    fDaypanels = new DayPanel[height][];
    for (int i = 0; i < height; i++) {
      fDaypanels[i] = new DayPanel[width];
      for (int j = 0; j < width; j++) {
        fDaypanels[i][j] = new DayPanel();
        panel.add(fDaypanels[i][j]);
      }
    }

    return panel;
  }


  private void loadGUI() {
    // Stays true until the end of this method, so the setSelectedItem calls below are ignored by
    // actionPerformed instead of writing back into fCalendar.
    fIsModifying = true; //suspend processing events

    int curMonth = fCalendar.get(Calendar.MONTH);
    // The != checks compare references. They match only when the selection is the very String
    // taken from the array.
    if (fMonthComboBox.getSelectedItem() !=
        fMonths[curMonth-fMinMonth]) {
      fMonthComboBox.setSelectedItem(fMonths[curMonth-fMinMonth]);
    }
    
    int curYear = fCalendar.get(Calendar.YEAR);
    int yearDiff = (curYear-fMinYear);
    
    // set selected field if editable year is within bounds OR if the current selection is different
    if ((fYearComboBox.isEditable() && (yearDiff >= 0 && yearDiff < fYears.length)) ||
        ((!fYearComboBox.isEditable()) && (fYearComboBox.getSelectedItem() != fYears[curYear-fMinYear]))) {
      fYearComboBox.setSelectedItem(fYears[curYear-fMinYear]);
    }
    
    int curDay = fCalendar.get(Calendar.DAY_OF_MONTH);
    // The day list is rebuilt from fCalendar so its range follows the calendar's day-of-month
    // range.
    fDayComboBox.removeAllItems(); // remove all days
    // add back days, in case the month has changed and with it the day names
    String[] items = fDays = buildDays(fCalendar);
    for (int i = 0; i < items.length; i++) {
      fDayComboBox.addItem(items[i]);
    }
    
    fDayComboBox.setSelectedItem(String.valueOf(curDay));
  
    // Only one grid cell carries the selection border at a time.
    if (fCur != null) {
      fCur.unselect();
    }

    fCur = loadGrid(curDay);

    if (fCur != null) {
      fCur.select();
    }
    
    int curHour = fCalendar.get(Calendar.HOUR);
    if (fHourComboBox.getSelectedItem() != fHours[curHour-fMinHour]) {
      fHourComboBox.setSelectedItem(fHours[curHour-fMinHour]);
    }
    int curLongHour = fCalendar.get(Calendar.HOUR_OF_DAY);
    if (fLongHourComboBox.getSelectedItem() != fLongHours[curLongHour-fMinLongHour]) {
      fLongHourComboBox.setSelectedItem(fLongHours[curLongHour-fMinLongHour]);
    }
    if (fMinuteComboBox.getSelectedItem() != fMinutes[fCalendar.get(Calendar.MINUTE)-fMinMinute]) {
      fMinuteComboBox.setSelectedItem(fMinutes[fCalendar.get(Calendar.MINUTE)-fMinMinute]);
    }
    int curAMPM = fCalendar.get(Calendar.AM_PM);
    if (fAmpmComboBox.getSelectedItem() != fAmpms[curAMPM-fMinAMPM]) {
      fAmpmComboBox.setSelectedItem(fAmpms[curAMPM-fMinAMPM]);
    }
    
    fIsModifying = false; //enable processing
  }

  private DayPanel loadGrid(int curDay) {
    SimpleDateFormat df = new SimpleDateFormat("d");
    Calendar c = Calendar.getInstance();
    DayPanel dp = null;

    //First, set up this calendar on the first day of the selected month
    c.set(Calendar.YEAR, fCalendar.get(Calendar.YEAR));
    c.set(Calendar.MONTH, fCalendar.get(Calendar.MONTH) );
    c.set(Calendar.DATE, fCalendar.getMinimum(Calendar.DAY_OF_MONTH) );
    //Then, set starting day of week to be Sunday
    c.setFirstDayOfWeek(Calendar.SUNDAY);
    
    // The first day of the week is forced to Sunday, so the offset below is measured from Sunday.
    int minDay = c.getFirstDayOfWeek();
    int startDay = c.get(Calendar.DAY_OF_WEEK);
    int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
    int width = fDaypanels[0].length;
    
    for (int i = 0; i < fDaypanels.length; i++) {
      for (int j = 0; j < fDaypanels[i].length; j++) {
        // cells before the first day and after the last day of the month stay blank
        if (i*width+j<(startDay-minDay) ) {
          fDaypanels[i][j].setText("");
        } else if (i*width+j<(startDay-minDay+maxDay) ) {
          int dayValue = (i*width+j) - startDay+minDay+1;
          c.set(Calendar.DATE, dayValue);
          fDaypanels[i][j].setText(df.format(c.getTime()) );
          if (dayValue == curDay) {
            dp = fDaypanels[i][j];
          }
        } else {
          fDaypanels[i][j].setText("");
        }
      }
    }

    // Null if curDay is not placed in the grid.
    return dp;
  }


  private void saveGUI() {
    Calendar newCal = Calendar.getInstance();
    // Built from a cleared calendar, so seconds and milliseconds are always zero in the result.
    newCal.clear();
    newCal.set(Calendar.MONTH, getMonth());
    newCal.set(Calendar.DATE, getDay());
    newCal.set(Calendar.YEAR, getYear());
    // The simple layout reads the 24-hour combo, otherwise the 12-hour combo. AM_PM is then set
    // after the hour in both cases.
    if (fIsSimpleLayout) {
      newCal.set(Calendar.HOUR_OF_DAY, getLongHour());
    }
    else {
      newCal.set(Calendar.HOUR, getHour());
    }
    newCal.set(Calendar.MINUTE, getMinute());
    newCal.set(Calendar.AM_PM, getAMPM());
    // fCalendar is replaced, not changed in place, so earlier clones are unaffected.
    fCalendar = newCal;
  }

  private int getMonth() {
    String selection = (String)fMonthComboBox.getSelectedItem();
    // Month values map straight to indices, since the month list starts at the calendar's minimum
    // month.
    return findIndex(fMonths, selection, fCalendar.get(Calendar.MONTH)); // return currently selected month on failure
  }

  private int getDay() {
    String selection = (String)fDayComboBox.getSelectedItem();
    // The index is shifted by fMinDay, so the first entry maps to day fMinDay.
    return findIndex(fDays, selection, 0) + fMinDay; // return first day of month on failure
  }

  private int getYear() {
    String selection = (String)fYearComboBox.getSelectedItem();

    // if the year combo box is editable, and the selected entry is not in the combo box, try to parse e.g. big years
    if ((fYearComboBox.isEditable()) && (!canFindIndex(fYears, selection))) {
      int selYear=-1;
      try {
        selYear = Integer.parseInt(selection);
      } catch (NumberFormatException nfe) {
        return fMinYear; // return first possible year on failure
      }
    
      if (selYear < 0) {
        return fMinYear; // return first possible year on failure
      } else {
        return selYear;
      }
    }
    return findIndex(fYears, selection, 0) + fMinYear; // return first year on failure
  }

  private int getHour() {
    String selection = (String)fHourComboBox.getSelectedItem();
    return findIndex(fHours, selection, 0) + fMinHour; // return first hour on failure
  }

  private int getLongHour() {
    String selection = (String)fLongHourComboBox.getSelectedItem();
    return findIndex(fLongHours, selection, 0) + fMinLongHour; // return first hour on failure
  }
  
  private int getMinute() {
    String selection = (String)fMinuteComboBox.getSelectedItem();
    return findIndex(fMinutes, selection, 0) + fMinMinute; // return first minute on failure
  }

  private int getAMPM() {
    String selection = (String)fAmpmComboBox.getSelectedItem();
    return findIndex(fAmpms, selection, 0) + fMinAMPM; // return first AMPM on failure
  }
  
  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    // Set by loadGUI while it updates widgets itself.
    if (fIsModifying) return; //ignore any actions we generated (i.e. combo box setSelectedItem)
    Object obj = e.getSource();
    if (obj instanceof JComboBox) {
      boolean actionPerformed = true; // we have generated an action to send to the parent
      if (obj == fMonthComboBox) {
        int month = getMonth();
        int prevMonth = fCalendar.get(Calendar.MONTH);
        int monthDiff = month - prevMonth;
        
        // roll changes only the month. For example, moving from January to December keeps the year
        // instead of going back one.
        fCalendar.roll(Calendar.MONTH, monthDiff); // see java.util.Calendar, we use roll instead of add to avoid rolling over into next/past year
        
        loadGUI();
      }
      else if (obj == fDayComboBox) {
        fCalendar.set(Calendar.DATE, getDay());
        loadGUI();
      }
      else if (obj == fYearComboBox) {
        fCalendar.set(Calendar.YEAR, getYear());
        loadGUI();
      }
      else if (obj == fHourComboBox) {
        fCalendar.set(Calendar.HOUR, getHour());
      }
      else if (obj == fLongHourComboBox) {
        fCalendar.set(Calendar.HOUR_OF_DAY, getLongHour());
      }
      else if (obj == fMinuteComboBox) {
        fCalendar.set(Calendar.MINUTE, getMinute());
      }
      else if (obj == fAmpmComboBox) {
        int value = getAMPM();
        // The hour is re-applied from the hour combo before the new AM/PM value is set.
        fCalendar.set(Calendar.HOUR, getHour());
        fCalendar.set(Calendar.AM_PM, value);
      }
      else {
        actionPerformed = false;
      }
      // Only changes made through a known combo box are forwarded to the listener.
      if (actionPerformed &&
          fActionListener != null) {
        fActionListener.actionPerformed(e);
      }
    }
  }


  /**
   * canFindIndex checks whether val is present in arr
   * if it is not, canFindIndex returns false
   */
  private boolean canFindIndex(String[] arr, String val) {
    for (int i=0; i<arr.length; i++) {
      if (arr[i].equals(val)) {
        return true;
      }
    }
    return false;
  }

  /**
   * findIndex attempts to find the position of val in arr
   * if val is not present, findIndex returns defaultValue
   */
  private int findIndex(String[] arr, String val, int defaultValue) {
    for (int i = 0; i < arr.length; i++) {
      if (arr[i].equals(val)) {
        return i;
      }
    }
    return defaultValue;
  }
  
  /**
   * The day combo's entries and the grid labels both use the "d" pattern, so a cell's text matches
   * a combo entry.
   */
  public void setSelected(DayPanel day) {
    if (fCur != day) {  
      // This fires a day-combo action, which updates fCalendar and reloads the grid through
      // actionPerformed.
      fDayComboBox.setSelectedItem(day.getText());
      if (fCur != null) {
        fCur.unselect();
      }
      fCur = day;
      fCur.select();
    }
  }


  public void setDate(Date date) {
    fCalendar.setTime(date);
    loadGUI();
  }
  
  /**
   * Reads the widgets into the calendar first, so the result reflects the current selections.
   */
  public Date getDate() {
    saveGUI();
    return fCalendar.getTime();
  }

  public long getTimeInMillis() {
    // Reads fCalendar as stored and does not call saveGUI first.
    return fCalendar.getTime().getTime();
  }

  private class DayPanel extends JLabel implements MouseListener {

    private static final long serialVersionUID = -1560651513697237263L;

    private Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
    private Border lineBorder = new LineBorder(Color.black);

    public DayPanel() {
      // The placeholder text shows until loadGrid assigns a day or blank.
      super("??", JLabel.CENTER);
      addMouseListener(this);
      setBorder(emptyBorder);
    }

    public void select() {
      setBorder(lineBorder);
    }

    public void unselect() {
      setBorder(emptyBorder);
    }

    public void mouseClicked(MouseEvent e) {
      // Blank filler cells ignore clicks.
      if (isEnabled() &&
          !getText().equals("") ) {
        setSelected(this);
      }
    }

    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
  }
}
