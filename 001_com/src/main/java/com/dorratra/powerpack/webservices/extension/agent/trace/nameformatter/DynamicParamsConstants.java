package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

/**
 * This class provides constants for the dynamic trace parameter
 * implementation
 */
public final class DynamicParamsConstants {

  /**
   * The prefix for the dynamic parameter schema
   */
  public static final String TRACE_PARAM_NAME_PREFIX = "{DynamicParams";
	/**
	 * This is the length of "{DynamicParams", 14 characters. It lets callers skip the prefix
	 * without measuring it again.
	 */
	public static final int TRACE_PARAM_NAME_PREFIX_LENGTH = TRACE_PARAM_NAME_PREFIX.length();

  /**
   * The name of the field to use for the name of the dynamic parameters
   */
  public static final String TRACE_PARAM_FIELD__NAME = "DynamicParams";

  /**
   * Entries whose names carry this prefix are treated as local variables for later entries, not as
   * output properties.
   */
  public static final String TRACE_PARAM_NAME_LOCAL_PREFIX = "Local_";

  public static final String CORRLATION_ID_PREFIX = "Cor";

  public static final String DYNAMIC_PARAM__DO_PROCESSING = "DoProcessing";

  public static final String DYNAMIC_PARAM__RESOURCE_NAME_SUFFIX = "ResourceNameSuffix";


  /**
   * The invocation class name for the invocation object for which the
   * trace parameter is being processed
   */
  public static final String TRACE_PARAM_FIELDVALUE__OBJECT_INVOCATIONCLASS = "InvocationClass";
  /**
   * The invocation object name for the invocation object for which the
   * trace parameter is being processed
   */
  public static final String TRACE_PARAM_FIELDVALUE__OBJECT_INVOCATIONOBJ = "InvocationObject";
  /**
   * The invocation object name for the invocation parameter value for which the
   * trace parameter is being processed
   */
  public static final String TRACE_PARAM_FIELDVALUE__OBJECT_INVOCATIONPARAM = "InvocationParam";
  /**
   * The invocation object name for the invocation returly value for which the
   * trace parameter is being processed
   */
  public static final String TRACE_PARAM_FIELDVALUE__OBJECT_INVOCATIONRETURN = "InvocationReturn";
  /**
   * The invocation object name for the invocation object name for the invocation data for which the
   * trace parameter is being processed
   */
  public static final String TRACE_PARAM_FIELDVALUE__OBJECT_INVOCATIONDATA = "InvocationData";
  /** The character which separates the individual dynamic parameter entries */
  public static final String TRACE_PARAM_SEPARATOR = ";";
  /** The character which ends the dynamic parameter schema */
  public static final String TRACE_PARAM_FINISH = "}";
  /** Used to mark the start of a method's parameters */
  public static final String METHOD_PARAM_START = "(";
  /** Used to mark the end of a method's parameters */
  public static final String METHOD_PARAM_FINISH = ")";
  /** Used to separate input parameters to a method call */
  public static final String COMMA_SEPARATOR = ",";
  /** Used to seperate object names */
  public static final String DOT_SEPARATOR = ".";
  /** Used to seperate field names and values */
  public static final String EQUALS_SEPARATOR = "=";

	public static final String DASH_SEPARATOR = "-";

  /**
   * This is the key, "Local_EMPTY_STRING", under which an empty string is exposed to expressions.
   * It is not an empty value itself.
   */
  public static final String EMPTY_STRING = TRACE_PARAM_NAME_LOCAL_PREFIX + "EMPTY_STRING";

  public static final String OPERATOR_EQ = "==";
  public static final String OPERATOR_NE = "!=";
  public static final String OPERATOR_LE = "<=";
  public static final String OPERATOR_GE = ">=";
  public static final String OPERATOR_LT = "<";
  public static final String OPERATOR_GT = ">";
  public static final String OPERATOR_NOT = "!";
  public static final String OPERATOR_AND =" AND ";
  public static final String OPERATOR_OR =" OR ";
  /**
   * This marker stands in for a space inside expression text, so spaces can appear without
   * splitting tokens.
   */
  public static final String SPACE_SUBST = "SPACEQQ";

}
