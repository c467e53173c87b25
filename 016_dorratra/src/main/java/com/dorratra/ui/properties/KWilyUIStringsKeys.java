/*
 * Constant resource-bundle keys for shared UI strings: calendar panel date, time and separator
 * titles, the Edit menu and its Select All item, undo and redo error messages, and the date–hour
 * separator.
 */
package com.dorratra.ui.properties;

public interface KWilyUIStringsKeys
{
	public static final String kCalendarPanelDateKey = "Calendar_Panel_Date_Title";
	public static final String kCalendarPanelTimeKey = "Calendar_Panel_Time_Title";
	public static final String kCalendarPanelTimeSeparatorKey = "Calendar_Panel_Time_Separator";
	/**
	 * Each menu label key has a mnemonic key beside it, and Select All also has an accelerator
	 * key, so all of a menu entry's text comes from one bundle.
	 */
	public static final String kEditMenuKey = "Edit_Menu_Key";
	public static final String kEditMenuMnemonicKey = "Edit_Menu_Mnemonic_Key";
	public static final String kSelectAllMenuKey = "Select_All_Menu_Key";
	public static final String kSelectAllMenuMnemonicKey = "Select_All_Menu_Mnemonic_Key";
	public static final String kSelectAllMenuAcceleratorKey = "Select_All_Menu_Accelerator_Key";
	public static final String kUndoableEditUndoErrorKey = "Undoable_Edit_Undo_Error_Key";
	public static final String kUndoableEditRedoErrorKey = "Undoable_Edit_Redo_Error_Key";
	public static final String kDateHourSeparatorKey = "Date_Hour_Separator_Key";
}
