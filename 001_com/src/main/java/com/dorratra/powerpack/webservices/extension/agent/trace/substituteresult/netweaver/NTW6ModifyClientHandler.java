/*
 * Builds one WSDM client feature from the client observation config and places it at the front of
 * a GlobalFeatures list. It also puts a new WSDMClientProtocol at index 0 of a ProtocolList. The
 * feature is built lazily in the nested holder's static initializer, so the first getWsdmFeature
 * call runs getWSDMHandler. If that build fails, the feature stays null and modifyFeaturesList
 * returns its input unchanged. prependWSDMHandler either swaps a same-named feature in place or
 * grows the array by one with ours first.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.netweaver;

import com.sap.engine.services.webservices.jaxrpc.wsdl2java.ProtocolList;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.lpapi.FeatureType;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.lpapi.GlobalFeatures;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.lpapi.PropertyType;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.extension.agent.WSDMHandlerInstantiationException;
import com.dorratra.powerpack.webservices.handlers.netweaver.client.WSDMClientProtocol;

import java.util.Enumeration;
import java.util.Hashtable;

public class NTW6ModifyClientHandler {

	/**
	 * Holder idiom: the JVM runs the static block once, on first access to wsdmFeature, and class
	 * initialization is serialized across threads by the language rules.
	 */
	private static class FeatureHolder {
		/**
		 * If the build fails, this stays null for the life of the class, because a static
		 * initializer never runs again.
		 */
		public static FeatureType wsdmFeature = null;

		static {
			try {
				wsdmFeature = getWSDMHandler(WSMUtils.getWSDMHandlerConfig(WsdmHandlerUtil.sCLIENT_OBSERVATION_TYPE));
			} catch (WSDMHandlerInstantiationException e) {
				// getWSDMHandler wraps every Throwable except ThreadDeath in this exception, so a
				// failed build is logged here and the feature is left null.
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
	
	public static FeatureType getWsdmFeature() {
		return FeatureHolder.wsdmFeature;
	}
	
	/**
	 * Example: [A,B] with neither named like ours becomes [ours,A,B]. If B has our name, the
	 * result is [A,ours] at the same length. A null container gets a fresh one holding only
	 * [ours].
	 */
	private static GlobalFeatures prependWSDMHandler(GlobalFeatures globalFeatures, FeatureType feature) {

		boolean isExists = false;
		GlobalFeatures gfeatures = globalFeatures;
		FeatureType[] features = null;
		FeatureType[] perm;
		try {
			// The catch below returns the original argument, so a failure after this point still
			// hands back null, not the fresh container.
			if (globalFeatures == null) {
				gfeatures = new GlobalFeatures();
			}
			features = gfeatures.getFeature();
			if (features != null) {

				for (int i = 0; i < features.length; i++) {
					// Features match on equal names. A feature with a null name throws here, and
					// the catch then returns the input.
					if (features[i].getName().equals(feature.getName())) {

						// On a match, this writes into the array that getFeature returned rather
						// than building a new one.
						features[i] = feature;
						isExists = true;
						WSMUtils.getLogger().debug("Feature Already Exists");
						break;
					}
				}
				WSMUtils.getLogger().debug("Feature does not exist.Add the Feature"); 
				if (!isExists) {
					perm = new FeatureType[features.length + 1];
					// Shifting every element one slot right frees index 0 for our feature.
					System.arraycopy(features, 0, perm, 1, features.length);
					perm[0] = feature;
					features = perm;
				}
			} else {//no feature? create a feature collection and add ours
				features = new FeatureType[1];
				features[0] = feature;
				WSMUtils.getLogger().debug("Adding Feature");
			}
			// The array is set back on the container in both the replace and the grow case.
			gfeatures.setFeature(features);
			printFeatures(gfeatures);

			return gfeatures;

		}

		catch (Exception e) {
			WSMUtils.getLogger().trace(WSMUtils.getModule(),
					e.toString());
			// Any failure returns the input, so the caller keeps its features.
			return globalFeatures;
		}
	}

	public static void insertFeature(FeatureType feature, FeatureType[] features) {

	}

	/**
	 * The feature array is read only when debug is enabled. The caller has just set it to a
	 * non-null array.
	 */
	private static void printFeatures(GlobalFeatures gfeatures) {
		if (WSMUtils.getLogger().isDebugEnabled()) {
			WSMUtils.getLogger()
			.debug("Start Printing Client features");
			FeatureType[] newGlobalFeatures = gfeatures.getFeature();
			FeatureType currentFeatureType = null;
			int nSize = newGlobalFeatures.length;
			for (int i = 0; i < nSize; i++) {
				currentFeatureType = newGlobalFeatures[i];
				WSMUtils.getLogger().debug(
						new StringBuilder("FeatureType Name:"
								+ currentFeatureType.getName()).toString());
				WSMUtils.getLogger()
				.debug(new StringBuilder("FeatureType Protocol:"
						+ currentFeatureType.getProvider()).toString());
			}
			WSMUtils.getLogger()
			.debug("End Printing Client features");
		}
	}

	/**
	 * No duplicate check is made: each call inserts another new WSDMClientProtocol at index 0,
	 * pushing the existing entries back by one.
	 */
	public static ProtocolList modifyProtocolList(ProtocolList globalProtocols) {
		WSDMClientProtocol wsdmClientProtocol = new WSDMClientProtocol();
		if(globalProtocols == null) {
			globalProtocols = new ProtocolList();
		}
		globalProtocols.add(0, wsdmClientProtocol);
		return globalProtocols;
	}


	/**
	 * Log levels are refreshed before any logging in this call. Only ThreadDeath is caught here,
	 * because prependWSDMHandler already catches every Exception.
	 */
	public static GlobalFeatures modifyFeaturesList(GlobalFeatures globalFeatures) {
		GlobalFeatures newGlobalFeatures = globalFeatures;
		WSMUtils.refreshLogLevels();
		try {
			String message = new StringBuilder().append(Thread.currentThread())
			.append(" Getting Client global handler").toString();
			WSMUtils.getLogger().debug(message);
			// The first call here triggers the holder's initialization, and with it the feature
			// build.
			FeatureType wsdmFeature = getWsdmFeature();
			if (wsdmFeature != null) {
				newGlobalFeatures = prependWSDMHandler(globalFeatures, wsdmFeature);
			}
		} catch (ThreadDeath death) {
			return globalFeatures;
		}
		return newGlobalFeatures;
	}

	/**
	 * Each config entry becomes a PropertyType name/value pair, in enumeration order; for example,
	 * {a=1,b=2} gives two entries. Keys and values must be Strings, otherwise the cast fails and
	 * the error is wrapped. A null config leaves the property array null.
	 */
	private static FeatureType getWSDMHandler(Hashtable config)
	throws WSDMHandlerInstantiationException {
		FeatureType featureres = null;
		PropertyType[] result = null;
		String key = null;
		int i = 0;
		try {
			featureres = new FeatureType();
			featureres.setName("http://www.ca.com/wsdmclientfeature");
			featureres.setOriginal(true);
			featureres.setProvider("WSDMClientProtocol");
			if (config != null) {
				result = new PropertyType[config.size()];

				Enumeration keys = config.keys();
				while (keys.hasMoreElements()) {
					key = (String) keys.nextElement();
					result[i] = new PropertyType();
					result[i].setName(key);
					result[i].setValue((String) config.get(key));
					i++;
				}
			}
			featureres.setProperty(result);

			return featureres;

		} catch (ThreadDeath bomb) {
			throw bomb;
		} catch (Throwable bomb) {
			throw new WSDMHandlerInstantiationException(bomb);
		}
	}
}
