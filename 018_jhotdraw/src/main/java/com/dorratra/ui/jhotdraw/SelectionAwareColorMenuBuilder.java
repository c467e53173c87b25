/*
 * Fills a property-change menu with color choices: thirteen preset colors, an entry that opens a
 * full color chooser, and a no-color entry. Each entry is a compound action whose steps first
 * yield a key-value pair for the builder's property key and then reach a wrapper that trackAction
 * ties to the entry's outermost action. All three kinds are wrapped by
 * WilyUIUtilities.makeMonitoredReportingAction, but only the presets get a further wrapper from
 * the selection broker that forces queued selection changes.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.util.ColorMap;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.WilyUIUtilities;
import com.dorratra.ui.action.ChooseColorAction;
import com.dorratra.ui.action.CompoundExtendedAction;
import com.dorratra.ui.action.DummyProducingExtendedAction;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.action.MutableExtendedActionWrapper;
import com.dorratra.util.KeyValuePair;

import java.awt.Color;
import java.awt.Component;

/**
 * Builder of menus that provide a selection-aware color selection UI.
 * 
 */
public class SelectionAwareColorMenuBuilder extends ASelectionAwarePropertyChangeMenuBuilder {

	/**
	 * Width and height in pixels passed to SolidColorIcon for each preset entry.
	 */
	private final static int kColorIconWidth = 16;
	private final static int kColorIconHeight = 16;

	public SelectionAwareColorMenuBuilder(IGenericServices genericServices,
		Component parentComponent, String colorBasedPropertyKey) {
		super(genericServices, parentComponent, colorBasedPropertyKey);
	}

	/* (non-Javadoc)
	 * @see com.dorratra.ui.jhotdraw.ASelectionAwarePropertyChangeMenuBuilder#doInit()
	 */
	protected void doInit() {
		// Each preset pairs a localized name with a fixed RGB color built here.
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("WhiteColorName"), new Color(
				255, 255, 255));
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("BlackColorName"), new Color(
				0, 0, 0));
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("RedColorName"), new Color(
				255, 51, 51));
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("PinkColorName"), new Color(
				251, 152, 152));
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("OrangeColorName"), new Color(
				255, 203, 51));
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("YellowColorName"), new Color(
				255, 237, 117));
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("GreenColorName"), new Color(
				109, 229, 130));
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("CyanColorName"), new Color(
				145, 236, 253));
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("BlueColorName"), new Color(
				88, 88, 222));
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("VioletColorName"), new Color(
				109, 29, 157));
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("MagentaColorName"), new Color(
				222, 88, 210));
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("LightGrayColorName"), new Color(
				204, 204, 204));
		createColorAction(getStringLocalizer().IStringLocalizer_getLocalizedString("GrayColorName"), new Color(
				139, 147, 153));

		// The chooser and no-color entries are created after all the presets.
		createOtherColorAction();
		createNoColorAction();
	}

	private IExtendedAction createColorAction(String name, Color c) {
		CompoundExtendedAction extendedAction = new CompoundExtendedAction(
				name, new SolidColorIcon(c, kColorIconWidth, kColorIconHeight));

		// Built once, so this entry always writes the same color under the property key.
		KeyValuePair pair = new KeyValuePair(getPropertyKey(), c);

		IExtendedAction producer = new DummyProducingExtendedAction(pair);

		MutableExtendedActionWrapper changePropertyActionWrapper = new MutableExtendedActionWrapper();

		// The producer goes in ahead of the wrapper, the same produce-then-apply order every entry
		// in this class uses.
		extendedAction.addExtendedAction(producer);
		extendedAction.addExtendedAction(changePropertyActionWrapper);

		IExtendedAction monitoredExtendedAction = WilyUIUtilities
				.makeMonitoredReportingAction(extendedAction,
						getGenericServices(), getParentComponent());

		// Only preset entries get this layer from the selection broker; the chooser and no-color
		// entries are tracked against their monitored action instead.
		IExtendedAction forcedSelectionChangeAction = getGenericServices()
				.IGenericServices_getSelectionBroker()
				.makeForceQueueSelectionChangesAction(monitoredExtendedAction);

		//now retarget our changeProperty action wrapper so that when dealing with selection changes we use the correct flavor
		trackAction(changePropertyActionWrapper, forcedSelectionChangeAction);

		// Returns the outermost action, the same one the wrapper was tracked against.
		return forcedSelectionChangeAction;
	}

	/**
	 * Provides access to a full color picker.
	 */
	private IExtendedAction createOtherColorAction() {
		// Carries a localized label only, without a color icon.
		CompoundExtendedAction extendedAction = new CompoundExtendedAction(
				getStringLocalizer().IStringLocalizer_getLocalizedString("OtherWithTrailingEllipsis"));

		MutableExtendedActionWrapper changePropertyActionWrapper = new MutableExtendedActionWrapper();

		// Steps are added as chooser, then a converter that wraps a consumed value into a pair
		// under the property key, then the wrapper.
		extendedAction.addExtendedAction(new ChooseColorAction(getParentComponent(), getStringLocalizer().IStringLocalizer_getLocalizedString("ChooseColorDialogTitle")));
		extendedAction.addExtendedAction(new ProductToKeyValuePairAction(
				getPropertyKey()));
		extendedAction.addExtendedAction(changePropertyActionWrapper);

		IExtendedAction monitoredExtendedAction = WilyUIUtilities
				.makeMonitoredReportingAction(extendedAction,
						getGenericServices(), getParentComponent());

		//now retarget our changeProperty action wrapper so that when dealing with selection changes we use the correct flavor
		trackAction(changePropertyActionWrapper, monitoredExtendedAction);

		return monitoredExtendedAction;
	}

	/**
	 * Provides a no color option.
	 */
	private IExtendedAction createNoColorAction() {
		CompoundExtendedAction extendedAction = new CompoundExtendedAction(
				getStringLocalizer().IStringLocalizer_getLocalizedString("NoneColorName"));

		// The value is whatever ColorMap.color gives for the shared None key, not a Color built in
		// this class.
		KeyValuePair pair = new KeyValuePair(getPropertyKey(),
				ColorMap.color(KFigureAttributeConstants.kNoneColorMapStringKey));

		IExtendedAction producer = new DummyProducingExtendedAction(pair);

		MutableExtendedActionWrapper changePropertyActionWrapper = new MutableExtendedActionWrapper();

		extendedAction.addExtendedAction(producer);
		extendedAction.addExtendedAction(changePropertyActionWrapper);

		IExtendedAction monitoredExtendedAction = WilyUIUtilities
				.makeMonitoredReportingAction(extendedAction,
						getGenericServices(), getParentComponent());

		//now retarget our changeProperty action wrapper so that when dealing with selection changes we use the correct flavor
		trackAction(changePropertyActionWrapper, monitoredExtendedAction);

		return monitoredExtendedAction;
	}
}
