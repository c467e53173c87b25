package com.dorratra.properties;

/**
 * The constant interface that defines the keys to look look up in the error messages properties file.
 */
public interface KUIErrorMessagesKeys
{
    /**
     * Key to the generic description of an unknown error.
     */
    String kUnknownError = "Unknown_Error";

    /**
     * Key to the error message that is provided when a Task that has already been started
     * is attempted to be run again.
     */
    String kTaskAlreadyStartedKey = "Task_Already_Started";

    /**
     * Key to the error message that is provided when Task that is still running is attempted
     * to be re-run.
     */
    String kTaskStillRunningKey = "Task_Still_Running";

    /**
     * Key to the error message that is provided when AsynchExecutionQueue was unable to start an item.
     */
    String kAsynchExecutionQueueItemExecutionFailedKey = "Asynch_Execution_Queue_Item_Execution_Failed";

    /**
     * Key to the error message that is provided when AsynchExecutionQueue was unable to cancel
     * an item.
     */
    String kAsynchExecutionQueueCancelFailedKey = "Asynch_Execution_Queue_Cancel_Failed";

    /**
     * Key to the error message that is used to prefix the default user message.
     */
    String kValidationDefaultUserMessagePrefixKey = "Validation_Default_User_Message_Prefix";

    /**
     * Key to the default string inserted as the Required Condition User Message Replaceable
     * Part.
     */
    String kValidationDefaultRequiredConditionKey = "Validation_Default_Required_Condition";

    /**
     * Key to the default string inserted as an Invalid Object Identifer User Message
     * Replaceable Part.
     */
    String kValidationDefaultInvalidObjectIdentifierKey = "Validation_Default_Invalid_Object_Identifier";

    /**
     * Key to the default string used in an Invalid Message when an Identifer User Message
     * Replaceable Part has not been supplied.
     */
    String kValidationDefaultInvalidObjectRequiredConditionKey = "Validation_Default_Invalid_Object_Required_Condition";

    /**
     * Key to the string inserted as an Invalid Object Identifer User Message Replaceable
     * Part.
     */
    String kValidationInvalidObjectIdentifierKey = "Validation_Invalid_Object_Identifier";

    /**
     * Key to the string inserted as an Required Condition User Message Replaceable Part,
     * indicating that contents are required.
     */
    String kValidationRequiresContentsConditionKey = "Validation_Requires_Contents_Condition";

    /**
     * Key to the string inserted as an Required Condition User Message Replaceable Part,
     * indicating that a selection is required.
     */
    String kValidationRequiresSelectionConditionKey = "Validation_Requires_Selection_Condition";

    /**
     * Key to the string inserted as an Required Condition User Message Replaceable Part,
     * indicating that contents don't exist.
     */
    String kValidationContentsDontExistConditionKey = "Validation_Contents_Dont_Exist_Condition";

    /**
     * Key to the string inserted as an Invalid Message Required Condition User Message
     * Replaceable Part, when the format of contents do not correspond to the expected
     * format.
     */
    String kValidationInvalidContentFormatConditionKey = "Validation_Invalid_Content_Format_Condition";

    /**
     * Key to the string inserted as an Invalid Message Required Condition User Message
     * Replaceable Part, when the value of a long is outside of its bounds.
     */
    String kValidationInvalidBoundedLongConditionKey = "Validation_Invalid_Bounded_Long_Condition";

    /**
     * Key to the string inserted as an Invalid Message Required Condition User Message
     * Replaceable Part, when the quantized value of a long is outside of its bounds.
     */
    String kValidationInvalidQuantizedBoundedLongConditionKey = "Validation_Invalid_Quantized_Bounded_Long_Condition";

    /**
     * Key to the message string inserted to indicate that a descriptor string was not
     * formatted properly.
     */
    String kClassFileParsingInvalidDescriptorKey = "Class_File_Parsing_Invalid_Descriptor";

    /**
     * Key to the message string inserted to indicate that a descriptor string has no
     * more parameters.
     */
    String kClassFileParsingNoMoreParametersKey = "Class_File_Parsing_No_More_Parameters";

    /**
     * Key to the message string used when an invalid class name parameter was encountered
     * during some class file parsing operation.
     */
    String kClassFileInvalidClassNameKey = "Class_File_Invalid_Class_Name";

    /**
     * Key to the message string used when an invalid package name parameter was encountered
     * during some class file parsing operation.
     */
    String kClassFileInvalidPackageNameKey = "Class_File_Invalid_Package_Name";

    /**
     * Key to the message string used when an invalid method name parameter was encountered
     * during some class file parsing operation.
     */
    String kClassFileInvalidMethodNameKey = "Class_File_Invalid_Method_Name";

    /**
     * Key to the message string used when an invalid field name parameter was encountered
     * during some class file parsing operation.
     */
    String kClassFileInvalidFieldNameKey = "Class_File_Invalid_Field_Name";

    /**
     * Key to the string inserted as an Invalid Message Required Condition User Message
     * Replaceable Part, generally used when a string capable of being parsed as a Java
     * identifer is empty.
     */
    String kClassFileEmptyIdentifierKey = "Class_File_Empty_Identifier";

    /**
     * Key to the string inserted as an Invalid Message Required Condition User Message
     * Replaceable Part, generally used when a Java identifier does not begin with a valid
     * start character.
     */
    String kClassFileInvalidIdentifierStartKey = "Class_File_Invalid_Identifier_Start";

    /**
     * Key to the string inserted as an Invalid Message Required Condition User Message
     * Replaceable Part, generally used when a Java identifer contains invalid characters.
     */
    String kClassFileInvalidIdentifierPartKey = "Class_File_Invalid_Identifier_Part";

    /**
     * Key to the string inserted as an Invalid Message Required Condition User Message
     * Replaceable Part, generally used when a Java identifer is the Java language
     * Null Literal.
     */
    String kClassFileIdentifierIsNullLiteralKey = "Class_File_Identifier_Is_Null_Literal";

    /**
     * Key to the string inserted as an Invalid Message Required Condition User Message
     * Replaceable Part, generally used when a Java identifer is one of the Java language
     * Boolean Literals.
     */
    String kClassFileIdentifierIsBooleanLiteralKey = "Class_File_Identifier_Is_Boolean_Literal";

    /**
     * Key to the string inserted as an Invalid Message Required Condition User Message
     * Replaceable Part, generally used when a Java identifer is one of the Java language
     * Keywords.
     */
    String kClassFileIdentifierIsJavaLanguageKeywordKey = "Class_File_Identifier_Is_Java_Language_Keyword";

    /**
     * Key to the message string inserted to indicate that a method descriptor string was
     * not formatted properly, generally because it was empty.
     */
    String kClassFileMethodDescriptorEmptyKey = "Class_File_Method_Descriptor_Empty";

    /**
     * Key to the message string inserted to indicate that a method descriptor string was
     * not formatted properly, generally because it was missing the start parameter list
     * string.
     */
    String kClassFileMethodDescriptorMissingStartParameterListKey = "Class_File_Method_Descriptor_Missing_Start_Parameter_List";

    /**
     * Key to the message string inserted to indicate that a method descriptor string was
     * not formatted properly, generally because a parameter was invalid.
     */
    String kClassFileMethodDescriptorInvalidParameterKey = "Class_File_Method_Descriptor_Invalid_Parameter";

    /**
     * Key to the message string inserted to indicate that a method descriptor string was
     * not formatted properly, generally because it was missing a return type.
     */
    String kClassFileMethodDescriptorMissingReturnTypeKey = "Class_File_Method_Descriptor_Missing_Return_Type";

    /**
     * Key to the message string inserted to indicate that a method descriptor string was
     * not formatted properly, generally because the return type was invalid.
     */
    String kClassFileMethodDescriptorInvalidReturnTypeKey = "Class_File_Method_Descriptor_Invalid_Return_Type";

    /**
     * Key to the message string inserted to indicate that a class file field descriptor
     * exceeded the maximum number of array dimensions allowed in Java (255).
     */
    String kClassFileFieldDescriptorMaximumArrayDimensionsExceededKey = "Class_File_Field_Descriptor_Maximum_Array_Dimensions_Exceeded";

    /**
     * Key to the message string inserted to indicate that a class file field descriptor
     * had an invalid reference type prefix.
     */
    String kClassFileFieldDescriptorInvalidReferenceTypePrefixKey = "Class_File_Field_Descriptor_Invalid_Reference_Type_Prefix";

    /**
     * Key to the message string inserted to indicate that a class file field descriptor
     * had an invalid reference type suffix.
     */
    String kClassFileFieldDescriptorInvalidReferenceTypeSuffixKey = "Class_File_Field_Descriptor_Invalid_Reference_Type_Suffix";

    /**
     * Key to the message string inserted to indicate that a class file field descriptor
     * is incomplete.
     */
    String kClassFileFieldDescriptorIncompleteKey = "Class_File_Field_Descriptor_Incomplete";

    /**
     * Key to the message string inserted to indicate that a class file field descriptor
     * is missing the reference type class name.
     */
    String kClassFileFieldDescriptorMissingReferenceTypeClassNameKey = "Class_File_Field_Descriptor_Missing_Reference_Type_Class_Name";

    /**
     * Key to the message string inserted to indicate that a class file field descriptor
     * contained an invalid void parameter.
     */
    String kClassFileFieldDescriptorInvalidVoidParameterKey = "Class_File_Field_Descriptor_Invalid_Void_Parameter";

    /**
     * Key to the message string inserted to indicate that a class file field descriptor
     * contained an invalid void array.
     */
    String kClassFileFieldDescriptorInvalidVoidArrayKey = "Class_File_Field_Descriptor_Invalid_Void_Array";

    /**
     * Key to the message string inserted to indicate that a field descriptor contains an
     * invalid character.
     */
    String kClassFileFieldDescriptorInvalidCharacterKey = "Class_File_Field_Descriptor_Invalid_Character";

    /**
     * Key to the string inserted as an Error Message Prefix when an attempt to set an
     * invalid threshold value occurs.
     */
    String kThresholdInvalidValueKey = "Threshold_Invalid_Value";

    /**
     * Key to the string inserted as an Error Message Prefix when there is no threshold
     * value settable object present.
     */
    String kThresholdNoValueSetKey = "Threshold_No_Value_Set";

    /**
     * Key to the string inserted as an Error Message Content string when an attempt to
     * set an invalid value occurs.
     */
    String kWilyDurationPanelInvalidContentFormatErrorMessage = "WilyDurationPanelInvalidContentFormatErrorMessage";

    /**
     * Key to the string inserted as an Error Message Content string when a system resource
     * name is not valid.
     */
    String kInvalidSystemResourceNameKey = "Invalid_System_Resource_Name_Key";

    /**
     * Key to the string inserted as an Error Message Content string when a system resource
     * element is not valid.
     */
    String kInvalidSystemResourceElementKey = "Invalid_System_Resource_Element_Key";

    /**
     * Key to the Hash State Machine Required Error Message used when an empty state list
     * was supplied.
     */
    String kStateMachineEmptyStateListKey = "State_Machine_Empty_State_List_Key";

    /**
     * Key to the Hash State Machine Required Error Message used when a state name is missing.
     */
    String kStateMachineMissingStateKey = "State_Machine_Missing_State_Key";

    /**
     * Key to the Hash State Machine Required Error Message used when a state is duplicated.
     */
    String kStateMachineDuplicateStateKey = "State_Machine_Duplicate_State_Key";

    /**
     * Key to the Hash State Machine Required Error Message used when a start state name
     * is missing.
     */
    String kStateMachineMissingStartStateKey = "State_Machine_Missing_Start_State_Key";

    /**
     * Key to the Hash State Machine Required Error Message used when an invalid start
     * state is supplied.
     */
    String kStateMachineInvalidStartStateKey = "State_Machine_Invalid_Start_State_Key";

    /**
     * Key to the Hash State Machine Required Error Message used when an invalid state
     * is supplied.
     */
    String kStateMachineInvalidStateKey = "State_Machine_Invalid_State_Key";

    /**
     * Key to the Hash State Machine Required Error Message used when a state has a missing
     * transition state name.
     */
    String kStateMachineMissingFollowStateKey = "State_Machine_Missing_Follow_State_Key";

    /**
     * Key to the Hash State Machine Required Error Message used when a state has an invalid
     * transition state name.
     */
    String kStateMachineInvalidFollowStateKey = "State_Machine_Invalid_Follow_State_Key";

    /**
     * Key to the generic error message used when a state machine is not in an expected
     * state.
     */
    String kStateMachineNotInExpectedStateKey = "State_Machine_Not_In_Expected_State_Key";

    /**
     * Key string to indicate an exception occurred because the value of a key in a property
     * object wasn't an integer.
     */
    String kIndexedPropertiesIntegerWasntKey = "Indexed_Properties_Integer_Wasnt_Key";

    /**
     * Key string to indicate an exception occurred because the value of a key in a property
     * object wasn't a non-negative integer.
     */
    String kIndexedPropertiesNonNegativeIntegerWasntKey = "Indexed_Properties_Non_Negative_Integer_Wasnt_Key";

    /**
     * Key string to indicate an exception occurred because the value of a key in a property
     * object wasn't a positive integer.
     */
    String kIndexedPropertiesPositiveIntegerWasntKey = "Indexed_Properties_Positive_Integer_Wasnt_Key";

    /**
     * Key string to indicate an exception occurred because the value of a key in a property
     * object wasn't a boolean.
     */
    String kIndexedPropertiesBooleanWasntKey = "Indexed_Properties_Boolean_Wasnt_Key";

    /**
     * Key string used when a <code>SAXParseException</code> is reported.
     */
    String kXMLSAXParseExceptionKey = "XML_SAXParseException_Key";

    /**
     * Key to the message used when a generator isn't the one expected.
     */
    String kDifferentEventMarkerGeneratorExceptionKey = "DifferentEventMarkerGeneratorExceptionKey";

    /**
     * Key to the message used when waiting for an event marker timed out.
     */
    String kEventMarkerTimedOutExceptionKey = "EventMarkerTimedOutExceptionKey";

    /**
     * Key to message indicating that a requested resource could not be opened for writing.
     */
    String kResourceUnableToWriteToSystemResourceMessage = "Resource_Unable_To_Write_To_System_Resource_Message";

    /**
     * Key to message indicating that an extension manifest was missing a required attribute.
     */
    String kExtensionMissingRequiredManifestAttributeMessage = "Extension_Missing_Required_Manifest_Attribute_Message";

    /**
     * Key to message indicating that an extension manifest contained an invalid extension
     * version string.
     */
    String kExtensionInvalidExtensionVersionMessage = "Extension_Invalid_Extension_Version_Message";

    /**
     * Key to message indicating that an extension manifest contained an unexpected extension
     * version string.
     */
    String kExtensionUnexpectedExtensionVersionMessage = "Extension_Unexpected_Extension_Version_Message";

    /**
     * Key to message indicating that an extension manifest was missing a plugin attribute.
     */
    String kExtensionMissingPluginManifestAttributeMessage = "Extension_Missing_Plugin_Manifest_Attribute_Message";

    /**
     * Key to message indicating that an extension manifest contained an invalid plugin
     * version string.
     */
    String kExtensionInvalidPluginVersionMessage = "Extension_Invalid_Plugin_Version_Message";

    /**
     * Key to message indicating that an extension manifest contained an unexpected plugin
     * version string.
     */
    String kExtensionUnexpectedPluginVersionMessage = "Extension_Unexpected_Plugin_Version_Message";

    /**
     * Key to message indicating that loading of an extension entry point class failed.
     */
    String kExtensionLoadingEntryPointClassFailedMessage = "Extension_Loading_Entry_Point_Class_Failed_Message";

    /**
     * Key to message indicating that creating a new instance of an extension class failed.
     */
    String kExtensionCreateNewInstanceFailedMessage = "Extension_Create_New_Instance_Failed_Message";

    /**
     * Key to message indicating that loaded extension entry point class was not of expected
     * type.
     */
    String kExtensionClassIsNotExpectedTypeMessage = "Extension_Class_Is_Not_Expected_Type_Message";

}  // KUIErrorMessagesKeys
