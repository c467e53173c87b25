// Stand-in for the standbysoft date component (not served anywhere).
package com.standbysoft.component.date.swing.event;

import java.util.EventObject;

public class MonthModelEvent extends EventObject {
    public MonthModelEvent(Object source) {
        super(source);
    }
}
