// Stand-in for the standbysoft date component (not served anywhere): a text field holding one date.
package com.standbysoft.component.date.swing;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextField;

public class JDateField extends JTextField {

    public void setSelectedDate(Date date) {
        setText(date == null ? "" : DateFormat.getDateTimeInstance().format(date));
    }
}
