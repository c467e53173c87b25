package com.dorratra.properties;

/** 
 *	This interface contains keys to KCoreCommon error message strings. This allows us to 
 *	organize lookup of KCoreCommon strings.
 */
public interface KCoreErrorMessagesKeys 
{
	//
	//	The following are KCoreCommon strings
	//
	/** Key for looking up use of an already started task. */
	public static final String kTaskAlreadyStartedKey = "Task_Already_Started";
	/** Key for looking up use of a task which is still running. */
	public static final String kTaskStillRunningKey = "Task_Still_Running";
	/** Key for looking up AsynchExecutionQueueItemExecutionFailed Message. */
	public static final String kAsynchExecutionQueueItemExecutionFailedKey = "Asynch_Execution_Queue_Item_Execution_Failed";
	/** Key for looking up AsynchExecutionQueueCancelFailed Message. */
	public static final String kAsynchExecutionQueueCancelFailedKey = "Asynch_Execution_Queue_Cancel_Failed";
	
	/** Key for looking up the prefix to the default validation user message string. */
	public static final String kValidationDefaultUserMessagePrefixKey = "Validation_Default_User_Message_Prefix";
	/** Key for looking up the required condition extension to the default validation user message string. */
	public static final String kValidationDefaultRequiredConditionKey = "Validation_Default_Required_Condition";
	/** Key for looking up full message for default invalid object identifier condition. */
	public static final String kValidationDefaultInvalidObjectIdentifierKey = "Validation_Default_Invalid_Object_Identifier";
	/**	
	 *	Key for looking up a full message for default invalid object 
	 *	required condition.
	 */
	public static final String kValidationDefaultInvalidObjectRequiredConditionKey = "Validation_Default_Invalid_Object_Required_Condition";
	/** Key for looking up more specific full message for invalid objects. */
	public static final String kValidationInvalidObjectIdentifierKey = "Validation_Invalid_Object_Identifier";
	
	/** Key for the requires contents validation condition. */
	public static final String kValidationRequiresContentsConditionKey = "Validation_Requires_Contents_Condition";
	/** Key for the requires selection validation condition. */
	public static final String kValidationRequiresSelectionConditionKey = "Validation_Requires_Selection_Condition";
	/** Key for the contents don't exist validation condition. */
	public static final String kValidationContentsDontExistConditionKey = "Validation_Contents_Dont_Exist_Condition";
	
	/** The key for the invalid content format condition. */
	public static final String kValidationInvalidContentFormatConditionKey = "Validation_Invalid_Content_Format_Condition";
	/** The key for the invalid bounded long condition. */
	public static final String kValidationInvalidBoundedLongConditionKey = "Validation_Invalid_Bounded_Long_Condition";
	/** The key for the invalid quantized bounded long condition. */
	public static final String kValidationInvalidQuantizedBoundedLongConditionKey = "Validation_Invalid_Quantized_Bounded_Long_Condition";
	
	/** The key for the class file parsing invalid descriptor error. */
	public static final String kClassFileParsingInvalidDescriptorKey = "Class_File_Parsing_Invalid_Descriptor";
	/** The key for the class file parsing no more parameters error. */
	public static final String kClassFileParsingNoMoreParametersKey = "Class_File_Parsing_No_More_Parameters";
	/** The key for the class file invalid class name error. */
	public static final String kClassFileInvalidClassNameKey = "Class_File_Invalid_Class_Name";
	/** The key for the class file invalid package name error. */
	public static final String kClassFileInvalidPackageNameKey = "Class_File_Invalid_Package_Name";
	/** The key for the class file invalid method name error. */
	public static final String kClassFileInvalidMethodNameKey = "Class_File_Invalid_Method_Name";
	/** The key for the class file invalid field name error. */
	public static final String kClassFileInvalidFieldNameKey = "Class_File_Invalid_Field_Name";
	/** The key for the class file empty identifier error. */
	public static final String kClassFileEmptyIdentifierKey = "Class_File_Empty_Identifier";
	/** The key for the class file invalid identifier start error. */
	public static final String kClassFileInvalidIdentifierStartKey = "Class_File_Invalid_Identifier_Start";
	/** The key for the class file invalid identifier part error. */
	public static final String kClassFileInvalidIdentifierPartKey = "Class_File_Invalid_Identifier_Part";
	/** The key for the class file identifier is null literal error. */
	public static final String kClassFileIdentifierIsNullLiteralKey = "Class_File_Identifier_Is_Null_Literal";
	/** The key for the class file identifier is boolean literal error. */
	public static final String kClassFileIdentifierIsBooleanLiteralKey = "Class_File_Identifier_Is_Boolean_Literal";
	/** The key for the class file identifier is Java language keyword error. */
	public static final String kClassFileIdentifierIsJavaLanguageKeywordKey = "Class_File_Identifier_Is_Java_Language_Keyword";
	/** The key for the class file method descriptor empty error. */
	public static final String kClassFileMethodDescriptorEmptyKey = "Class_File_Method_Descriptor_Empty";
	/** The key for the class file method descriptor missing start parameter list error. */
	public static final String kClassFileMethodDescriptorMissingStartParameterListKey = "Class_File_Method_Descriptor_Missing_Start_Parameter_List";
	/** The key for the class file method descriptor invalid parameter error. */
	public static final String kClassFileMethodDescriptorInvalidParameterKey = "Class_File_Method_Descriptor_Invalid_Parameter";
	/** The key for the class file method descriptor missing return type error. */
	public static final String kClassFileMethodDescriptorMissingReturnTypeKey = "Class_File_Method_Descriptor_Missing_Return_Type";
	/** The key for the class file method descriptor invalid return type error. */
	public static final String kClassFileMethodDescriptorInvalidReturnTypeKey = "Class_File_Method_Descriptor_Invalid_Return_Type";
	/** The key for the class file field descriptor maximum array dimensions exceeded error. */
	public static final String kClassFileFieldDescriptorMaximumArrayDimensionsExceededKey = "Class_File_Field_Descriptor_Maximum_Array_Dimensions_Exceeded";
	/** The key for the class file field descriptor invalid reference type prefix error. */
	public static final String kClassFileFieldDescriptorInvalidReferenceTypePrefixKey = "Class_File_Field_Descriptor_Invalid_Reference_Type_Prefix";
	/** The key for the class file field descriptor invalid reference type suffix error. */
	public static final String kClassFileFieldDescriptorInvalidReferenceTypeSuffixKey = "Class_File_Field_Descriptor_Invalid_Reference_Type_Suffix";
	/** The key for the class file field descriptor incomplete error. */
	public static final String kClassFileFieldDescriptorIncompleteKey = "Class_File_Field_Descriptor_Incomplete";
	/** The key for the class file field descriptor missing reference type class name error. */
	public static final String kClassFileFieldDescriptorMissingReferenceTypeClassNameKey = "Class_File_Field_Descriptor_Missing_Reference_Type_Class_Name";
	/** The key for the class file field descriptor invalid void parameter error. */
	public static final String kClassFileFieldDescriptorInvalidVoidParameterKey = "Class_File_Field_Descriptor_Invalid_Void_Parameter";
	/** The key for the class file field descriptor invalid void array error. */
	public static final String kClassFileFieldDescriptorInvalidVoidArrayKey = "Class_File_Field_Descriptor_Invalid_Void_Array";
	/** The key for the class file field descriptor invalid character error. */
	public static final String kClassFileFieldDescriptorInvalidCharacterKey = "Class_File_Field_Descriptor_Invalid_Character";
	
	/** The key for the threshold invalid value error. */
	public static final String kThresholdInvalidValueKey = "Threshold_Invalid_Value";
	/** The key for the threshold no value set error. */
	public static final String kThresholdNoValueSetKey = "Threshold_No_Value_Set";

	/** The key for the WilyDurationPanel Invalid Content Format error message. */
	public static final String kWilyDurationPanelInvalidContentFormatErrorMessage = "WilyDurationPanelInvalidContentFormatErrorMessage";

	/** The key for the Invalid System Resource Name error message. */
	public static final String kInvalidSystemResourceNameKey = "Invalid_System_Resource_Name_Key";
	/** The key for the Invalid System Resource Element error message. */
	public static final String kInvalidSystemResourceElementKey = "Invalid_System_Resource_Element_Key";

	/** The key for the Empty State List error message. */
	public static final String kStateMachineEmptyStateListKey = "State_Machine_Empty_State_List_Key";
	/** The key for the Missing State error message. */
	public static final String kStateMachineMissingStateKey = "State_Machine_Missing_State_Key";
	/** The key for the Duplicate State error message. */
	public static final String kStateMachineDuplicateStateKey = "State_Machine_Duplicate_State_Key";
	/** The key for the Missing Start State error message. */
	public static final String kStateMachineMissingStartStateKey = "State_Machine_Missing_Start_State_Key";
	/** The key for the Invalid Start State error message. */
	public static final String kStateMachineInvalidStartStateKey = "State_Machine_Invalid_Start_State_Key";
	/** The key for the Invalid State error message. */
	public static final String kStateMachineInvalidStateKey = "State_Machine_Invalid_State_Key";
	/** The key for the Missing Follow State error message. */
	public static final String kStateMachineMissingFollowStateKey = "State_Machine_Missing_Follow_State_Key";
	/** The key for the Invalid Follow State error message. */
	public static final String kStateMachineInvalidFollowStateKey = "State_Machine_Invalid_Follow_State_Key";
	/** The key for the Not In Expected State error message. */
	public static final String kStateMachineNotInExpectedStateKey = "State_Machine_Not_In_Expected_State_Key";
	
	/** The key for the error message when an indexed property is not an integer. */
	public static final String kIndexedPropertiesIntegerWasntKey = "Indexed_Properties_Integer_Wasnt_Key";
	/** The key for the error message when an indexed property is not a non-negative integer. */
	public static final String kIndexedPropertiesNonNegativeIntegerWasntKey = "Indexed_Properties_Non_Negative_Integer_Wasnt_Key";
	/** The key for the error message when an indexed property is not a positive integer. */
	public static final String kIndexedPropertiesPositiveIntegerWasntKey = "Indexed_Properties_Positive_Integer_Wasnt_Key";
	/** The key for the error message when an indexed property is not a boolean. */
	public static final String kIndexedPropertiesBooleanWasntKey = "Indexed_Properties_Boolean_Wasnt_Key";

	/** The key for the SAXParseException Key. */
	public static final String kXMLSAXParseExceptionKey = "XML_SAXParseException_Key";

	/** The key for the DifferentEventMarkerGeneratorException key. */
	public static final String kDifferentEventMarkerGeneratorExceptionKey = "DifferentEventMarkerGeneratorExceptionKey";

	/** The key for the EventMarkerTimedOutException key. */
	public static final String kEventMarkerTimedOutExceptionKey = "EventMarkerTimedOutExceptionKey";

	/** The key for the Unable To Write To System Resource message. */
	public static final String kResourceUnableToWriteToSystemResourceMessage = "Resource_Unable_To_Write_To_System_Resource_Message";

	/** The key for the Extensions Missing Required Manifest Attribute message. */
	public static final String kExtensionMissingRequiredManifestAttributeMessage = "Extension_Missing_Required_Manifest_Attribute_Message";
	/** The key for the Extensions Invalid Extension Version message. */
	public static final String kExtensionInvalidExtensionVersionMessage = "Extension_Invalid_Extension_Version_Message";
	/** The key for the Extensions Unexpected Extension Version message. */
	public static final String kExtensionUnexpectedExtensionVersionMessage = "Extension_Unexpected_Extension_Version_Message";
	/** The key for the Extensions Missing Plugin Manifest Attribute message. */
	public static final String kExtensionMissingPluginManifestAttributeMessage = "Extension_Missing_Plugin_Manifest_Attribute_Message";
	/** The key for the Extensions Invalid Plugin Version message. */
	public static final String kExtensionInvalidPluginVersionMessage = "Extension_Invalid_Plugin_Version_Message";
	/** The key for the Extensions Unexpected Plugin Version message. */
	public static final String kExtensionUnexpectedPluginVersionMessage = "Extension_Unexpected_Plugin_Version_Message";
	/** The key for the Extensions Loading Entry Point Class Failed message. */
	public static final String kExtensionLoadingEntryPointClassFailedMessage = "Extension_Loading_Entry_Point_Class_Failed_Message";
	/** The key for the Extensions Failed To Create new Instance message. */
	public static final String kExtensionCreateNewInstanceFailedMessage = "Extension_Create_New_Instance_Failed_Message";
	/** The key for the Extensions Class Is Not Expected Type message. */
	public static final String kExtensionClassIsNotExpectedTypeMessage = "Extension_Class_Is_Not_Expected_Type_Message";
}
