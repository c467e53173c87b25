package com.dorratra.properties;

/** 
 *	This interface contains keys to KCoreCommon strings. This allows us to 
 *	organize lookup of KCoreCommon strings.
 */
public interface KCoreCommonStringsKeys 
{

	//
	//	The following are KCoreCommon strings
	//
	/** Key for looking up OK text. */
	public static final String kOKKey = "OK";
	/** Key for looking up Yes text. */
	public static final String kYesKey = "Yes";
	/** Key for looking up No text. */
	public static final String kNoKey = "No";
	/** Key for looking up Cancel text. */
	public static final String kCancelKey = "Cancel";
	/** Key for looking up Save text. */
	public static final String kSaveKey = "Save";
	/** Key for looking up Save As... text. */
	public static final String kSaveAsKey = "SaveAs";
	/** Key for looking up Save and Rename text. */
	public static final String kSaveAndRenameKey = "SaveAndRename";
	/** Key for looking up Empty text. */
	public static final String kEmptyKey = "Empty";
	/** Key for looking up Empty mnemonic. */
	public static final String kEmptyMnemonic = "Empty_Mnemonic"; //$NON-NLS-1$
	/** Key for looking up Close text. */
	public static final String kCloseKey = "Close";
	/** Key for looking up Close mnemonic. */
	public static final String kCloseMnemonic = "Close_Mnemonic"; //$NON-NLS-1$
	/** Key for looking up Edit... text. */
	public static final String kEditKey = "Edit";
	/** Key for looking up Add... text. */
	public static final String kAddKey = "Add";
	/** Key for looking up Remove text. */
	public static final String kRemoveKey = "Remove";
	/** Key for looking up Exit text. */
	public static final String kExitKey = "Exit";
	/** Key for looking up Help... text. */
	public static final String kHelpKey = "Help";
	/** Key for looking up "Previous" string. */
	public static final String kPreviousKey = "Previous";
	/** Key for looking up "Next" string. */
	public static final String kNextKey = "Next";
	/** Key for looking up "None" string. */
	public static final String kNoneKey = "None";
	/** Key for looking up the noun version of "Window." */
	public static final String kWindowNoun = "Window_Noun"; //$NON-NLS-1$
	/** Key for looking up "Line Wrap" menu name. */
	public static final String kLineWrapKey = "LineWrap";
	/** Key for looking up the truncation marker. */
	public static final String kTruncationMarker = "TruncationMarker";
	/** Key for looking up Other... text. */
	public static final String kOtherWithTrailingEllipsisKey = "OtherWithTrailingEllipsis";
	/** Key for looking up Move Up action name. */
	public static final String kMoveUpKey = "Move_Up"; //$NON-NLS-1$
	/** Key for looking up Move Down action name. */
	public static final String kMoveDownKey = "Move_Down"; //$NON-NLS-1$
	// the following are for period strings - day, week, month, and year
	public static final String kDayKey = "Day_Key"; //$NON-NLS-1$
	/**
	 * Plural keys end in Flexible_Plural_Key rather than following the constant name. Code that
	 * builds key names by adding an "s" to the singular value would not find them, so use these
	 * constants.
	 */
	public static final String kDaysKey = "Day_Flexible_Plural_Key"; //$NON-NLS-1$
	/**
	 * Like the day pair, the singular week key and its plural are separate entries. Keep both when
	 * adding or removing a period.
	 */
	public static final String kWeekKey = "Week_Key"; //$NON-NLS-1$
	public static final String kWeeksKey = "Week_Flexible_Plural_Key"; //$NON-NLS-1$
	/**
	 * The month pair follows the same Key / Flexible_Plural_Key naming as the day and week pairs.
	 */
	public static final String kMonthKey = "Month_Key"; //$NON-NLS-1$
	public static final String kMonthsKey = "Month_Flexible_Plural_Key"; //$NON-NLS-1$
	/**
	 * The year pair closes the period set. Each of the four periods has exactly one singular and
	 * one plural key.
	 */
	public static final String kYearKey = "Year_Key"; //$NON-NLS-1$
	public static final String kYearsKey = "Year_Flexible_Plural_Key"; //$NON-NLS-1$

	/** Key for looking up Cut text */
	public static final String kCutKey = "Cut"; //$NON-NLS-1$
	/** Key for looking up Cut mnemonic */
	public static final String kCutMnemonic = "Cut_Mnemonic"; //$NON-NLS-1$
	/** Key for looking up Cut accelerator */
	public static final String kCutAccelerator = "Cut_Accelerator"; //$NON-NLS-1$
	/** Key for looking up Copy text */
	public static final String kCopyKey = "Copy"; //$NON-NLS-1$
	/** Key for looking up Copy text for collections */
	public static final String kCopyCollectionKey = "Copy_Collection"; //$NON-NLS-1$
	/** Key for looking up Copy mnemonic */
	public static final String kCopyMnemonic = "Copy_Mnemonic"; //$NON-NLS-1$
	/** Key for looking up Copy accelerator */
	public static final String kCopyAccelerator = "Copy_Accelerator"; //$NON-NLS-1$
	/** Key for looking up Paste text */
	public static final String kPasteKey = "Paste"; //$NON-NLS-1$
	/** Key for looking up Paste mnemonic */
	public static final String kPasteMnemonic = "Paste_Mnemonic"; //$NON-NLS-1$
	/** Key for looking up Paste accelerator */
	public static final String kPasteAccelerator = "Paste_Accelerator"; //$NON-NLS-1$
	/** Key for looking up Duplicate text */
	public static final String kDuplicateKey = "Duplicate"; //$NON-NLS-1$
	/** Key for looking up Duplicate mnemonic */
	public static final String kDuplicateMnemonic = "Duplicate_Mnemonic"; //$NON-NLS-1$
	/** Key for looking up Duplicate accelerator */
	public static final String kDuplicateAccelerator = "Duplicate_Accelerator"; //$NON-NLS-1$
	/** Key for looking up Delete text */
	public static final String kDeleteKey = "Delete"; //$NON-NLS-1$
	/** Key for looking up Add Selected action name. */
	public static final String kAddSelectedKey = "AddSelected"; //$NON-NLS-1$
	/** Key for looking up Add All action name. */
	public static final String kAddAllKey = "AddAll"; //$NON-NLS-1$
	/** Key for looking up Remove Selected action name. */
	public static final String kRemoveSelectedKey = "RemoveSelected"; //$NON-NLS-1$
	/** Key for looking up Remove All action name. */
	public static final String kRemoveAllKey = "RemoveAll"; //$NON-NLS-1$
	
	// Action names:
	/** Key for looking up the "Move" action. */
	public static final String kMoveKey = "Move"; //$NON-NLS-1$
	/** Key for looking up the "Move Point" action. */
	public static final String kMovePointKey = "Move_Point"; //$NON-NLS-1$
	/** Key for looking up the "Move Endpoint" action. */
	public static final String kMoveEndpointKey = "Move_Endpoint"; //$NON-NLS-1$
	/** Key for looking up the "Resize" action. */
	public static final String kResizeKey = "Resize"; //$NON-NLS-1$
	/** Key for looking up the "Curve Edges" action. */
	public static final String kCurveEdgesKey = "Curve_Edges"; //$NON-NLS-1$
	/** Key for looking up the "Modify Polygon" action. */
	public static final String kModifyPolygonKey = "Modify_Polygon"; //$NON-NLS-1$
	/** Key for looking up the "Create Figure" action. */
	public static final String kCreateFigureKey = "Create_Figure"; //$NON-NLS-1$
	/** Key for looking up the "Resize Graph Legend" action. */
	public static final String kResizeGraphLegendKey = "Resize_Graph_Legend"; //$NON-NLS-1$
	/** Key for looking up the "Change Text" action. */
	public static final String kChangeTextKey = "Change_Text"; //$NON-NLS-1$
	
	/** Key for looking up the "Undo" action name. */
	public static final String kUndoActionName = "Undo"; //$NON-NLS-1$
	/** Key for looking up the text for the Undo action mnemonic. */
	public static final String kUndoActionNameMnemonic = "Undo_Mnemonic"; //$NON-NLS-1$
	/** Key for looking up the text for the Undo string accelerator. */
	public static final String kUndoActionAccelerator = "Undo_Accelerator"; //$NON-NLS-1$

	/** Key for looking up the "Redo" action name. */
	public static final String kRedoActionName = "Redo"; //$NON-NLS-1$
	/** Key for looking up the text for the Redo action mnemonic. */
	public static final String kRedoActionNameMnemonic = "Redo_Mnemonic"; //$NON-NLS-1$
	/** Key for looking up the text for the Redo string accelerator. */
	public static final String kRedoActionAccelerator = "Redo_Accelerator"; //$NON-NLS-1$

	/** Key for looking up the text for the previous mnemonic. */
	public static final String kPreviousMnemonicKey = "Previous_Mnemonic"; //$NON-NLS-1$
	/** Key for looking up the text for the next mnemonic. */
	public static final String kNextMnemonicKey = "Next_Mnemonic"; //$NON-NLS-1$
	/** Key for looking up the text for the exit mnemonic. */
	public static final String kExitMnemonicKey = "Exit_Mnemonic"; //$NON-NLS-1$
	/** Key for looking up the text for the cancel mnemonic. */
	public static final String kCancelMnemonicKey = "Cancel_Mnemonic"; //$NON-NLS-1$
	/** Key for looking up the text for the help mnemonic. */
	public static final String kHelpMnemonicKey = "Help_Mnemonic"; //$NON-NLS-1$

	/** Key for looking up the text for identifying strings in error messages */
	public static final String kStringTypeNameKey = "String_Type_Name"; //$NON-NLS-1$
	/** Key for looking up the text for identifying integers in error messages */
	public static final String kIntegerTypeNameKey = "Integer_Type_Name";
	/** Key for looking up the text for identifying positive integers in error messages */
	public static final String kPositiveIntegerTypeNameKey = "Positive_Integer_Type_Name";
	/** Key for looking up the text for identifying non-zero integers in error messages */
	public static final String kNonzeroIntegerTypeNameKey = "Nonzero_Integer_Type_Name";
	/** Key for looking up the text for identifying long (64 bit) integers in error messages */
	public static final String kLongTypeNameKey = "Long_Type_Name";
	/** Key for looking up the text for identifying positive long integers in error messages */
	public static final String kPositiveLongTypeNameKey = "Positive_Long_Type_Name";
	/** Key for looking up the text for identifying floating point numbers in error messages */
	public static final String kFloatTypeNameKey = "Float_Type_Name";
	/** Key for looking up the text for identifying positive floating point numbers in error messages */
	public static final String kPositiveFloatTypeNameKey = "Positive_Float_Type_Name";
	/** Key for looking up the text for identifying double precision floating point numbers in error messages */
	public static final String kDoubleTypeNameKey = "Double_Type_Name";
	/** Key for looking up the text for identifying positive double floating point numbers in error messages */
	public static final String kPositiveDoubleTypeNameKey = "Positive_Double_Type_Name";
	/** Key for looking up the text for identifying boolean values in error messages */
	public static final String kBooleanTypeNameKey = "Boolean_Type_Name";

	/** Key for looking up the text for a space */
	public static final String kSpaceKey = "Space"; //$NON-NLS-1$
	/** Key for looking up the text used to terminate a sentence */
	public static final String kSentenceTerminatorKey = "Sentence_Terminator"; //$NON-NLS-1$
	/** Key for looking up the text for a new line */
	public static final String kNewLineKey = "NewLine"; //$NON-NLS-1$
	/** Key for looking up the text for a one-level indentation */
	public static final String kIndentKey = "Indent"; //$NON-NLS-1$
	
	/** 
	 *	Key for looking up text to append to compound action triggering error messages, 
	 *	after the trigger submessage.
	 */
	public static final String kCompoundActionTriggerFailedPostfixKey = "compound_action_trigger_failed_postfix";
	/** 
	 *	Key for looking up text to append to compound action reverse error messages, 
	 *	after the reverse submessage.
	 */
	public static final String kCompoundActionReverseFailedPostfixKey = "compound_action_reverse_failed_postfix";
	/** 
	 *	Key for looking up text to append to compound action redo error messages, 
	 *	after the redo submessage.
	 */
	public static final String kCompoundActionRedoFailedPostfixKey = "compound_action_redo_failed_postfix";
	
	/** Key for looking up the full user message of a formatted extended action exception. */
	public static final String kFormattedExtendedActionExceptionFullUserMessage = 
		"Formatted_Extended_Action_Exception_Full_User_Message"; //$NON-NLS-1$

	/** Key for looking up the message shown when an action cannot be undone. */ 
	public static final String kActionNotUndoableMessage = "ActionNotUndoableMessage"; //$NON-NLS-1$

	/** Key for looking up the separator between a title and its component. */ 
	public static final String kTitleComponentPairTitleSeparatorString = "TitleComponentPairTitleSeparatorString";

	/** Key for looking up the title of the option asking if the multi-message frame should be brought to front on new message. */ 
	public static final String kMultiMessageFrameBringToFrontOnNewMessageOptionTitle = "MultiMessageFrameBringToFrontOnNewMessageOptionTitle";

	/** Key for looking up the formatted string shown when no messages are displayed.*/ 
	public static final String kFormattedMultiMessagePaneNoMessagesDisplayedString = 
		"FormattedMultiMessagePaneNoMessagesDisplayedString";

	/** Key for looking up the formatted string for the number of messages displayed.*/ 
	public static final String kFormattedMultiMessagePaneNumMessagesDisplayedString = 
		"FormattedMultiMessagePaneNumMessagesDisplayedString";

	/** Key for looking up the field separator for the duration panel (e.g. between hours and minutes). */
	public static final String kDurationPickerFieldSeparator = "DurationPickerFieldSeparator";

	/** Key for looking up the format for a duration in hours:minutes:seconds format. */
	public static final String kFormattedHoursMinutesSecondsDurationString = 
		"FormattedHoursMinutesSecondsDurationString";

	/** Key for looking up the format for a duration in minutes:seconds format. */ 
	public static final String kFormattedMinutesSecondsDurationString = "FormattedMinutesSecondsDurationString";

	/** Key for looking up the format for a duration in seconds format. */ 
	public static final String kFormattedSecondsDurationString = "FormattedSecondsDurationString";
	
	// Keys for "white", "black", etc. color names
	public static final String kWhiteColorName = "WhiteColorName";
	/**
	 * The color name values all end in ColorName. This keeps them distinct from similar words used
	 * elsewhere, such as the None text and the None arrow name.
	 */
	public static final String kBlackColorName = "BlackColorName";
	/**
	 * Lookup goes by the string value, not the constant name. Renaming a value means renaming the
	 * matching resource entry.
	 */
	public static final String kRedColorName = "RedColorName";
	/**
	 * Each color needs its own entry, and a missing entry affects only that color's lookup.
	 */
	public static final String kPinkColorName = "PinkColorName";
	public static final String kOrangeColorName = "OrangeColorName";
	public static final String kYellowColorName = "YellowColorName";
	public static final String kGreenColorName = "GreenColorName";
	/**
	 * The blue key is one of the basic color names and follows the same ColorName pattern.
	 */
	public static final String kBlueColorName = "BlueColorName";
	public static final String kMagentaColorName = "MagentaColorName";
	public static final String kCyanColorName = "CyanColorName";
	/**
	 * Light gray, gray and dark gray are three separate keys, not one key with a modifier.
	 */
	public static final String kLightGrayColorName = "LightGrayColorName";
	public static final String kGrayColorName = "GrayColorName";
	/**
	 * The dark gray key completes the gray shades and uses the same suffix.
	 */
	public static final String kDarkGrayColorName = "DarkGrayColorName";
	/**
	 * This value is distinct from NoneArrowName and None, so a "none" choice in the color list can
	 * have its own text.
	 */
	public static final String kNoneColorName = "NoneColorName";

	/** Key for looking up the title of the color selections dialog. */
	public static final String kChooseColorDialogTitle = "ChooseColorDialogTitle";

	/** Key for looking up the file filter description for images. */
	public static final String kImageFileFilterDescription = "ImageFileFilterDescription";

	// HTML file filter keys.
	public static final String kHTMLFileFilterDescription = "HTMLFileFilterDescription";

	// CSV file filter keys.
	public static final String kCSVFileFilterExtension = "CSVFileFilterExtension";
	/**
	 * This description is paired with kCSVFileFilterExtension above. Both the extension and its
	 * description are looked up, so neither is fixed in code.
	 */
	public static final String kCSVFileFilterDescription = "CSVFileFilterDescription";

	// XML file filter keys.
	public static final String kXMLFileFilterExtension = "XMLFileFilterExtension";
	/**
	 * This description is paired with kXMLFileFilterExtension. The HTML filter has only a
	 * description key, with no extension key.
	 */
	public static final String kXMLFileFilterDescription = "XMLFileFilterDescription";

	// These strings describe different arrow types.
	public static final String kNoneArrowName = "NoneArrowName";
	/**
	 * The arrow name values end in ArrowName. NoneArrowName, AtStartArrowName, AtEndArrowName and
	 * BothArrowName form one set of four choices.
	 */
	public static final String kAtStartArrowName = "AtStartArrowName";
	/**
	 * The at-end arrow is a separate key from the at-start arrow, and both is a third key, not a
	 * combination of the two.
	 */
	public static final String kAtEndArrowName = "AtEndArrowName";
	/**
	 * Both ends gets its own text rather than being assembled from the start and end names.
	 */
	public static final String kBothArrowName = "BothArrowName";

	/**
	 * These three font style names form one set: plain, bold and italic. There is no key for bold
	 * italic.
	 */
	public static final String kPlainFontStyleName = "PlainFontStyleName";
	/**
	 * The bold style name follows the same FontStyleName suffix as plain and italic.
	 */
	public static final String kBoldFontStyleName = "BoldFontStyleName";
	/**
	 * Adding a style means adding a new key here and a matching resource entry.
	 */
	public static final String kItalicFontStyleName = "ItalicFontStyleName";

	/**
	 * The text alignment names form one set of three: left, center and right.
	 */
	public static final String kTextAlignLeftName = "TextAlignLeftName";
	/**
	 * The center alignment key follows the same TextAlign...Name pattern.
	 */
	public static final String kTextAlignCenterName = "TextAlignCenterName";
	/**
	 * There is no justify entry; right is the last of the three.
	 */
	public static final String kTextAlignRightName = "TextAlignRightName";

	// Keys for dimension property changing.
	public static final String kInvalidDimensionValidationErrorPrefix = "InvalidDimensionValidationErrorPrefix";
	/**
	 * The width and height labels go with kInvalidDimensionValidationErrorPrefix above. The value
	 * is "WidthLabel", with no Key suffix.
	 */
	public static final String kWidthLabel = "WidthLabel";
	/**
	 * The height label pairs with the width label for dimension editing.
	 */
	public static final String kHeightLabel = "HeightLabel";

	// Keys for name property changing.
	public static final String kInvalidNameValidationErrorPrefix = "InvalidNameValidationErrorPrefix";
	/**
	 * The value "CurrentName" is shorter than the constant name. Lookups must use this exact
	 * string, not "CurrentNameLabel".
	 */
	public static final String kCurrentNameLabel = "CurrentName";
	/**
	 * Likewise the value is "NewName", not "NewNameLabel". It pairs with
	 * kInvalidNameValidationErrorPrefix for name editing.
	 */
	public static final String kNewNameLabel = "NewName";

	/** Key for looking up the resource finder system property type. */
	public static final String kResourceFinderSystemPropertyType = "Resource_Finder_System_Property_Type";
	/** Key for looking up the message shown when the system clock was turned back. */
	public static final String kSystemClockTurnedBackMessage = "System_Clock_Turned_Back_Message";

 
}
