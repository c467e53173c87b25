package com.dorratra.util.texthelp;

/**
 * An <code>IHelpProviderListSupplier</code> provides a list of 
 * {@link ISingleCommandHelpProvider}s to a {@link TextualHelpProvider}, which
 * formats them as help text.
 */
public interface IHelpProviderListSupplier
{
	/**
	 * The result must not be null, because printHelp reads its length without a check.
	 */
	ISingleCommandHelpProvider[] ICommandListSupplier_getHelpProviders();
}
