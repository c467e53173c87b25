package com.dorratra.ui.swing;

import com.dorratra.ui.IGenericServices;
import com.dorratra.wilyassert.Assertion;

import java.awt.Component;
import java.lang.reflect.Method;

/**
 * An AValidatableConsumerProducerModalDialog may consume an object via setConsumable,
 * produce an object via getProduction, or both.
 * 
 * Whether the dialog is a producer or a consumer is determined by introspection:
 * a subclass is a producer if it overrides getProduction and a consumer if it
 * overrides setConsumable.
 */
public abstract class AValidatableConsumerProducerModalDialog extends AValidatableModalDialog 
{

	/*
	 * The methods found to be declared in this class are not overridden by the subclass.
	 */
	private static final String kMyClassName = AValidatableConsumerProducerModalDialog.class.getName();

	/**
	 * These must match the public method names exactly. After a rename, the lookup fails and the
	 * assertion fires.
	 */
	private static final String kProductionMethodName = "getProduction";
	private static final String kConsumableMethodName = "setConsumable";
		
	/**
	 * Construct an AValidatableConsumerProducerModalDialog.
	 * @param genericservices
	 * @param parentcomponent
	 * @param title
	 */
	protected AValidatableConsumerProducerModalDialog(
		IGenericServices genericservices,
		Component parentcomponent,
		String title) 
	{
		super(genericservices, parentcomponent, title);
	}

	public Object getProduction()
	{
		// Returning null without overriding marks the dialog as not a producer.
		return null;
	}

	public void setConsumable(Object production)
	{
		
	}

	/** 
	 * Is this dialog a producer? Determined at runtime by checking whether
	 * getProduction is declared in a subclass.<p>
	 * Fails an assertion if the reflective getMethod doesn't succeed.
	 * @return true if the object is a producer.
	 */
	public boolean isProducer() {
		// A null parameter array means the no-argument overload.
		return overridesMethod(kProductionMethodName, null);
	}

    /** 
     * Is this dialog a consumer? Determined at runtime by checking whether
     * setConsumable is declared in a subclass.<p>
     * Fails an assertion if the reflective getMethod doesn't succeed.
     * @return true if the object is a consumer.
     */
    public boolean isConsumer() {
        return overridesMethod(kConsumableMethodName, new Class[] { Object.class });
    }

    /*
	 * Whether the public method with the given name and parameter types is declared
	 * somewhere other than this class. Fails an assertion if the method can't be found.
	 */
	private boolean overridesMethod(String methodName, Class[] args) {
		Class myClass = getClass();
		Method m = null;
		Class declClass = null;
        try {
            // getMethod searches public methods including inherited ones and reports the most
            // derived declaration. An override in any subclass therefore counts.
            m = myClass.getMethod(methodName, args);
            declClass = m.getDeclaringClass();
        } catch (NoSuchMethodException e) {
            Assertion.wilyFail(methodName + " is not declared in " + kMyClassName);
            e.printStackTrace();
        }
        // A failed lookup leaves declClass null and reports no override.
        if (declClass == null || declClass.getName().equals(kMyClassName))
			return false;
		else
			return true;
	}
}
