/*
 * Contract for one check that returns its messages; kSuccessMessage is the shared success text.
 */
package com.dorratra.util.preflight.modules;

import com.dorratra.util.preflight.PreflightMessage;

public interface IPreflightModule
{

	public static final String kSuccessMessage = "Success";
	public PreflightMessage[] IPreflightModule_doCheck();

}
