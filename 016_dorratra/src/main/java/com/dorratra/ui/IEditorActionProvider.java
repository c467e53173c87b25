/*
 * Exposes three extended actions, one each for new, add and apply.
 */
package com.dorratra.ui;

import com.dorratra.ui.action.IExtendedAction;

public interface IEditorActionProvider
{
	public IExtendedAction IEditorCommandProvider_getNewAction();

	public IExtendedAction IEditorCommandProvider_getAddAction();

	public IExtendedAction IEditorCommandProvider_getApplyAction();

}
