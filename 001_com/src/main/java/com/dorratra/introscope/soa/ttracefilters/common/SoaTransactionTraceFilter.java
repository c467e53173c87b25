/*
 * Decides whether a transaction trace is kept by testing one named custom field of an event node
 * against a configured operator and value. The field name, operator code, value and case flag are
 * all read from the parameter map held by the superclass, and the accessors parse that map again
 * on every call. computeActualOperation turns a case-insensitive request into an ignore-case
 * operator code before either evaluator runs. shouldCollect gives a full yes or no for one node,
 * and the recursive walk applies it across a node tree. shouldCollectHead and shouldCollectFinal
 * split the same test into a per-node verdict that may be undecided and a fallback answer, and the
 * other methods build localized or plain text descriptions of the filter.
 */
package com.dorratra.introscope.soa.ttracefilters.common;

import com.dorratra.introscope.spec.server.beans.event.IEventDataNode;
import com.dorratra.introscope.spec.server.transactiontrace.ACustomTransactionTraceFilter;
import com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.util.Locale;
import java.util.Map;

/**
 * A transaction trace filter operating on name value pairs of custom fields of a transaction.
 */
public class SoaTransactionTraceFilter extends ACustomTransactionTraceFilter
{
	//
	// Class data
	//
	private static final long	serialVersionUID									= 4361409756802126787L;

	/**
	 * Operator codes. The operation parameter holds one of these as a decimal string. Codes 10 to
	 * 15 are the ignore-case forms that computeActualOperation derives from codes 0, 1, 2, 3, 5
	 * and 6 when the case flag is 0.
	 */
	public static final int kEqualsMatchType                = 0;
	public static final int kStartsWithMatchType            = 1;
	public static final int kEndsWithMatchType              = 2;
	public static final int kContainsMatchType              = 3;
	public static final int kExistsMatchType                = 4;
	public static final int kDoesNotEqualMatchType          = 5;
	public static final int kDoesNotContainMatchType        = 6;
	public static final int kDoesNotExistMatchType          = 7;
	public static final int kGreaterThanMatchType           = 8;
	public static final int kLessThanMatchType              = 9;
	public static final int kEqualsIgnoreCaseMatchType      = 10;
	public static final int kStartsWithIgnoreCaseMatchType  = 11;
	public static final int kEndsWithIgnoreCaseMatchType    = 12;
	public static final int kContainsIgnoreCaseMatchType    = 13;
	public static final int kDoesNotEqualIgnoreCaseMatchType= 14;
	public static final int kDoesNotContainIgnoreCaseMatchType= 15;
	
	/**
	 * Localizer keys for operator names. Greater than and less than have no key here;
	 * getLocalizedOperationName returns literal English text for them.
	 */
	public static final String kSipOperatorExistsText       = "Transaction_Trace_Parameter_Operator_Exists_Text";
	public static final String kSipOperatorDoesNotExistText = "Transaction_Trace_Parameter_Operator_Does_Not_Exist_Text";
	public static final String kSipOperatorEqualsText        = "Transaction_Trace_Parameter_Operator_Equals_Text";
	public static final String kSipOperatorDoesNotEqualText  = "Transaction_Trace_Parameter_Operator_Does_Not_Equal_Text";
	public static final String kSipOperatorContainsText      = "Transaction_Trace_Parameter_Operator_Contains_Text";
	public static final String kSipOperatorDoesNotContainText = "Transaction_Trace_Parameter_Operator_Does_Not_Contain_Text";
	public static final String kSipOperatorStartsWithText     = "Transaction_Trace_Parameter_Operator_Starts_With_Text";
	public static final String kSipOperatorEndsWithText       = "Transaction_Trace_Parameter_Operator_Ends_With_Text";

	/**
	 * Key for the ignore-case marker that the status messages wrap in square brackets.
	 */
	public static final String kSipOperatorIgnoreCaseText          = "Transaction_Trace_Parameter_Operator_Ignore_Case";

	/**
	 * The localizer formats this message with the full status message as its argument.
	 */
	public static final String kTransactionTraceGenericFilterDescriptionMessage =
		"Transaction_Trace_Generic_Filter_Description_Message"; //$NON-NLS-1$
	public static final String kTransactionTraceStatusBarSipFilterMessage =
		"Transaction_Trace_Status_Bar_Parameter_Filter_Message"; //$NON-NLS-1$

	// Keys into the parameter map.
	public static final String 	kSipFieldName = "fieldname";
	public static final String 	kSipOperation = "operation";
	public static final String 	kSipValue = "value";
	/**
	 * The case flag is also stored as a decimal string. A value of 0 turns on ignore-case
	 * matching; any other number leaves the operator code unchanged.
	 */
	public static final String kSipCaseSensitive = "casesensitivity";

	public static final String kSipHashCode					= "hashcode";

	//
	// ctors, initializers, factories
	//
	public SoaTransactionTraceFilter()
	{
		super();
	}

    /**
     * Every accessor casts the entries of this map to String and parses the operator and case
     * entries, so the map must carry them in that form.
     */
    public SoaTransactionTraceFilter(Map params)
    {
        super(params);
    }




	//
	// accessors
	//
	
	public String getFieldName()
	{
		// Returns null when the map has no field name entry.
		return (String) getParameters().get(kSipFieldName);
	}
    
    /**
     * True for the five negated codes 5, 6, 7, 14 and 15. These are the operators whose match
     * means the trace is not collected.
     */
    private static boolean isNotOperation(int operation)
    {
        if(operation == kDoesNotEqualMatchType || operation == kDoesNotContainMatchType
           || operation == kDoesNotExistMatchType || operation == kDoesNotEqualIgnoreCaseMatchType
           || operation == kDoesNotContainIgnoreCaseMatchType)
        {
            return true;
        }
        return false;
    }
	
	public int getOperationType()
	{
		// Parses the stored text on each call. new Integer throws NumberFormatException if the
		// entry is missing or is not a decimal number, and the result is unboxed to int.
		return new Integer((String) getParameters().get(kSipOperation));
	}
	public String getValue()
	{
		// Exists and DoesNotExist ignore any stored value and report the empty string. As a
		// result, equals, hashCode and the messages see no value for these operators.
		int operationType = getOperationType();
		if( operationType != kExistsMatchType && operationType != kDoesNotExistMatchType)
		{
			return (String) getParameters().get(kSipValue);
		}
		else
		{
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Returns an int value representing whether or not the matching is case sensitive.
	 * @return an int 1 -> case-sensitive, 0 -> not case-sensitive
	 */
	public int getCaseSensitive()
	{
		// Same parsing rule as getOperationType: a missing or non-numeric entry throws
		// NumberFormatException.
		return new Integer((String) getParameters().get(kSipCaseSensitive));
	}

	/**
	 * Returns the localized text "Ignore Case"
	 * @param localizer A string localizer
	 * @return A localized String
	 */
	public String getCaseSensitiveValue(IStringLocalizer localizer)
	{
		return localizer.IStringLocalizer_getLocalizedString(kSipOperatorIgnoreCaseText);
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof SoaTransactionTraceFilter)
		{
			SoaTransactionTraceFilter filter = (SoaTransactionTraceFilter)obj;
			// Compares the four parsed settings rather than the raw maps, so extra map entries do
			// not affect equality. For Exists and DoesNotExist, getValue is always the empty
			// string, so a leftover value entry is ignored.
			if (this.getOperationType() == filter.getOperationType() &&
					this.getFieldName().equals(filter.getFieldName()) &&
					this.getValue().equals(filter.getValue()) &&
					this.getCaseSensitive() == filter.getCaseSensitive())
								{
				return true;
			}
			return false;
		}
		return false;
	}

	public int hashCode()
	{
		// Builds a key from the same four settings that equals compares, so equal filters hash
		// alike. String.valueOf turns a missing field name into the text null. Example: field a,
		// operator 3, value x and case flag 1 give the key a3x1.
		String filterRep = new StringBuilder(String.valueOf(getFieldName())).append(getOperationType()).append(getValue()).append(
			getCaseSensitive()).toString();
		return filterRep.hashCode();
	}

	//
	// public methods
	//
	static public int getFilterType()
	{
		return 50;
	}

    public int ITransactionTraceFilter_getFilterType()
    {
        return 60;
    }

	public String ITransactionTraceFilter_getLocalizedDescription(IStringLocalizer localizer)
	{
		// The description is the generic message with the status text below filled in.
		return localizer.IStringLocalizer_getFormattedLocalizedString(
			kTransactionTraceGenericFilterDescriptionMessage,
			ITransactionTraceFilter_getLocalizedStatusMessage(localizer));

	}

	public String ITransactionTraceFilter_getLocalizedStatusMessage(IStringLocalizer localizer)
	{

		// Example: field orderId, operator 3, value 42 and case flag 0 give orderId, then " that
		// ", the localized contains text, " 42 ", and the bracketed ignore-case text.
		String name = getFieldName();
		String operation = getLocalizedOperationName(localizer,getOperationType());
		String value    = getValue();

		// The value is null when a value-taking operator has no value entry. Replacing it with the
		// empty string keeps the length test and the concatenation below from printing null.
		if(value == null){
			value="";
		}

		String caseSensitive = "";
		// The bracket is added only when there is a value to compare. Exists and DoesNotExist
		// therefore never show it, because their value is always the empty string.
		if( getCaseSensitive() == 0 && value.length() > 0 )
		{
			caseSensitive = "[" + getCaseSensitiveValue(localizer) + "]";
		}

		String text = name + " that " + operation + " " + value + " " + caseSensitive;

		return text;
	}

	/**
	 * Builds the same text as the one-argument version; only the operator name comes from the
	 * overload that takes a locale.
	 */
	public String ITransactionTraceFilter_getLocalizedStatusMessage(IStringLocalizer localizer,Locale loc)
	{
		String name = getFieldName();
		String operation = getLocalizedOperationName(localizer,getOperationType(),loc);
		String value    = getValue();

		if(value == null){
			value="";
		}

		String caseSensitive = "";
		if( getCaseSensitive() == 0 && value.length() > 0 )
		{
			caseSensitive = "[" + getCaseSensitiveValue(localizer) + "]";
		}

		String text = name + " that " + operation + " " + value + " " + caseSensitive;

		return text;
	}

	public boolean isHeadFilter()
	{
		return true;
	}

    public boolean ITransactionTraceFilter_passesFilter(TransactionComponentData data)
    {
    	Assertion.wilyAssert(false);
        // Hands the root node to the depth-first walk. The walk accepts the trace as soon as any
        // node in the tree passes shouldCollect.
        return ITransactionTraceFilter_passesFilterInternalRecursive(data);
    }
    
    /**
     * Tests this node's parameters first and searches the children only when this node fails. A
     * pass anywhere in the subtree returns true at once, with no further nodes visited. Recursion
     * depth equals tree depth.
     */
    private boolean ITransactionTraceFilter_passesFilterInternalRecursive(IEventDataNode data)
    {
        Map txComponentParams = data.getParameters();
        boolean       passesFilter = shouldCollect(txComponentParams);
        if(passesFilter == false)
        {
            // Children are searched in index order. If none of them pass, the false from the last
            // child is returned; a node with no children keeps its own false.
            int subNodeCount = data.getSubNodeCount();
            for(int sub = 0; sub < subNodeCount; ++sub)
            {
                IEventDataNode childEventNode  = data.getSubNode(sub);
                passesFilter = ITransactionTraceFilter_passesFilterInternalRecursive(childEventNode);
                if(passesFilter)
                {
                    return passesFilter;
                }
            }
        return passesFilter;
        }
        return passesFilter;
    }

	public boolean shouldCollect(Map txComponentParams)
	{
		// The cast assumes string values. A missing field gives null, and each branch below
		// handles null on its own: positive operators fail on null and negated ones pass.
		String fieldContents =  (String) txComponentParams.get(getFieldName());

		String valueToMatch  =  getValue();

		// With case flag 0, codes such as Contains (3) become their ignore-case form (13) here, so
		// the branches for codes 10 to 15 are reached only through this mapping or a stored code.
		int operation = this.computeActualOperation(getOperationType(), getCaseSensitive());

		if ( operation == kEqualsMatchType)
		{
			if ( fieldContents == null)
			{
				return false;
			}
			return valueToMatch.equals(fieldContents);
		}
		else if ( operation == kEqualsIgnoreCaseMatchType)
		{
			if ( fieldContents == null)
			{
				return false;
			}
			return ( ( valueToMatch.toLowerCase(java.util.Locale.US).equals(fieldContents.toLowerCase(java.util.Locale.US)) ) );
		}
		else if ( operation == kDoesNotEqualMatchType)
		{
			if ( fieldContents == null)
			{
				return true;
			}
			return (!valueToMatch.equals(fieldContents));
		}
		else if ( operation == kDoesNotEqualIgnoreCaseMatchType)
		{
			if ( fieldContents == null)
			{
				return true;
			}
			return (!valueToMatch.toLowerCase(java.util.Locale.US).equals(fieldContents.toLowerCase(java.util.Locale.US)));
		}
		else if ( operation == kContainsMatchType)
		{
			if ( fieldContents == null)
			{
				return false;
			}
			// An empty value matches any present field, because indexOf of an empty string returns
			// 0.
			if ( fieldContents.indexOf(valueToMatch) > -1)
			{
				return true;
			}
			return false;
		}
		else if ( operation == kContainsIgnoreCaseMatchType)
		{
			if( fieldContents == null )
			{
				return false;
			}
			if( fieldContents.toLowerCase(java.util.Locale.US).indexOf(valueToMatch.toLowerCase(java.util.Locale.US)) > -1)
			{
				return true;
			}
			return false;
		}
		else if ( operation == kDoesNotContainMatchType)
		{
			if ( fieldContents == null)
			{
				return true;
			}
			// Mirror of Contains. A missing field counts as not containing the value.
			if ( fieldContents.indexOf(valueToMatch) > -1)
			{
				return false;
			}
			return true;
		}
		else if ( operation == kDoesNotContainIgnoreCaseMatchType)
		{
			if ( fieldContents == null)
			{
				return true;
			}
			if ( fieldContents.toLowerCase(java.util.Locale.US).indexOf(valueToMatch.toLowerCase(java.util.Locale.US)) > -1)
			{
				return false;
			}
			return true;
		}

		else if ( operation == kStartsWithMatchType)
        {
            if(fieldContents == null)
            {
                return false;
            }
            return fieldContents.startsWith(valueToMatch);
        }
        else if ( operation == kStartsWithIgnoreCaseMatchType)
        {
        	if(fieldContents == null)
        	{
        		return false;
        	}
        	return (fieldContents.toLowerCase(java.util.Locale.US).startsWith(valueToMatch.toLowerCase(java.util.Locale.US)));
        }

        else if ( operation == kEndsWithMatchType)
        {
            if(fieldContents == null)
            {
                return false;
            }
            return fieldContents.endsWith(valueToMatch);
        }
        else if ( operation == kEndsWithIgnoreCaseMatchType)
        {
        	if(fieldContents == null)
        	{
        		return false;
        	}
        	return (fieldContents.toLowerCase(java.util.Locale.US).endsWith(valueToMatch.toLowerCase(java.util.Locale.US)));
        }

        else if ( operation == kExistsMatchType)
        {
            if(fieldContents != null)
            {
                return true;
            }
            return false;
        }
        else if( getOperationType() == kDoesNotExistMatchType)
        {
            return (fieldContents == null);
        }
        else if( operation == kGreaterThanMatchType)
        {
            // An empty field or any non-digit character makes the test fail instead of reaching
            // the Integer constructor. A leading minus sign also fails this check.
            if(fieldContents == null || fieldContents.length() == 0)
            {
                return false;
            }
            // make sure fieldContents is composed solely of digits
            for(int ii = 0; ii < fieldContents.length(); ++ii)
            {
                if(Character.isDigit(fieldContents.charAt(ii)) == false)
                {
                    return false;
                }
            }
            // A digit string beyond int range, such as 3000000000, still throws
            // NumberFormatException, and the configured value must itself parse as an int.
            // Example: field 120 and value 100 give true.
            int actualValue   = (new Integer(fieldContents)).intValue();
            int compareWith   = (new Integer(valueToMatch)).intValue();
            if(actualValue > compareWith)
            {
                return true;
            }
            return false;
        }
        else if( operation == kLessThanMatchType)
        {
            if(fieldContents == null || fieldContents.length() == 0)
            {
                return false;
            }
            // make sure fieldContents is composed solely of digits
            for(int ii = 0; ii < fieldContents.length(); ++ii)
            {
                if(Character.isDigit(fieldContents.charAt(ii)) == false)
                {
                    return false;
                }
            }
            // Same parsing rules as greater than. Example: field 7 and value 10 give true, while
            // field 10 and value 10 give false.
            int actualValue   = (new Integer(fieldContents)).intValue();
            int compareWith   = (new Integer(valueToMatch)).intValue();
            if(actualValue < compareWith)
            {
                return true;
            }
            return false;
        }
		else 
		{
			// Any code outside 0 to 15 never collects.
			return false;
		}
	}
    
    @SuppressWarnings("unused")
	private void printTxComponentData(String indent, IEventDataNode eventNode)
    {
        System.out.println(indent + "Resource: " + eventNode.getResource() + ", parameters: " + eventNode.getParameters());
        
        int subCount = eventNode.getSubNodeCount();
        indent += "  ";
        for(int ii = 0; ii < subCount; ++ii)
        {
            IEventDataNode childEventNode = eventNode.getSubNode(ii);
            printTxComponentData(indent, childEventNode);
        }
    }

	//
	// private methods
	//
	private int computeActualOperation(int inOperation, int caseSensitive)
	{
		// Only case flag 0 changes the code, and only for the six text operators. Example: Equals
		// (0) with flag 0 becomes 10, while Exists (4), the numeric comparisons and the flag 1
		// case return the input unchanged.
		int operation = inOperation;
		if (caseSensitive == 0)
		{
			if (inOperation == kEqualsMatchType)
			{
				operation = kEqualsIgnoreCaseMatchType;
			}
			else if (inOperation == kStartsWithMatchType)
			{
				operation = kStartsWithIgnoreCaseMatchType;
			}
			else if (inOperation == kEndsWithMatchType)
			{
				operation = kEndsWithIgnoreCaseMatchType;
			}
			else if (inOperation == kContainsMatchType)
			{
				operation = kContainsIgnoreCaseMatchType;
			}
			else if (inOperation == kDoesNotEqualMatchType)
			{
				operation = kDoesNotEqualIgnoreCaseMatchType;
			}
			else if (inOperation == kDoesNotContainMatchType)
			{
				operation = kDoesNotContainIgnoreCaseMatchType;
			}
		}
		return operation;
	}

	public String toString(){
		// Shows the stored operator code before any ignore-case mapping, plus the raw case flag.
		return "[SOA Field = " + getFieldName() + ", Operator=" + getOperationType() +
			", Search String=" + getValue()+
			", Case Sensitivity="+getCaseSensitive()+"]";
	}

	public String toDisplayString(IStringLocalizer localizer){
		// Unlike the status messages, this appends a literal English ignore-case marker whenever
		// the flag is 0, even when the value is empty.
		String str = getFieldName()+" "+
			getLocalizedOperationName(localizer,getOperationType())+" "+
			getValue();
		if( getCaseSensitive() == 0 ){
			str += " [ignore case]";
		}
		return str;
	}

	/**
	 * Names codes 0 to 9 only. The ignore-case codes 10 to 15 and unknown codes give the empty
	 * string, so callers here pass the stored code from getOperationType and show case sensitivity
	 * separately.
	 */
	public static String getLocalizedOperationName(IStringLocalizer localizer,int operationType,Locale locale)
	{
		if ( SoaTransactionTraceFilter.kEndsWithMatchType == operationType)
		{
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorEndsWithText);
		}
		else if ( SoaTransactionTraceFilter.kStartsWithMatchType == operationType)
		{
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorStartsWithText);
		}
		else if ( operationType == SoaTransactionTraceFilter.kEqualsMatchType)
		{
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorEqualsText);
        }
		else if ( SoaTransactionTraceFilter.kDoesNotEqualMatchType == operationType)
		{
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorDoesNotEqualText);
		}
		else if ( SoaTransactionTraceFilter.kContainsMatchType == operationType)
		{
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorContainsText);
		}
		else if ( SoaTransactionTraceFilter.kDoesNotContainMatchType == operationType)
		{
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorDoesNotContainText);
		}
        else if ( SoaTransactionTraceFilter.kExistsMatchType == operationType)
        {
            return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorExistsText);
        }
        else if ( SoaTransactionTraceFilter.kDoesNotExistMatchType == operationType)
        {
            return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorDoesNotExistText);
        }
        else if ( SoaTransactionTraceFilter.kGreaterThanMatchType == operationType)
        {
            return "greater than";
        }
        else if ( SoaTransactionTraceFilter.kLessThanMatchType == operationType)
        {
            return "less than";
        }
		else
		{
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Same mapping as the three-argument overload, with the same empty result for codes 10 to 15.
	 */
	public static String getLocalizedOperationName(IStringLocalizer localizer,int operationType)
	{
		if ( SoaTransactionTraceFilter.kEndsWithMatchType == operationType)
		{
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorEndsWithText);
		}
		else if ( SoaTransactionTraceFilter.kStartsWithMatchType == operationType)
		{
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorStartsWithText);
		}
		else if ( operationType == SoaTransactionTraceFilter.kEqualsMatchType)
		{
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorEqualsText);
		}
		else if ( SoaTransactionTraceFilter.kDoesNotEqualMatchType == operationType)
		{
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorDoesNotEqualText);
		}
		else if ( SoaTransactionTraceFilter.kContainsMatchType == operationType)
		{
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorContainsText);
		}
		else if ( SoaTransactionTraceFilter.kDoesNotContainMatchType == operationType)
		{
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorDoesNotContainText);
		}
		else if ( SoaTransactionTraceFilter.kExistsMatchType == operationType)
        {
			return localizer.IStringLocalizer_getLocalizedString(SoaTransactionTraceFilter.kSipOperatorExistsText);
        }
        else if ( SoaTransactionTraceFilter.kDoesNotExistMatchType == operationType)
        {
        	return localizer.IStringLocalizer_getLocalizedString(kSipOperatorDoesNotExistText);
        }
        else if ( SoaTransactionTraceFilter.kGreaterThanMatchType == operationType)
        {
            return "greater than";
        }
        else if ( SoaTransactionTraceFilter.kLessThanMatchType == operationType)
        {
            return "less than";
        }
		else
		{
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Three-way verdict for one node. TRUE means a positive operator matched, FALSE means a
	 * negated operator matched, and null means this node decides nothing.
	 */
	private Boolean evaluateParameterNameValueOperationPartial(Map txComponentParams)
	{
		String fieldContents =  (String) txComponentParams.get(getFieldName());

		String valueToMatch  =  getValue();

        boolean contentsIsNull = (fieldContents == null);
        
		int operation = this.computeActualOperation(getOperationType(), getCaseSensitive());
        // A missing field leaves every operator except Exists and DoesNotExist undecided. This is
        // why the branches below can call methods on fieldContents without null checks.
        if(contentsIsNull && operation != kExistsMatchType && operation != kDoesNotExistMatchType)
        {
            return null;
        }
        
		// Positive operators return TRUE on a match and null otherwise. They never return FALSE,
		// so a non-matching node never rules the trace out.
		if ( operation ==  kEqualsMatchType)
		{
			if (valueToMatch.equals(fieldContents))
			{
				return Boolean.TRUE;
			}
			return null;
		}
		else if ( operation == kEqualsIgnoreCaseMatchType)
		{
			if ( valueToMatch.toLowerCase(java.util.Locale.US).equals(fieldContents.toLowerCase(java.util.Locale.US)) )
			{
				return Boolean.TRUE;
			}
			return null;
		}
		else if ( operation == kDoesNotEqualMatchType)
		{
			// Negated operators report FALSE when the excluded value is found and null otherwise.
			// The decision to collect is left to shouldCollectFinal.
			if (valueToMatch.equals(fieldContents))
			{
				return Boolean.FALSE;
			}
			return null;
		}
		else if ( operation == kDoesNotEqualIgnoreCaseMatchType)
		{
			if ( valueToMatch.toLowerCase(java.util.Locale.US).equals(fieldContents.toLowerCase(java.util.Locale.US)))
			{
				return Boolean.FALSE;
			}
			return null;
		}
		else if ( operation == kContainsMatchType)
		{
			if ( fieldContents.indexOf(valueToMatch) > -1)
			{
				return Boolean.TRUE;
			}
			return null;
		}
		else if ( operation == kContainsIgnoreCaseMatchType)
		{
			if( fieldContents.toLowerCase(java.util.Locale.US).indexOf(valueToMatch.toLowerCase(java.util.Locale.US)) > -1)
			{
				return Boolean.TRUE;
			}
			return null;
		}
		else if ( operation == kDoesNotContainMatchType)
		{
			// Example: with DoesNotContain and value err, a field holding error gives FALSE and a
			// field holding ok gives null.
			if ( fieldContents.indexOf(valueToMatch) > -1)
			{
				return Boolean.FALSE;
			}
			return null;
		}
		else if ( operation == kDoesNotContainIgnoreCaseMatchType)
		{
			if ( fieldContents.toLowerCase(java.util.Locale.US).indexOf(valueToMatch.toLowerCase(java.util.Locale.US)) > -1)
			{
				return Boolean.FALSE;
			}
			return null;
		}

        else if ( operation == kStartsWithMatchType)
        {
            if(fieldContents.startsWith(valueToMatch))
            {
                return Boolean.TRUE;
            }
            return null;
        }
        else if ( operation == kStartsWithIgnoreCaseMatchType)
        {
        	if(fieldContents.toLowerCase(java.util.Locale.US).startsWith(valueToMatch.toLowerCase(java.util.Locale.US)))
        	{
        		return Boolean.TRUE;
        	}
        	return null;
        }

        else if ( operation == kEndsWithMatchType)
        {
            if(fieldContents.endsWith(valueToMatch))
            {
                return Boolean.TRUE;
            }
            return null;
        }
        else if ( operation == kEndsWithIgnoreCaseMatchType)
        {
        	if(fieldContents.toLowerCase(java.util.Locale.US).endsWith(valueToMatch.toLowerCase(java.util.Locale.US)))
        	{
        		return Boolean.TRUE;
        	}
        	return null;
        }

        else if ( operation == kExistsMatchType)
        {
            // Reached with a null field only for Exists and DoesNotExist. Exists gives TRUE when
            // the field is present and null when it is missing.
            if(!contentsIsNull)
            {
                return Boolean.TRUE;
            }
            return null;
        }
        else if( getOperationType() == kDoesNotExistMatchType)
        {
            // DoesNotExist gives FALSE when the field is present and null when it is missing.
            if(!contentsIsNull)
            {
                return Boolean.FALSE;
            }
            return null;
        }
        else if( operation == kGreaterThanMatchType)
        {
            // Numeric comparisons follow the same digit checks as shouldCollect, but report
            // undecided instead of false.
            if(fieldContents.length() == 0)
            {
                return null;
            }
            // make sure fieldContents is composed solely of digits
            for(int ii = 0; ii < fieldContents.length(); ++ii)
            {
                if(Character.isDigit(fieldContents.charAt(ii)) == false)
                {
                    return null;
                }
            }
            // The same NumberFormatException cases as in shouldCollect apply here.
            int actualValue   = (new Integer(fieldContents)).intValue();
            int compareWith   = (new Integer(valueToMatch)).intValue();
            if(actualValue > compareWith)
            {
                return Boolean.TRUE;
            }
            return null;
        }
        else if( operation == kLessThanMatchType)
        {
            if(fieldContents.length() == 0)
            {
                return null;
            }
            // make sure fieldContents is composed solely of digits
            for(int ii = 0; ii < fieldContents.length(); ++ii)
            {
                if(Character.isDigit(fieldContents.charAt(ii)) == false)
                {
                    return null;
                }
            }
            int actualValue   = (new Integer(fieldContents)).intValue();
            int compareWith   = (new Integer(valueToMatch)).intValue();
            if(actualValue < compareWith)
            {
                return Boolean.TRUE;
            }
            return null;
        }
		else 
		{
			return null;
		}
	}

	/**
	 * Checks the stored code, so the case flag has no effect. Example: DoesNotContain (6) gives
	 * true and Contains (3) gives false.
	 */
	private boolean evaluateParameterNameValueOperationFinal()
	{
  		// negated operations collect when no head check decided otherwise
        if (isNotOperation(getOperationType()))
        {
        	return true;
        }
        else
        {
        	return false;
        }
	}

	/**
	 * Example: for status does not contain err, a node whose status is error makes
	 * shouldCollectHead return FALSE, and a node without status returns null. When no node gives a
	 * verdict, this method answers true.
	 */
	public boolean shouldCollectFinal()
	{
		return evaluateParameterNameValueOperationFinal();
	}

	/**
	 * Returns TRUE, FALSE or null for one node's parameter map, as built by
	 * evaluateParameterNameValueOperationPartial.
	 */
	public Boolean shouldCollectHead(Map parameters)
	{
		return evaluateParameterNameValueOperationPartial(parameters);
	}
}
