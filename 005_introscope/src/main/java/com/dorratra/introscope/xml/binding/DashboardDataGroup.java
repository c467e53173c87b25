/*
 * A data group carrying a repeated Dashboard element in a list created on first access. Callers
 * add to the list returned by getDashboard, since there is no setter. unsetDashboard discards the
 * list, and isSetDashboard treats a null list and an empty list alike as unset.
 */
package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DashboardDataGroup", propOrder = {
    "dashboard"
})
public class DashboardDataGroup
    extends DataGroupType
{

    @XmlElement(name = "Dashboard")
    protected List<DashboardType> dashboard;

    public List<DashboardType> getDashboard() {
        if (dashboard == null) {
            dashboard = new ArrayList<DashboardType>();
        }
        return this.dashboard;
    }

    public boolean isSetDashboard() {
        return ((this.dashboard!= null)&&(!this.dashboard.isEmpty()));
    }

    public void unsetDashboard() {
        this.dashboard = null;
    }

}
