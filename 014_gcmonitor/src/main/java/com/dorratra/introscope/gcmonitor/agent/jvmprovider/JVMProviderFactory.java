package com.dorratra.introscope.gcmonitor.agent.jvmprovider;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.gcmonitor.ui.Messages;

/**
 * The Class JVMProviderFactory.
 */
public class JVMProviderFactory {

	/** The Constant SUN_JVM. */
	private static final int SUN_JVM = 1;

	/** The Constant IBM_JVM. */
	private static final int IBM_JVM = 2;

	/** The Constant JROCKIT_JVM. */
	private static final int JROCKIT_JVM = 3;

	/** The Constant HP_JVM. */
	private static final int HP_JVM = 4;
	
	private static final int OPENJDK_JVM = 5;

	/** The sun. */
	public static String SUN = "Java HotSpot"; //$NON-NLS-1$

	/** The jrockit. */
	public static String JROCKIT = "BEA JRockit"; //$NON-NLS-1$

	/** The ibm. */
	public static String IBM = "IBM J9"; //$NON-NLS-1$

	/** The hp. */
	public static String HP = "HP"; //$NON-NLS-1$
	
	/** The sap. */
	public static String SAP = "SAP"; //$NON-NLS-1$
	
	/** The OpenJDK. */
	public static String OPENJDK = "OpenJDK";

	/** The jvm type. */
	private int jvmType = 0;

	/** The jvm provider factory. */
	private static JVMProviderFactory providerFactory = new JVMProviderFactory();

	/**
	 * Gets the single instance of JVMProviderFactory.
	 * 
	 * @return single instance of JVMProviderFactory
	 */
	public static JVMProviderFactory getInstance() {
		return providerFactory;
	}

	/**
	 * Gets the jVM provider.
	 * 
	 * @param agent
	 *            the agent
	 * @return the jVM provider
	 */
	public JVMProvider getJVMProvider(IAgent agent) {
		// A missing java.vm.name yields null, which getJvmType maps to an unsupported type.
		String jvm = System.getProperty("java.vm.name"); //$NON-NLS-1$
		return getJVMProvider(agent, jvm);
	}

	/**
	 * Gets the jVM provider.
	 * 
	 * @param agent
	 *            the agent
	 * @param jvm
	 *            the jvm
	 * @return the jVM provider
	 */
	public JVMProvider getJVMProvider(IAgent agent, String jvm) {
		JVMProvider jvmProvider = null;
		// Sets the shared jvmType field rather than returning it, so concurrent calls on this
		// singleton can see each other's type.
		getJvmType(jvm);
		switch (jvmType) {
		case SUN_JVM:
		// OpenJDK uses the same MXBean provider as HotSpot.
		case OPENJDK_JVM:
			jvmProvider = new SunJVMProvider(agent, jvm);
			break;
		case IBM_JVM:
			jvmProvider = new IbmJVMProvider(agent, jvm);
			break;
		// JRockit, HP and unrecognized JVMs produce a null provider after an info message.
		default:
			Object[] args = new Object[] { jvm };
			agent.IAgent_getModuleFeedback().info(Messages.getString("GCMonitorExtn.NotSupported", args)); //$NON-NLS-1$
		}
		return jvmProvider;
	}
	

	/**
	 * Determines the jvm type from the jvm name and stores it in jvmType.
	 * 
	 * @param jvm
	 *            the jvm
	 */
	private void getJvmType(String jvm) {
		// Reset first so that an unmatched name never keeps the type from an earlier call.
		jvmType = 0;
		if(jvm != null) {
		// SAP matches anywhere in the name and is checked before the other prefixes, so it takes
		// the HotSpot provider.
		if (jvm.startsWith(SUN) || jvm.contains(SAP)) {
			jvmType = SUN_JVM;
		} else if (jvm.startsWith(JROCKIT)) {
			jvmType = JROCKIT_JVM;
		} else if (jvm.startsWith(IBM)) {
			jvmType = IBM_JVM;
		} else if (jvm.startsWith(HP)) {
			jvmType = HP_JVM;
		} else if (jvm.startsWith(OPENJDK)) {
			jvmType = OPENJDK_JVM;
		}
		}
	}
}
