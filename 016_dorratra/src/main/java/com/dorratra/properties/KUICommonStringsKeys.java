package com.dorratra.properties;

/**
 * The constant interface that defines the keys to look look up in the common properties file.
 */
public interface KUICommonStringsKeys {
    /**
     * Key to the common strings for the given component and property.
     */
    String kOKKey = "OK";

    /**
     * Key to the common yes string for the given component and property.
     */
    String kYesKey = "Yes";

    /**
     * Key to the common no string for the given component and property.
     */
    String kNoKey = "No";

    /**
     * Key to the common cancel string for the given component and property.
     */
    String kCancelKey = "Cancel";

    /**
     * Key to the common save string for the given component and property.
     */
    String kSaveKey = "Save";

    /**
     * Key to the common saveAs string for the given component and property.
     */
    String kSaveAsKey = "SaveAs";

    /**
     * Key to the common saveAndRename string for the given component and property.
     */
    String kSaveAndRenameKey = "SaveAndRename";

    /**
     * Key to the common Empty string for the given component and property.
     */
    String kEmptyKey = "Empty";

    /**
     * Key to the common Empty mnemonic string for the given component and property.
     */
    String kEmptyMnemonic = "Empty_Mnemonic";

    /**
     * Key to the common close string for the given component and property.
     */
    String kCloseKey = "Close";

    /**
     * Key to the common close mnemonic for the given component and property.
     */
    String kCloseMnemonic = "Close_Mnemonic";

    /**
     * Key to the common edit string for the given component and property.
     */
    String kEditKey = "Edit";

    /**
     * Key to the common add string for the given component and property.
     */
    String kAddKey = "Add";

    /**
     * Key to the common remove string for the given component and property.
     */
    String kRemoveKey = "Remove";

    /**
     * Key to the common exit string for the given component and property.
     */
    String kExitKey = "Exit";

    /**
     * Key to the common help string for the given component and property.
     */
    String kHelpKey = "Help";

    /**
     * Key to the common previous button label for the given component and property.
     */
    String kPreviousKey = "Previous";

    /**
     * Key to the common next button label for the given component and property.
     */
    String kNextKey = "Next";

    /**
     * Key to the common none string for the given component and property.
     */
    String kNoneKey = "None";

    /**
     * Key to the common window noun.
     */
    String kWindowNoun = "Window_Noun";

    /**
     * Key to the common line wrap string for the given component and property.
     */
    String kLineWrapKey = "LineWrap";

    /**
     * Key to the common truncation marker string for the given component and property.
     */
    String kTruncationMarker = "TruncationMarker";

    /**
     * Key to the common <B>Other:</B> label with trailing ellipsis for the given
     * component and property.
     */
    String kOtherWithTrailingEllipsisKey = "OtherWithTrailingEllipsis";

    /**
     * Key to the base part of the move up button tool tip.  The user replaceable part
     * contains the name of the actual thing that moves.
     */
    String kMoveUpKey = "Move_Up";

    /**
     * Key to the base part of the move down button tool tip.  The user replaceable part
     * contains the name of the actual object to be moved.
     */
    String kMoveDownKey = "Move_Down";

    /**
     * Key to the named hour field value.
     */
    String kHourKey = "Hour_Key";

    /**
     * Key to the named plural hour field value.
     */
    String kHoursKey = "Hour_Flexible_Plural_Key";

    /**
     * Key to the named day field value.
     */
    String kDayKey = "Day_Key";

    /**
     * Key to the named plural day field value.
     */
    String kDaysKey = "Day_Flexible_Plural_Key";

    /**
     * Key to the named week field value.
     */
    String kWeekKey = "Week_Key";

    /**
     * Key to the named plural week field value.
     */
    String kWeeksKey = "Week_Flexible_Plural_Key";

    /**
     * Key to the named month field value.
     */
    String kMonthKey = "Month_Key";

    /**
     * Key to the named plural month field value.
     */
    String kMonthsKey = "Month_Flexible_Plural_Key";

    /**
     * Key to the named year field value.
     */
    String kYearKey = "Year_Key";

    /**
     * Key to the named plural year field value.
     */
    String kYearsKey = "Year_Flexible_Plural_Key";

    /**
     * Key to the cut string.
     */
    String kCutKey = "Cut";

    /**
     * Key to the cut mnemonic string.
     */
    String kCutMnemonic = "Cut_Mnemonic";

    /**
     * Key to the cut accelerator string.
     */
    String kCutAccelerator = "Cut_Accelerator";

    /**
     * Key to the copy string.
     */
    String kCopyKey = "Copy";

    /**
     * Key to the copy collection string.
     */
    String kCopyCollectionKey = "Copy_Collection";

    /**
     * Key to the copy mnemonic string.
     */
    String kCopyMnemonic = "Copy_Mnemonic";

    /**
     * Key to the copy accelerator string.
     */
    String kCopyAccelerator = "Copy_Accelerator";

    /**
     * Key to the paste string.
     */
    String kPasteKey = "Paste";

    /**
     * Key to the paste mnemonic string.
     */
    String kPasteMnemonic = "Paste_Mnemonic";

    /**
     * Key to the paste accelerator string.
     */
    String kPasteAccelerator = "Paste_Accelerator";

    /**
     * Key to the duplicate string.
     */
    String kDuplicateKey = "Duplicate";

    /**
     * Key to the duplicate mnemonic string.
     */
    String kDuplicateMnemonic = "Duplicate_Mnemonic";

    /**
     * Key to the duplicate accelerator string.
     */
    String kDuplicateAccelerator = "Duplicate_Accelerator";

    /**
     * Key to the delete string.
     */
    String kDeleteKey = "Delete";

    /**
     * Key to the add selected string.
     */
    String kAddSelectedKey = "AddSelected";

    /**
     * Key to the add all string.
     */
    String kAddAllKey = "AddAll";

    /**
     * Key to the remove selected string.
     */
    String kRemoveSelectedKey = "RemoveSelected";

    /**
     * Key to the remove all string.
     */
    String kRemoveAllKey = "RemoveAll";

    /**
     * Key to the action name of a move operation.
     */
    String kMoveKey = "Move";

    /**
     * Key to the action name of a move of a sinle point in a line string.
     */
    String kMovePointKey = "Move_Point";

    /**
     * Key to the action name of a move an endpoint of a line string.
     */
    String kMoveEndpointKey = "Move_Endpoint";

    /**
     * Key to the action name of a resize operation.
     */
    String kResizeKey = "Resize";

    /**
     * Key to the action name of a curve edges operation.
     */
    String kCurveEdgesKey = "Curve_Edges";

    /**
     * Key to the action name of a modify poly operation.
     */
    String kModifyPolygonKey = "Modify_Polygon";

    /**
     * Key to the action name of a create figure operation.
     */
    String kCreateFigureKey = "Create_Figure";

    /**
     * Key to the action name of a resize graph legend operation.
     */
    String kResizeGraphLegendKey = "Resize_Graph_Legend";

    /**
     * Key to the action name of a change text operation.
     */
    String kChangeTextKey = "Change_Text";

    /**
     * Key to the default action name for a undoable action.
     */
    String kUndoActionName = "Undo";

    /**
     * Key to the mnemonic for the default action name for a undoable action menu item.
     */
    String kUndoActionNameMnemonic = "Undo_Mnemonic";

    /**
     * Key to the accelerator for the default action name for a undoable action menu item.
     */
    String kUndoActionAccelerator = "Undo_Accelerator";

    /**
     * Key to the default action name for a redoable action.
     */
    String kRedoActionName = "Redo";

    /**
     * Key to the mnemonic for the default action name for a redoable action menu item.
     */
    String kRedoActionNameMnemonic = "Redo_Mnemonic";

    /**
     * Key to the accelerator for the default action name for a redoable action menu item.
     */
    String kRedoActionAccelerator = "Redo_Accelerator";

    // Keys for the various mnemonic affordances.
    /**
     * Key to the mnemonic for previous strings.
     */
    String kPreviousMnemonicKey = "Previous_Mnemonic";

    /**
     * Key to the mnemonic for next strings.
     */
    String kNextMnemonicKey = "Next_Mnemonic";

    /**
     * Key to the mnemonic for exit strings.
     */
    String kExitMnemonicKey = "Exit_Mnemonic";

    /**
     * Key to the mnemonic for cancel strings.
     */
    String kCancelMnemonicKey = "Cancel_Mnemonic";

    /**
     * Key to the mnemonic for help strings.
     */
    String kHelpMnemonicKey = "Help_Mnemonic";

    // Keys for the various "shared" user visible type names.
    /**
     * Key to the name of the String type.
     */
    String kStringTypeNameKey = "String_Type_Name";

    /**
     * Key to the name of the Integer type.
     */
    String kIntegerTypeNameKey = "Integer_Type_Name";

    /**
     * Key to the name of Positive Integer types.
     */
    String kPositiveIntegerTypeNameKey = "Positive_Integer_Type_Name";

    /**
     * Key to the name of Nonzero Integer types.
     */
    String kNonzeroIntegerTypeNameKey = "Nonzero_Integer_Type_Name";

    /**
     * Key to the name of the Long type.
     */
    String kLongTypeNameKey = "Long_Type_Name";

    /**
     * Key to the name of Positive Long types.
     */
    String kPositiveLongTypeNameKey = "Positive_Long_Type_Name";

    /**
     * Key to the name of the Float type.
     */
    String kFloatTypeNameKey = "Float_Type_Name";

    /**
     * Key to the name of Positive Float types.
     */
    String kPositiveFloatTypeNameKey = "Positive_Float_Type_Name";

    /**
     * Key to the name of the Double type.
     */
    String kDoubleTypeNameKey = "Double_Type_Name";

    /**
     * Key to the name of Positive Double types.
     */
    String kPositiveDoubleTypeNameKey = "Positive_Double_Type_Name";

    /**
     * Key to the name of the Boolean type.
     */
    String kBooleanTypeNameKey = "Boolean_Type_Name";

    /**
     * Key to the word for space.
     */
    String kSpaceKey = "Space";

    /**
     * Key to the word for sentence terminator.
     */
    String kSentenceTerminatorKey = "Sentence_Terminator";

    /**
     * Key to the word for new line.
     */
    String kNewLineKey = "NewLine";

    /**
     * Key to the word for indent.
     */
    String kIndentKey = "Indent";

    /**
     * Key string for the postfix used in user messages resulting from
     * compound action trigger failures.
     */
    String kCompoundActionTriggerFailedPostfixKey = "compound_action_trigger_failed_postfix";

    /**
     * Key string for the postfix used in user messages resulting from
     * compound action reversal failures.
     */
    String kCompoundActionReverseFailedPostfixKey = "compound_action_reverse_failed_postfix";

    /**
     * Key string for the postfix used in user messages resulting from
     * compound action redo failures.
     */
    String kCompoundActionRedoFailedPostfixKey = "compound_action_redo_failed_postfix";

    /**
     * Key string for the message used to notify user of action failure.
     */
    String kFormattedExtendedActionExceptionFullUserMessage = "Formatted_Extended_Action_Exception_Full_User_Message";

    /**
     * Key string for the message used to provide a default user message
     * for a non-undoable action.
     */
    String kActionNotUndoableMessage = "ActionNotUndoableMessage";

    /**
     * Key string for the string used to separate a component/title pair
     * in a message frame.
     */
    String kTitleComponentPairTitleSeparatorString = "TitleComponentPairTitleSeparatorString";

    /**
     * Key string used as content for the option that controls bringing
     * a multi-message pane to the front
     */
    String kMultiMessageFrameBringToFrontOnNewMessageOptionTitle = "MultiMessageFrameBringToFrontOnNewMessageOptionTitle";

    /**
     * Key string used for formatted string that indicates no messages are displayed
     * in a <code>FormattedMultiMessagePane</code>.
     */
    String kFormattedMultiMessagePaneNoMessagesDisplayedString = "FormattedMultiMessagePaneNoMessagesDisplayedString";

    /**
     * Key string used for formatted string that indicates number of messages displayed
     * in a <code>FormattedMultiMessagePane</code>.
     */
    String kFormattedMultiMessagePaneNumMessagesDisplayedString = "FormattedMultiMessagePaneNumMessagesDisplayedString";

    /**
     * Key string for the text that appears between the fields in a duration picker.
     */
    String kDurationPickerFieldSeparator = "DurationPickerFieldSeparator";

    /**
     * Key to the Hours unit of time label.
     */
    String kDurationPanelHoursUnit = "Duration_Panel_Hours_Unit";

    /**
     * Key to the Minutes unit of time label.
     */
    String kDurationPanelMinutesUnit = "Duration_Panel_Minutes_Unit";

    /**
     * Key to the Seconds unit of time label.
     */
    String kDurationPanelSecondsUnit = "Duration_Panel_Seconds_Unit";

    /**
     * Key to the string prefix for a full hours, minutes and seconds duration string.
     */
    String kFormattedHoursMinutesSecondsDurationString = "FormattedHoursMinutesSecondsDurationString";

    /**
     * Key to the string prefix for a full minutes and seconds duration string.
     */
    String kFormattedMinutesSecondsDurationString = "FormattedMinutesSecondsDurationString";

    /**
     * Key to the string prefix for a full seconds duration string.
     */
    String kFormattedSecondsDurationString = "FormattedSecondsDurationString";

    /**
     * Key to the user-facing localizable string to use for the white color name.
     */
    String kWhiteColorName = "WhiteColorName";

    /**
     * Key to the user-facing localizable string to use for the black color name.
     */
    String kBlackColorName = "BlackColorName";

    /**
     * Key to the user-facing localizable string to use for the red color name.
     */
    String kRedColorName = "RedColorName";

    /**
     * Key to the user-facing localizable string to use for the pink color name.
     */
    String kPinkColorName = "PinkColorName";

    /**
     * Key to the user-facing localizable string to use for the orange color name.
     */
    String kOrangeColorName = "OrangeColorName";

    /**
     * Key to the user-facing localizable string to use for the yellow color name.
     */
    String kYellowColorName = "YellowColorName";

    /**
     * Key to the user-facing localizable string to use for the green color name.
     */
    String kGreenColorName = "GreenColorName";

    /**
     * Key to the user-facing localizable string to use for the blue color name.
     */
    String kBlueColorName = "BlueColorName";

    /**
     * Key to the user-facing localizable string to use for the magenta color name.
     */
    String kMagentaColorName = "MagentaColorName";

    /**
     * Key to the user-facing localizable string to use for the cyan color name.
     */
    String kCyanColorName = "CyanColorName";

    /**
     * Key to the user-facing localizable string to use for the light gray color name.
     */
    String kLightGrayColorName = "LightGrayColorName";

    /**
     * Key to the user-facing localizable string to use for the gray color name.
     */
    String kGrayColorName = "GrayColorName";

    /**
     * Key to the user-facing localizable string to use for the dark gray color name.
     */
    String kDarkGrayColorName = "DarkGrayColorName";

    /**
     * Key to the user-facing localizable string to use for the "none" color name.
     */
    String kNoneColorName = "NoneColorName";

    /**
     * Key to the title of a color chooser dialog.
     */
    String kChooseColorDialogTitle = "ChooseColorDialogTitle";

    /**
     * Key to the description used for image file file filters.
     */
    String kImageFileFilterDescription = "ImageFileFilterDescription";

    /**
     * Key to the description used for html file filters.
     */
    String kHTMLFileFilterDescription = "HTMLFileFilterDescription";

    /**
     * Key to the file extension used for CSV file filters.
     */
    String kCSVFileFilterExtension = "CSVFileFilterExtension";

    /**
     * Key to the description used for CSV file filters.
     */
    String kCSVFileFilterDescription = "CSVFileFilterDescription";

    /**
     * Key to the file extension used for XML file filters.
     */
    String kXMLFileFilterExtension = "XMLFileFilterExtension";

    /**
     * Key to the description used for XML file filters.
     */
    String kXMLFileFilterDescription = "XMLFileFilterDescription";

    /**
     * Key to the user-facing localizable string to use for the none arrow name.
     */
    String kNoneArrowName = "NoneArrowName";

    /**
     * Key to the user-facing localizable string to use for the at-start arrow name.
     */
    String kAtStartArrowName = "AtStartArrowName";

    /**
     * Key to the user-facing localizable string to use for the at-end arrow name.
     */
    String kAtEndArrowName = "AtEndArrowName";

    /**
     * Key to the user-facing localizable string to use for the both arrow name.
     */
    String kBothArrowName = "BothArrowName";

    /**
     * Key to the user-facing localizable string to use for plain font style.
     */
    String kPlainFontStyleName = "PlainFontStyleName";

    /**
     * Key to the user-facing localizable string to use for bold font style.
     */
    String kBoldFontStyleName = "BoldFontStyleName";

    /**
     * Key to the user-facing localizable string to use for italic font style.
     */
    String kItalicFontStyleName = "ItalicFontStyleName";

    /**
     * Key to the user-facing localizable string to use for the prefix of an invalid
     * dimension validation error.
     */
    String kInvalidDimensionValidationErrorPrefix = "InvalidDimensionValidationErrorPrefix";

    /**
     * Key to the user-facing localizable string to use for the width label.
     */
    String kWidthLabel = "WidthLabel";

    /**
     * Key to the user-facing localizable string to use for the height label.
     */
    String kHeightLabel = "HeightLabel";

    /**
     * Key to the user-facing localizable string to use for the prefix of an invalid
     * name validation error.
     */
    String kInvalidNameValidationErrorPrefix = "InvalidNameValidationErrorPrefix";

    /**
     * Key to the label used for the current name in rename dialogs.
     */
    String kCurrentNameLabel = "CurrentName";

    /**
     * Key to the label used for the new name in rename dialogs.
     */
    String kNewNameLabel = "NewName";

    /**
     * Key for the name used for the resource finder system property type.
     */
    String kResourceFinderSystemPropertyType = "Resource_Finder_System_Property_Type";

    /**
     * Key to be used when informing the user that the system clock was turned back.
     */
    String kSystemClockTurnedBackMessage = "System_Clock_Turned_Back_Message";
}
