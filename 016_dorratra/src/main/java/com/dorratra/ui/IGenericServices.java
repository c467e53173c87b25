/*
 * Bundles accessors for eight shared services: version, module feedback channel, interval
 * heartbeat, string localizer, image broker, extended action monitor, selection broker and text
 * edit action broker. A user interface class, such as the help frame passing it to its superclass,
 * can then receive all of them through one constructor argument.
 */
package com.dorratra.ui;

import com.dorratra.ui.image.ImageBroker;
import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.TextEditActionBroker;
import com.dorratra.ui.selection.SelectionBroker;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.heartbeat.IntervalHeartbeat;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.version.IVersion;

/*
	Common services shared by user interface classes, gathered into one structure.
*/

public interface IGenericServices {

	public IVersion IGenericServices_getVersion();

	public IModuleFeedbackChannel IGenericServices_getModuleFeedback();

	public IntervalHeartbeat IGenericServices_getHeartbeat();

	public IStringLocalizer IGenericServices_getStringLocalizer();

	public ImageBroker IGenericServices_getImageBroker();

	public ExtendedActionMonitor IGenericServices_getExtendedActionMonitor();

	public SelectionBroker IGenericServices_getSelectionBroker();

	public TextEditActionBroker IGenericServices_getTextEditActionBroker();

}
