/*
 * A date-and-time picker made of a text field and a calendar button whose popup holds a month
 * view; it keeps one current Date and tells registered ActionListeners when that date changes.
 * Typed text is parsed when focus leaves the field, before the popup opens and in getDate. A day
 * picked in the month view gets the clock manager's current time of day and is written back
 * through setDate. The NOW_TIME sentinel stands for the localized "now" word in both directions,
 * and a null date shows as an empty field.
 */
package com.dorratra.ui.selection;

import com.dorratra.images.properties.Images;
import com.dorratra.ui.WilyUIUtilities;
import com.dorratra.ui.swing.datepicker.WilyMonthView;
import com.dorratra.ui.swing.datepicker.WilyMonthViewUI;
import com.dorratra.util.clock.IClockManager;
import com.dorratra.util.datetime.DateFormatException;
import com.dorratra.util.datetime.DateParser;
import com.dorratra.util.datetime.DateRangeParser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;

public class DateTimeSelector extends JPanel
{

	private static final long serialVersionUID = 1L;


	/**
	 * Sentinel: updateDateFromText maps the typed NOW_STRING to this instance, updateText maps it
	 * back, and showCalendar will not preselect it.
	 */
	public final static Date NOW_TIME = new Date(DateRangeParser.NOW.longValue());

	public final static String NOW_STRING = Messages.getString("DateSelector.NowDateValue");


	protected JButton calendarButton;
	protected WilyMonthView jcalendar;
	protected JPopupMenu popup;
	/**
	 * Set true only in closeCalendarAndUpdateDate and reset by showCalendar; the popup's
	 * setVisible override reads it to decide whether a hide may go through.
	 */
	protected boolean dateSelected;
	
	private Date currentDate;
	
	private JTextField dateField;

	/**
	 * Replaced with a new copy on each add, so fireDateUpdatedEvent iterates a list that a
	 * listener added during notification cannot change.
	 */
	private List actionHandlers = new ArrayList();

	private IClockManager fClockManager;

	public DateTimeSelector(IClockManager clockManager)
	{
		fClockManager = clockManager;
		// Registers the UI delegate for the "MonthUI" ID before the month view is built, so the
		// view created next uses WilyMonthViewUI.
		UIManager.put("MonthUI", WilyMonthViewUI.class.getName());
		jcalendar = new WilyMonthView(clockManager, null);

		jcalendar.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				closeCalendarAndUpdateDate();
			}
		});
		// Enter commits the highlighted day just as an action event would; Escape only asks the
		// popup to hide and returns focus to the button.
		jcalendar.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				int key = e.getKeyCode();
				if (key == KeyEvent.VK_ENTER)
				{
					closeCalendarAndUpdateDate();
				}
				else if (key == KeyEvent.VK_ESCAPE)
				{
					popup.setVisible(false);
					calendarButton.requestFocus();
				}
			}
		});
		this.setLayout(new BorderLayout());
		setLocale(Locale.getDefault());
		// Size the field to hold a formatted date.
		
		
		String sampleDateTime = MessageFormat.format(Messages.getString("DateSelector.FormattedDateTime"), new Date());
		// The column count comes from the length of a sample formatted with the current time, so
		// the field fits whatever pattern the bundle holds.
		dateField = new JTextField(sampleDateTime.length());
		
		FontMetrics fm = dateField.getFontMetrics(dateField.getFont());
		int stringWidth = fm.stringWidth(sampleDateTime);
		int stringHeight = fm.getHeight();
		// Leave 45 extra pixels in the field for cursor and frame.
		stringWidth += 45;
	
		// Minimum width is the sample's pixel width plus 45, and the height is one line of text.
		dateField.setMinimumSize(new Dimension(stringWidth, stringHeight));
		
		// Listen
		dateField.addFocusListener(new FocusAdapter()
		{
			// Whatever was typed is parsed as soon as focus leaves the field.
			public void focusLost(FocusEvent e)
			{
				leaveTextField();
			}
		});
		
		add(dateField, BorderLayout.CENTER);

		URL iconURL = Images.getImage("com/dorratra/images/calendar_16.png");
		ImageIcon icon = new ImageIcon(iconURL);
		calendarButton = new JButton(icon);
		calendarButton.setMargin(new Insets(0, 0, 0, 0));
		calendarButton.addMouseListener(new CalendarButtonHandler());
		calendarButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				int key = e.getKeyCode();
				// Enter or Space toggles the popup and opens it only while the button is enabled.
				if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_SPACE)
				{
					if (popup.isVisible())
						popup.setVisible(false);
					else if (calendarButton.isEnabled())
					{
						showCalendar();
					}
				}
			}
		});

		calendarButton.setToolTipText(Messages.getString("DateTimeSelector.buttonToolTip"));
		calendarButton.setMnemonic(KeyEvent.VK_C);
		add(calendarButton, BorderLayout.EAST);
		calendarButton.setMargin(new Insets(0, 0, 0, 0));

		popup = new JPopupMenu()
		{
			private static final long serialVersionUID = 8576609049658976435L;

			// Showing is always allowed, but a hide goes through only after a day has been picked
			// or when the client property marks the popup as canceled; any other setVisible(false)
			// is ignored.
			public void setVisible(boolean b)
			{
				Boolean isCanceled = (Boolean) getClientProperty("JPopupMenu.firePopupMenuCanceled");
				if (b == true || (b == false && dateSelected == true) || (isCanceled != null && b == false && isCanceled.booleanValue() == true))
				{
					super.setVisible(b);
				}
			}
		};
		popup.setLightWeightPopupEnabled(true);
		popup.add(jcalendar);
		
		addFocusListener(new FocusListener()
		{
			
			public void focusLost(FocusEvent e)
			{
			}
			
			public void focusGained(FocusEvent e)
			{
				// Focus that lands on the panel itself is passed to the calendar button after the
				// panel's accessible name is cleared.
				DateTimeSelector.this.getAccessibleContext().setAccessibleName("");
				calendarButton.requestFocus();
			}
		});
	}



	/**
	 * Disabling the button also blocks the mouse and keyboard paths, which both check
	 * calendarButton.isEnabled before showCalendar.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		dateField.setEnabled(enabled);
		calendarButton.setEnabled(enabled);
	}

	public void setToolTipText(String text)
	{
		super.setToolTipText(text);
		dateField.setToolTipText(text);
	}

	public void setDateFieldKeyListener(KeyListener listener)
	{
		dateField.addKeyListener(listener);
	}

	public void setDateFieldActionListener(ActionListener listener)
	{
		dateField.addActionListener(listener);
	}
	
	public void setDateFieldDocumentListener(DocumentListener listener)
	{
		dateField.getDocument().addDocumentListener(listener);
	}



	public void removeDateFieldDocumentListener(DocumentListener listener)
	{
		dateField.getDocument().removeDocumentListener(listener);
	}

	/**
	 * On a parse failure currentDate stays unchanged and the message is shown in an error dialog.
	 */
	protected void leaveTextField()
	{
		try
		{
			updateDateFromText();
		}
		catch (DateFormatException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), Messages.getString("DateSelector.EntryError"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Get text from text field and update date.
	 * @return true if the date changed, false otherwise
	 * @throws DateFormatException if the text cannot be parsed as a date
	 */
	protected boolean updateDateFromText() throws DateFormatException
	{
		// Three cases: text equal to NOW_STRING, ignoring case, gives NOW_TIME and rewrites the
		// field; blank text gives null; anything else is parsed, and a failure is rethrown.
		String text = dateField.getText().trim();
    	Date newDate = currentDate;
		
		if (text.equalsIgnoreCase(NOW_STRING))
		{
			newDate = NOW_TIME;
			dateField.setText(NOW_STRING);
		}
		else if (text.length() == 0)
		{
			newDate = null;
		}
		else
		{
			try
			{
				newDate = DateParser.getInstance().parseTimestamp(text);
			}
			catch (DateFormatException e)
			{
				Calendar sample = Calendar.getInstance();
				// This fixed time only feeds the example shown in the error message, next to the
				// rejected text and NOW_STRING.
				sample.set(1999, 2, 31, 11, 30);
				throw new DateFormatException(Messages.getString("DateSelector.InvalidDateMessage", text, MessageFormat.format(Messages.getString("DateSelector.FormattedDateTime"), sample.getTime()), NOW_STRING));

			}
		}
		
		// Same reference, including both null, means no change; a null new date over a non-null
		// one is a change; otherwise equals decides. On a change the field is reformatted and
		// listeners fire.
		if (newDate != currentDate && (newDate == null || !newDate.equals(currentDate)))
		{
			currentDate = newDate;
			updateText();
			fireDateUpdatedEvent();
			return true;
		}
		else
		{
			return false;
		}
	}


	private void closeCalendarAndUpdateDate()
	{
		// When nothing is selected the popup stays open and the date is left alone, yet listeners
		// are still notified at the end.
		Date selectedDate = jcalendar.getSelectedDate();
		if (selectedDate != null)
		{
			// This must come before the hide, or the popup's setVisible override would ignore it.
			dateSelected = true;
			popup.setVisible(false);
			selectedDate = updateDateWithTime(selectedDate);
			jcalendar.getAccessibleContext().setAccessibleName(
					MessageFormat.format(Messages.getString("DateSelector.FormattedDateTime"), selectedDate));
			setDate(selectedDate);
			dateField.requestFocusInWindow();
		}
		fireDateUpdatedEvent();
	}

	private class CalendarButtonHandler extends MouseAdapter
	{

		private boolean popupAlreadyOpen;

		public void mousePressed(MouseEvent e)
		{
			// Visibility is recorded at press time so the release can act as a toggle: a click
			// while the popup is open closes it instead of reopening it.
			popupAlreadyOpen = popup.isVisible();
		}


		public void mouseReleased(MouseEvent e)
		{
			if (popupAlreadyOpen)
			{
				popup.setVisible(false);
				popupAlreadyOpen = false;
			}
			else
			{
				if (calendarButton.isEnabled())
				{
					showCalendar();
				}
			}
		}
	}

	public void showCalendar()
	{
		// The coordinates are relative to the button: x lines up the popup's right edge with the
		// button's right edge (negative when the popup is wider), and y places it below.
		int x =  calendarButton.getWidth() - (int) popup.getPreferredSize().getWidth();
		int y = calendarButton.getY() + calendarButton.getHeight();
		// Make sure the date is updated before bringing up the calendar
		try
		{
			// Text is synced first; a parse error is ignored so the popup opens on the last valid
			// date.
			updateDateFromText();
		}
		catch (DateFormatException e)
		{
			// Ignore - if the date isn't valid then use the one that is already selected.
		}
		
		// Only a real date is preselected; null or NOW_TIME leaves the month view's selection as
		// it was.
		if (currentDate != null && !currentDate.equals(NOW_TIME))
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentDate);
			jcalendar.setSelectedDate(calendar.getTime());
			jcalendar.getAccessibleContext().setAccessibleName(WilyMonthView.VpatDateFormatter.format(currentDate));
		}
		popup.show(calendarButton, x, y);
		// Reset after showing, so the next hide is refused until a day is picked or the popup is
		// canceled.
		dateSelected = false;
		jcalendar.requestFocus();
	}

	/**
	 * Keeps the picked year, month and day and copies the hour, minute and second from the clock
	 * manager, leaving milliseconds as they were; a day picked at 00:00:00.000 with the clock at
	 * 14:05:09 becomes that day at 14:05:09.000. The passed Date is also overwritten with the
	 * result.
	 */
	private Date updateDateWithTime(Date selectedDate)
	{
		Calendar tc = Calendar.getInstance();
		tc.setTime(selectedDate);

		Calendar timec = Calendar.getInstance();
		timec.setTimeInMillis(fClockManager.getCurrentTimeMillis());

		tc.set(Calendar.HOUR_OF_DAY, timec.get(Calendar.HOUR_OF_DAY));
		tc.set(Calendar.MINUTE, timec.get(Calendar.MINUTE));
		tc.set(Calendar.SECOND, timec.get(Calendar.SECOND));
		selectedDate.setTime(tc.getTime().getTime());

		return (tc.getTime());
	}

	public void updateUI()
	{
		super.updateUI();
		// JPanel's constructor calls updateUI before the fields are set, so jcalendar is null
		// then; afterwards the popup, which is not a child of this panel, is refreshed explicitly.
		if (jcalendar != null)
		{
			SwingUtilities.updateComponentTreeUI(popup);
		}
	}

	public void setLocale(Locale locale)
	{
		// Only the month view receives the locale; the panel's own locale is not passed to super.
		jcalendar.setLocale(locale);
	}

	public String getName()
	{
		return "DateSelector";
	}



	public Date getDate() throws DateFormatException
	{
		// Reparses the field first, so unsynced edits count; this may fire listeners and throws on
		// text that cannot be parsed.
		updateDateFromText();
		return currentDate;
	}

	/** update date value
	 *
	 * @param date the new date, or null to clear it
	 */
	public void setDate(Date date)
	{
		// Fires no listeners; closeCalendarAndUpdateDate fires them separately.
		currentDate = date;
		updateText();
	}

	/** 
	 * Add a listener notified when the date changes.
	 *
	 * @param listener the listener to add
	 */
	public synchronized void addActionListener(ActionListener listener)
	{
		ArrayList handlers = new ArrayList(actionHandlers);
		handlers.add(listener);
		actionHandlers = handlers;
	}

	/** 
	 * Make the supplied label the accessible label of the date field.
	 *
	 * @param label the label for the date field
	 */
	public void setAccessibleLabel(JLabel label)
	{
		label.setLabelFor(dateField);
	}

	private void fireDateUpdatedEvent()
	{
		// Every listener gets this same event, with this selector as source and "Date Changed" as
		// command, in the order they were added.
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Date Changed");
		Iterator i = actionHandlers.iterator();
		while (i.hasNext())
		{
			((ActionListener) i.next()).actionPerformed(e);
		}
	}

	private void updateText()
	{
		// The reverse of parsing: null gives empty text, NOW_TIME gives NOW_STRING, and any other
		// date is formatted with the bundle's pattern.
		if (currentDate == null)
		{
			dateField.setText("");
		}
		else if (currentDate.equals(NOW_TIME))
		{
			dateField.setText(NOW_STRING);
		}
		else
		{
			dateField.setText(MessageFormat.format(Messages.getString("DateSelector.FormattedDateTime"), currentDate));
		}
	}

	public static void main(String[] args)
	{
	
		WilyUIUtilities.setLookAndFeel();
		final JFrame frame = new JFrame("DateChooser");
		final JPanel p = new JPanel(new GridLayout( -1, 1));
		// The clock manager is supplied as a method reference to the system clock.
		final DateTimeSelector s = new DateTimeSelector(System::currentTimeMillis);
		JButton button = new JButton("show");
		p.add(s);
		p.add(button);
		
	
		button.addActionListener(new ActionListener()
		{
	
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					JOptionPane.showMessageDialog(p, "date: " + s.getDate());
				}
				catch (Exception ex)
				{
					JOptionPane.showMessageDialog(p, "Error in date: {0} " + ex);
				}
			}
	
		});
		frame.getContentPane().add(p);
	
		frame.pack();
		frame.setVisible(true);
	
	}
}
