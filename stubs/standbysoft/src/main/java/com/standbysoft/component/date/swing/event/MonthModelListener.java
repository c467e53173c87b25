// Stand-in for the standbysoft date component (not served anywhere).
package com.standbysoft.component.date.swing.event;

import java.util.EventListener;

public interface MonthModelListener extends EventListener {
    void monthChanged(MonthModelEvent event);

    void todayChanged(MonthModelEvent event);
}
