/*
 * Registers a WSDMProtocolFactory under "WSDMProtocol" with the container registry. It also builds
 * a FeatureInfo bound to that protocol from the server observation config. Both steps run once, in
 * the nested holder's static initializer. modifyFeaturesList appends that feature to the end of a
 * FeatureInfo array, unless some entry already carries the WSDM protocol ID, compared without
 * case. A failed registration is only printed and does not stop the feature build. A failed build
 * leaves the feature null, and modifyFeaturesList then returns its input.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.netweaver;

import com.sap.engine.services.webservices.runtime.component.ProtocolFactoryRegistry;
import com.sap.engine.services.webservices.runtime.definition.ConfigImpl;
import com.sap.engine.services.webservices.runtime.definition.FeatureInfo;
import com.sap.engine.services.webservices.runtime.definition.PropertyDescriptorInterfaceImpl;
import com.sap.engine.services.webservices.server.WSContainer;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.extension.agent.WSDMHandlerInstantiationException;
import com.dorratra.powerpack.webservices.handlers.netweaver.server.WSDMProtocolFactory;

import java.util.Enumeration;
import java.util.Hashtable;

public class NTW6ModifyHandler {

	private static class FeatureHolder {
		public static FeatureInfo wsdmFeature = null;
		static {
			try {
				// Registration runs before the feature is built, and its failure is only printed.
				// The feature can therefore exist even when the factory was not registered.
				ProtocolFactoryRegistry protocolFactoryRegistry = WSContainer
				.getProtocolFactoryRegistry();
				// This protocol name must match the one set in getWSDMHandler and the one tested
				// in checkForDuplicates.
				protocolFactoryRegistry.registerProtocolFactory(
						"WSDMProtocol", new WSDMProtocolFactory(
								WSContainer.getServiceContext()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				// A WSDMHandlerInstantiationException from the build is logged by onError and
				// leaves wsdmFeature null.
				wsdmFeature = getWSDMHandler(WSMUtils.getWSDMHandlerConfig(WsdmHandlerUtil.sSERVER_OBSERVATION_TYPE));
			} catch (WSDMHandlerInstantiationException e) {
				onError(e);
			}
		}

		private static void onError(Exception e) {
			String message = new StringBuilder()
			.append(Thread.currentThread())
			.append(" Caught unexpected exception while modifying client handlers ")
			.append(e)
			.toString();
			WSMUtils.getLogger().error(message);
		}
	}

	public static FeatureInfo getWsdmFeature() {
		return FeatureHolder.wsdmFeature;
	}

	/**
	 * Adds the WSDM server feature after the existing global features. When a feature already
	 * carries the WSDM protocol, the result is the input.
	 */
	public static FeatureInfo[] modifyFeaturesList(
			FeatureInfo[] globalFeatures) {

		// Log levels are refreshed before any logging in this call.
		WSMUtils.refreshLogLevels();
		FeatureInfo[] newGlobalFeatures = globalFeatures;
		try {
			String message = new StringBuilder().append(Thread.currentThread())
			.append(" Getting global handler").toString();
			WSMUtils.getLogger().debug(message);
			// The first call here triggers the holder's initialization: both the factory
			// registration and the feature build.
			FeatureInfo wsdmFeature = getWsdmFeature();
			if (wsdmFeature != null) {

				newGlobalFeatures = appendWSDMHandler(globalFeatures, wsdmFeature);
			}
		} catch (ThreadDeath death) {
			return globalFeatures;
		}
		return newGlobalFeatures;
	}

	/**
	 * Returns a copy one slot longer with the WSDM feature last, e.g. 3 features give 4. It
	 * returns the input when a duplicate is found. The size message reads
	 * globalFeatures.length, so a null input throws here, outside the try.
	 */
	private static FeatureInfo[] appendWSDMHandler(
			FeatureInfo[] globalFeatures, FeatureInfo WSDMFeature) {
		WSMUtils.getLogger().debug("Server Protocol appendWSMDHandler..");
		String message = new StringBuilder().append(Thread.currentThread())
		.append(" [").append(
		"::appendWSDMHandler] ").append(
				" Appending WSDM handler to Global Features chain, size=")
				.append("actual global features ").append(
						globalFeatures.length).toString();
		WSMUtils.getLogger()
		.trace(WSMUtils.getModule(), message);
		FeatureInfo[] modifiedFeatures = globalFeatures;
		FeatureInfo[] actualFeatures = globalFeatures;
		try {
			// checkForDuplicates returns false for a null array, so the null test here is what
			// keeps a null array out of the copy. The length test passes for any array.
			if (!checkForDuplicates(actualFeatures) && actualFeatures != null
					&& actualFeatures.length >= 0) {
				int nSize = actualFeatures.length;
				modifiedFeatures = new FeatureInfo[nSize + 1];
				// An empty input skips the copy, which yields a one-element array holding only the
				// WSDM feature.
				if (nSize > 0) {
					System.arraycopy(actualFeatures, 0, modifiedFeatures, 0,
							nSize);
				}
				// the WSDM feature goes last
				modifiedFeatures[nSize] = WSDMFeature;
				printFeatures(modifiedFeatures);

			}
			return modifiedFeatures;
		} catch (Exception e) {
			// A null element makes checkForDuplicates throw, and the input is then returned
			// unchanged.
			return actualFeatures;
		}
	}

	/**
	 * Null entries are logged as such rather than dereferenced.
	 */
	private static void printFeatures(FeatureInfo[] modifiedFeatures) {
		if (WSMUtils.getLogger().isDebugEnabled()) {
			WSMUtils.getLogger()
			.debug("Start Printing server side feature");
			for (int i = 0; i < modifiedFeatures.length; i++) {
				FeatureInfo debugFeature = modifiedFeatures[i];
				if (debugFeature != null) {
					WSMUtils.getLogger().debug(
							new StringBuilder("Protocol:"
									+ debugFeature.getProtocolID())
									.toString());
					WSMUtils.getLogger().debug(
							new StringBuilder("FeatureName:"
									+ debugFeature.getFeatureName())
									.toString());
				} else {
					WSMUtils.getLogger().debug("Debug Featureis NULL");
				}
			}
			WSMUtils.getLogger()
			.debug("End Start Printing server side feature");

		}
	}

	/**
	 * Config values are wrapped as PropertyDescriptorInterfaceImpl before being added to
	 * ConfigImpl. A null config throws NullPointerException inside updateConfigValueTypes, and
	 * that error is wrapped in WSDMHandlerInstantiationException.
	 */
	public static FeatureInfo getWSDMHandler(Hashtable config)
	throws WSDMHandlerInstantiationException {
		FeatureInfo wsdmFeature = null;
		ConfigImpl cfg = null;
		try {
			wsdmFeature = new FeatureInfo();
			wsdmFeature.setName("http://www.ca.com/wsdmfeature");
			wsdmFeature.setProtocol("WSDMProtocol");
			config = updateConfigValueTypes(config);
			cfg = new ConfigImpl();
			cfg.addProperties(config);

			wsdmFeature.setConfiguration(cfg);
		
			return wsdmFeature;

		} catch (ThreadDeath bomb) {
			throw bomb;
		} catch (Throwable bomb) {
			throw new WSDMHandlerInstantiationException(bomb);
		}
	}

	/**
	 * Returns true at the first entry whose protocol ID equals "WSDMProtocol" ignoring case, so
	 * "wsdmprotocol" counts. Null IDs are skipped. A null or empty array gives false.
	 */
	public static boolean checkForDuplicates(FeatureInfo[] featureInfo) {
		boolean isWSDMProtocolFound = false;
		if (featureInfo == null || featureInfo.length == 0) {
			isWSDMProtocolFound = false;
		} else {

			String protocolName = null;
			int noOfFeature = featureInfo.length;
			for (int i = 0; i < noOfFeature; i++) {
				protocolName = featureInfo[i].getProtocolID();
				if (protocolName != null
						&& protocolName
						.equalsIgnoreCase("WSDMProtocol")) {
					isWSDMProtocolFound = true;
					break;
				} else {
					isWSDMProtocolFound = false;
				}
			}
		}
		return isWSDMProtocolFound;
	}

	/**
	 * Builds a new table and leaves the argument untouched. Each value is cast to String and
	 * wrapped with its own key, for example a=1 becomes a -> descriptor(a,"1").
	 */
	private static Hashtable updateConfigValueTypes(Hashtable config) {
		Hashtable updatedConfig = new Hashtable();

		String key = null;

		Enumeration keys = config.keys();
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			updatedConfig.put(key, new PropertyDescriptorInterfaceImpl(key,
					(String) config.get(key)));
		}

		return updatedConfig;

	}
}
