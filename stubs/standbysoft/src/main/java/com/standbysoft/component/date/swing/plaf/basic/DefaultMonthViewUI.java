// Stand-in for the standbysoft date component (not served anywhere): the month view's basic UI.
package com.standbysoft.component.date.swing.plaf.basic;

import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicArrowButton;

import com.standbysoft.component.date.DateSelectionModel;
import com.standbysoft.component.date.swing.JMonth;
import com.standbysoft.component.date.swing.JMonthView;
import com.standbysoft.component.date.swing.event.MonthModelEvent;
import com.standbysoft.component.date.swing.event.MonthModelListener;
import com.standbysoft.component.date.swing.plaf.DateUI;

/**
 * Adds the view's children in this order: previous-month button, next-month button, the JMonth
 * of each shown month, then the today component (if any); a layout tells them apart by that
 * order. The month and year are painted centred between the two buttons.
 */
public class DefaultMonthViewUI extends DateUI {

    protected JMonthView monthView;
    protected JComponent todayComponent;
    protected List months;
    private JButton previousButton;
    private JButton nextButton;
    private MouseListener todayMouseListener;
    private MonthModelListener repainter;
    private PropertyChangeListener colors;

    public static ComponentUI createUI(JComponent c) {
        return new DefaultMonthViewUI();
    }

    public void installUI(JComponent c) {
        monthView = (JMonthView) c;
        previousButton = createPreviousMonthButton();
        nextButton = createNextMonthButton();
        months = new ArrayList();
        months.add(new JMonth(monthView));
        todayComponent = createTodayComponent();
        monthView.setLayout(createLayout());
        monthView.add(previousButton);
        monthView.add(nextButton);
        for (Object month : months) {
            monthView.add((JComponent) month);
        }
        if (todayComponent != null) {
            monthView.add(todayComponent);
        }
        monthView.setOpaque(true);
        LookAndFeel.installColorsAndFont(monthView, "Panel.background", "Panel.foreground", "Label.font");
        installListeners();
        updateMonthBackground();
        updateForeground();
    }

    public void uninstallUI(JComponent c) {
        uninstallListeners();
        monthView.removeAll();
        monthView.setLayout(null);
    }

    protected void installListeners() {
        previousButton.addActionListener(e -> monthView.getMonthModel().addMonths(-1));
        nextButton.addActionListener(e -> monthView.getMonthModel().addMonths(1));
        if (todayComponent != null) {
            todayMouseListener = createTodayMouseListener();
            todayComponent.addMouseListener(todayMouseListener);
        }
        repainter = new MonthModelListener() {
            public void monthChanged(MonthModelEvent event) {
                monthView.repaint();
            }

            public void todayChanged(MonthModelEvent event) {
                monthView.repaint();
            }
        };
        monthView.getMonthModel().addMonthModelListener(repainter);
        colors = e -> {
            if ("foreground".equals(e.getPropertyName())) {
                updateForeground();
            }
        };
        monthView.addPropertyChangeListener(colors);
    }

    protected void uninstallListeners() {
        if (todayComponent != null) {
            todayComponent.removeMouseListener(todayMouseListener);
        }
        monthView.getMonthModel().removeMonthModelListener(repainter);
        monthView.removePropertyChangeListener(colors);
    }

    /** Selects today when the today component is clicked. */
    protected MouseListener createTodayMouseListener() {
        return new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                DateSelectionModel dsm = monthView.getDateSelectionModel();
                if (monthView.isEnabled() && dsm.isDateSelectable(monthView.getMonthModel().getToday())) {
                    dsm.setDateSelectionIterval(monthView.getMonthModel().getToday(), monthView.getMonthModel().getToday());
                }
            }
        };
    }

    protected JButton createNextMonthButton() {
        return new BasicArrowButton(SwingConstants.EAST);
    }

    protected JButton createPreviousMonthButton() {
        return new BasicArrowButton(SwingConstants.WEST);
    }

    protected JComponent createTodayComponent() {
        String pattern = ResourceBundle.getBundle("com.standbysoft.component.date.swing.monthview", monthView.getLocale())
                .getString("Calendar.todayLabel");
        return new JButton(new MessageFormat(pattern, monthView.getLocale()).format(new Object[] { monthView.getMonthModel().getToday() }));
    }

    protected void updateMonthBackground() {
        for (Object month : months) {
            ((JMonth) month).setMonthBackground(monthView.getMonthBackground());
        }
    }

    protected void updateForeground() {
        for (Object month : months) {
            ((JMonth) month).setForeground(monthView.getForeground());
        }
    }

    protected LayoutManager createLayout() {
        return new FlowLayout();
    }

    /** Paints the shown month's name and year between the two buttons. */
    public void paint(Graphics g, JComponent c) {
        String title = new SimpleDateFormat("MMMM yyyy", c.getLocale()).format(monthView.getMonthModel().getMonth().getTime());
        Rectangle left = previousButton.getBounds();
        Rectangle right = nextButton.getBounds();
        g.setColor(c.getForeground());
        g.setFont(c.getFont());
        FontMetrics fm = g.getFontMetrics();
        int x = left.x + left.width + (right.x - left.x - left.width - fm.stringWidth(title)) / 2;
        g.drawString(title, x, left.y + (left.height + fm.getAscent() - fm.getDescent()) / 2);
    }
}
