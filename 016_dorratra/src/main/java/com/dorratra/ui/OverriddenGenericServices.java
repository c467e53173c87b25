/*
 * Wraps a fallback IGenericServices and answers each of its eight getters with a locally supplied
 * service where one was given, or else by delegating to the fallback. The constructor stores the
 * fallback and the eight optional overrides once, and no setter exists, so the choice per feature
 * is fixed for the object's life. Each getter checks its field again on every call, so the
 * fallback is asked afresh each time for any feature not overridden.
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

public class OverriddenGenericServices implements IGenericServices
	{
	// the services used for every feature that is not overridden here
	private IGenericServices fDefaultServices = null;
	
	/**
	 * Each override field is either null, meaning delegate to the default services, or the service
	 * handed back unchanged by its getter; all are written only in the constructor.
	 */
	private IModuleFeedbackChannel fModuleFeedback = null;
	private IVersion fVersion = null;
	private IntervalHeartbeat fHeartbeat = null;
	private IStringLocalizer fStringLocalizer = null;
	private ImageBroker fImageBroker = null;
	private ExtendedActionMonitor fExtendedActionMonitor = null;
	private SelectionBroker fSelectionBroker = null;
	private TextEditActionBroker fTextEditActionBroker = null;

	// used to populate the features of this instance as warranted - the values in this object will be used if non-null
	public OverriddenGenericServices(
		IGenericServices defaultServices,
		IModuleFeedbackChannel overridingModuleFeedback,
		IVersion overridingVersion,
		IntervalHeartbeat overridingHeartbeat,
		IStringLocalizer overridingStringLocalizer,
		ImageBroker overridingImageBroker,
		ExtendedActionMonitor overridingExtendedActionMonitor,
		SelectionBroker overridingSelectionBroker,
		TextEditActionBroker overridingTextEditActionBroker)
		{
		// Not checked for null: if it is null, any getter whose override is also null throws a
		// NullPointerException.
		fDefaultServices = defaultServices;
		
		fModuleFeedback = overridingModuleFeedback;
		fVersion = overridingVersion;
		fHeartbeat = overridingHeartbeat;
		fStringLocalizer = overridingStringLocalizer;
		fImageBroker = overridingImageBroker;
		fExtendedActionMonitor = overridingExtendedActionMonitor;
		fSelectionBroker = overridingSelectionBroker;
		fTextEditActionBroker = overridingTextEditActionBroker;
		}
	
	// a convenience constructor for when only the action and selection brokers are overridden
	public OverriddenGenericServices(
		IGenericServices defaultServices,
		ExtendedActionMonitor overridingExtendedActionMonitor,
		SelectionBroker overridingSelectionBroker,
		TextEditActionBroker overridingTextEditActionBroker)
	{
		// Chaining with nulls means module feedback, version, heartbeat, localizer and image
		// broker always come from the default services; for example, getVersion on such an
		// instance returns defaultServices.IGenericServices_getVersion().
		this(defaultServices,
			null /*overridingModuleFeedback*/,
			null /*overridingVersion*/,
			null /*overridingHeartbeat*/,
			null /*overridingStringLocalizer*/,
			null /*overridingImageBroker*/,
			overridingExtendedActionMonitor,
			overridingSelectionBroker,
			overridingTextEditActionBroker);
	}

	// IGenericServices methods
	
	public IModuleFeedbackChannel IGenericServices_getModuleFeedback()
		{
		// Only null selects the fallback, so an override cannot be turned off after construction
		// except by building a new instance.
		if (fModuleFeedback == null)
			{
			return fDefaultServices.IGenericServices_getModuleFeedback();
			}
		else
			{
			return fModuleFeedback;
			}
		}
		
	public IVersion IGenericServices_getVersion()
		{
		if (fVersion == null)
			{
			return fDefaultServices.IGenericServices_getVersion();
			}
		else
			{
			return fVersion;
			}
		}
	
	public IntervalHeartbeat IGenericServices_getHeartbeat()
		{
		if (fHeartbeat == null)
			{
			return fDefaultServices.IGenericServices_getHeartbeat();
			}
		else
			{
			return fHeartbeat;
			}
		}
		
	public IStringLocalizer IGenericServices_getStringLocalizer()
		{
		if (fStringLocalizer == null)
			{
			return fDefaultServices.IGenericServices_getStringLocalizer();
			}
		else
			{
			return fStringLocalizer;
			}
		}
		
	public ImageBroker IGenericServices_getImageBroker()
		{
		if (fImageBroker == null)
			{
			return fDefaultServices.IGenericServices_getImageBroker();
			}
		else
			{
			return fImageBroker;
			}
		}
		
	public ExtendedActionMonitor IGenericServices_getExtendedActionMonitor()
		{
		if (fExtendedActionMonitor == null)
			{
			return fDefaultServices.IGenericServices_getExtendedActionMonitor();
			}
		else
			{
			return fExtendedActionMonitor;
			}
		}
	
	public SelectionBroker IGenericServices_getSelectionBroker()
		{
		if (fSelectionBroker == null)
			{
			return fDefaultServices.IGenericServices_getSelectionBroker();
			}
		else
			{
			return fSelectionBroker;
			}
		}
	
	/**
	 * A null passed as the third broker to the four-argument constructor also lands here and falls
	 * back to the default services.
	 */
	public TextEditActionBroker IGenericServices_getTextEditActionBroker()
		{
		if (fTextEditActionBroker == null)
			{
			return fDefaultServices.IGenericServices_getTextEditActionBroker();
			}
		else
			{
			return fTextEditActionBroker;
			}
		}
		
	}
