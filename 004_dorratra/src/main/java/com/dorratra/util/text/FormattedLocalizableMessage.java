/*
 * Message made of a pattern key plus parameters, each held as an ILocalizableMessage. At render
 * time every parameter is rendered first with the same localizer, and the results then fill the
 * key's pattern. Plain-string parameters are wrapped either as literal LocalizedMessage text or,
 * when flagged, as SimpleLocalizableMessage. It serializes by hand, writing the key and then the
 * parameter array.
 */
package com.dorratra.util.text;

import com.dorratra.wilyassert.Assertion;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class FormattedLocalizableMessage implements ILocalizableMessage, Externalizable {
	private static final long serialVersionUID = 4053469815997991262L;

	/**
	 * Pattern key passed to the localizer's formatting method; writeExternal needs it to be
	 * non-null, since writeUTF does not accept null.
	 */
	private String fKey;
	/**
	 * One entry per pattern argument, in placeholder order; each element must be serializable so
	 * writeExternal can write it.
	 */
	private ILocalizableMessage[] fParameters;
	/**
	 * Public no-arg constructor, which Externalizable needs so readExternal can fill the fields.
	 */
	public FormattedLocalizableMessage() { super(); }
	/**
	 * parametersNeedLocalization must be at least as long as parameters. Flagged strings become
	 * SimpleLocalizableMessage, the rest become LocalizedMessage, which returns its text unchanged
	 * and stores a null as "null".
	 */
	public FormattedLocalizableMessage(String key, String[] parameters, boolean[] parametersNeedLocalization){
		super();
		fKey = key;
		fParameters = new ILocalizableMessage[parameters.length]; //non-localized messages can just be returned directly
		for (int i=0; i < parameters.length; i++)
			if (parametersNeedLocalization[i]) fParameters[i] = new SimpleLocalizableMessage(parameters[i]);
			else fParameters[i] = new LocalizedMessage(parameters[i]);
	}
	/**
	 * Every parameter is taken as literal text, and none is looked up.
	 */
	public FormattedLocalizableMessage(String key, String[] parameters) {
		super();
		fKey = key;
		fParameters = new ILocalizableMessage[parameters.length]; //non-localized messages can just be returned directly
		for (int i=0; i < parameters.length; i++)
			fParameters[i] = new LocalizedMessage(parameters[i]);
	}
	/**
	 * Keeps the caller's array as given rather than copying it; both the array and each element
	 * are asserted non-null.
	 */
	public FormattedLocalizableMessage(String key, ILocalizableMessage[] parameters){
		super();
		Assertion.wilyAssert(parameters != null);
		for (int i=0; i < parameters.length; i++)
			Assertion.wilyAssert(parameters[i] != null);
		fKey = key;
		fParameters = parameters;
	}
	public FormattedLocalizableMessage(String key, String parameterOne, boolean parameterOneNeedsLocalization) { this(key, new String[] { parameterOne }, new boolean[] { parameterOneNeedsLocalization }); }
	public FormattedLocalizableMessage(String key, String parameterOne, boolean parameterOneNeedsLocalization, String parameterTwo, boolean parameterTwoNeedsLocalization) {
		this(key, new String[] { parameterOne, parameterTwo },  new boolean[] { parameterOneNeedsLocalization, parameterTwoNeedsLocalization });
	}
	public FormattedLocalizableMessage(String key, String parameterOne, boolean parameterOneNeedsLocalization, String parameterTwo, boolean parameterTwoNeedsLocalization, String parameterThree, boolean parameterThreeNeedsLocalization){
		this(key, new String[] { parameterOne, parameterTwo, parameterThree }, new boolean[] { parameterOneNeedsLocalization, parameterTwoNeedsLocalization, parameterThreeNeedsLocalization });
	}
	public FormattedLocalizableMessage(String key, String parameterOne, boolean parameterOneNeedsLocalization, String parameterTwo, boolean parameterTwoNeedsLocalization, String parameterThree, boolean parameterThreeNeedsLocalization, String parameterFour, boolean parameterFourNeedsLocalization){
		this(key, new String[] { parameterOne, parameterTwo, parameterThree, parameterFour }, new boolean[] { parameterOneNeedsLocalization, parameterTwoNeedsLocalization, parameterThreeNeedsLocalization, parameterFourNeedsLocalization });
	}
	public FormattedLocalizableMessage(String key, String parameterOne, boolean parameterOneNeedsLocalization, String parameterTwo, boolean parameterTwoNeedsLocalization, String parameterThree, boolean parameterThreeNeedsLocalization, String parameterFour, boolean parameterFourNeedsLocalization, String parameterFive, boolean parameterFiveNeedsLocalization){
		this(key, new String[] { parameterOne, parameterTwo, parameterThree, parameterFour, parameterFive }, new boolean[] { parameterOneNeedsLocalization, parameterTwoNeedsLocalization, parameterThreeNeedsLocalization, parameterFourNeedsLocalization, parameterFiveNeedsLocalization });
	}
	public FormattedLocalizableMessage(String key, String parameterOne, boolean parameterOneNeedsLocalization, String parameterTwo, boolean parameterTwoNeedsLocalization, String parameterThree, boolean parameterThreeNeedsLocalization, String parameterFour, boolean parameterFourNeedsLocalization, String parameterFive, boolean parameterFiveNeedsLocalization, String parameterSix, boolean parameterSixNeedsLocalization){
		this(key, new String[] { parameterOne, parameterTwo, parameterThree, parameterFour, parameterFive, parameterSix }, new boolean[] { parameterOneNeedsLocalization, parameterTwoNeedsLocalization, parameterThreeNeedsLocalization, parameterFourNeedsLocalization, parameterFiveNeedsLocalization, parameterSixNeedsLocalization });
	}
	/**
	 * The plain-string overloads pass false for every flag, so their parameters stay literal.
	 */
	public FormattedLocalizableMessage(String key, String parameterOne) { this(key, parameterOne, false); }
	public FormattedLocalizableMessage(String key, String parameterOne, String parameterTwo) { 	this(key, parameterOne, false, parameterTwo, false); }
	public FormattedLocalizableMessage(String key, String parameterOne, String parameterTwo, String parameterThree) { this(key, parameterOne, false, parameterTwo, false, parameterThree, false); }
	public FormattedLocalizableMessage(String key, String parameterOne, String parameterTwo, String parameterThree, String parameterFour) { this(key, parameterOne, false, parameterTwo, false, parameterThree, false, parameterFour, false); }
	
	/**
	 * These overloads accept already-built messages, so nested formatted or compound messages can
	 * serve as arguments.
	 */
	public FormattedLocalizableMessage(String key, ILocalizableMessage parameterOne) { this(key, new ILocalizableMessage[] { parameterOne }); }
	public FormattedLocalizableMessage(String key, ILocalizableMessage parameterOne, ILocalizableMessage parameterTwo) { 	this(key, new ILocalizableMessage[] { parameterOne, parameterTwo }); }
	public FormattedLocalizableMessage(String key, ILocalizableMessage parameterOne, ILocalizableMessage parameterTwo, ILocalizableMessage parameterThree) { this(key, new ILocalizableMessage[] { parameterOne, parameterTwo, parameterThree }); }
	public FormattedLocalizableMessage(String key, ILocalizableMessage parameterOne, ILocalizableMessage parameterTwo, ILocalizableMessage parameterThree, ILocalizableMessage parameterFour) { this(key, new ILocalizableMessage[] { parameterOne, parameterTwo, parameterThree, parameterFour }); }
	/**
	 * Renders every parameter before formatting, so nested messages resolve depth-first; for key
	 * "k" with parameters {literal "5", flagged "unit"}, the localizer formats "k" with {"5",
	 * lookup of "unit"}.
	 */
	public String ILocalizableMessage_getLocalizedMessage(IStringLocalizer localizer) {
		String localizedMessage = null;
		String[] localizedParameters = new String[ fParameters.length ];
		for (int i=0; i < fParameters.length; i++)
			localizedParameters[i] = fParameters[i].ILocalizableMessage_getLocalizedMessage(localizer);
		localizedMessage = localizer.IStringLocalizer_getFormattedLocalizedString(fKey, localizedParameters);
		return localizedMessage;
	}
	
	/**
	 * The read order must match writeExternal: the key first, then the parameter array.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		fKey = in.readUTF();
		fParameters = (ILocalizableMessage[]) in.readObject();
		
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(fKey);
		out.writeObject(fParameters);
	}

}
