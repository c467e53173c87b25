// Stand-in for the standbysoft date component (not served anywhere): base of the date components' UIs.
package com.standbysoft.component.date.swing.plaf;

import javax.swing.plaf.ComponentUI;

public abstract class DateUI extends ComponentUI {
}
