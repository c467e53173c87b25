// Stand-in for the standbysoft date component (not served anywhere): the day grid of one month.
package com.standbysoft.component.date.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;

import com.standbysoft.component.date.DateSelectionModel;

/**
 * Paints a row of weekday names and six weeks of days of the month that the view's month model
 * shows; a click on a day selects it and fires the view's action.
 */
public class JMonth extends JComponent {

    private final JMonthView view;
    private Color monthBackground = Color.white;

    public JMonth(JMonthView view) {
        this.view = view;
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Date day = dayAt(e.getX(), e.getY());
                DateSelectionModel dsm = JMonth.this.view.getDateSelectionModel();
                if (day != null && JMonth.this.view.isEnabled() && dsm.isDateSelectable(day)) {
                    dsm.setDateSelectionIterval(day, day);
                    JMonth.this.view.fireActionPerformed();
                }
            }
        });
    }

    public void setMonthBackground(Color color) {
        monthBackground = color;
        repaint();
    }

    /** First day of the month shown. */
    public Calendar getMonth() {
        return view.getMonthModel().getMonth();
    }

    /** The first cell's day: the first day of the week on or before the first of the month. */
    private Calendar firstCell() {
        Calendar c = getMonth();
        int back = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c;
    }

    private Dimension cell() {
        FontMetrics fm = getFontMetrics(getFont());
        return new Dimension(Math.max(fm.stringWidth("Www"), fm.stringWidth("00")) + 10, fm.getHeight() + 4);
    }

    /** The day in the cell at x, y, or null on the weekday row or outside the grid. */
    public Date dayAt(int x, int y) {
        Dimension cell = cell();
        int col = x / cell.width;
        int row = y / cell.height - 1;
        if (col < 0 || col > 6 || row < 0 || row > 5) {
            return null;
        }
        Calendar c = firstCell();
        c.add(Calendar.DAY_OF_MONTH, row * 7 + col);
        return c.getTime();
    }

    public Dimension getPreferredSize() {
        Dimension cell = cell();
        return new Dimension(cell.width * 7, cell.height * 7);
    }

    protected void paintComponent(Graphics g) {
        Dimension cell = cell();
        g.setColor(monthBackground);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        int base = (cell.height + fm.getAscent() - fm.getDescent()) / 2;
        String[] names = DateFormatSymbols.getInstance(getLocale()).getShortWeekdays();
        Calendar c = firstCell();
        g.setColor(getForeground());
        for (int col = 0; col < 7; col++) {
            String name = names[(c.getFirstDayOfWeek() - 1 + col) % 7 + 1];
            g.drawString(name, col * cell.width + (cell.width - fm.stringWidth(name)) / 2, base);
        }
        g.drawLine(0, cell.height - 1, cell.width * 7, cell.height - 1);
        int month = getMonth().get(Calendar.MONTH);
        Date today = DateSelectionModel.dayOf(view.getMonthModel().getToday());
        for (int i = 0; i < 42; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            int x = (i % 7) * cell.width;
            int y = (i / 7 + 1) * cell.height;
            Date day = c.getTime();
            boolean selected = view.getDateSelectionModel().isSelected(day);
            if (selected) {
                g.setColor(getForeground());
                g.fillRect(x + 1, y + 1, cell.width - 2, cell.height - 2);
            }
            if (day.equals(today)) {
                g.setColor(Color.red);
                g.drawRect(x + 1, y + 1, cell.width - 3, cell.height - 3);
            }
            g.setColor(selected ? monthBackground : c.get(Calendar.MONTH) == month ? getForeground() : Color.gray);
            String text = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
            g.drawString(text, x + (cell.width - fm.stringWidth(text)) / 2, y + base);
        }
    }
}
