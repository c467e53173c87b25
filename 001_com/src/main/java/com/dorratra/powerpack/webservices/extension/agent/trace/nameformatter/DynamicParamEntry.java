/*
 * Parses one DynamicParam entry of the form "name = spec" into a tree of evaluators, then computes
 * its value against a map of named objects supplied on each call. The constructor splits the spec
 * on AND/OR, turns each piece into a comparison or a single operand, and folds the pieces left to
 * right into one root evaluator. An operand is either a dotted chain of method calls on a named
 * object, which ParamMethod runs through reflection, or a preset value that is looked up by name
 * in the map and otherwise used as literal text. getValue only walks the tree that the constructor
 * built. Resolved Method objects are cached in a per-thread map that every instance shares.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class DynamicParamEntry {

    private final IModuleFeedbackChannel fFeedback;
    private final String paramName;
    private final boolean isLocal;
    /**
     * Set while the constructor runs, by createObjectEvaluator or PresetValueEvaluator, whenever
     * an operand names InvocationReturn (ignoring case); it is never cleared afterwards and is
     * read through isInvocationReturnReferenced.
     */
    private boolean referencesInvocationReturn = false;
    /**
     * Regex that matches one or more consecutive copies of the token. addParamMethods replaces
     * each such run with a single space after tokenizing, because parameter values are split on
     * whitespace and a literal space would otherwise break a value in two.
     */
    public final static String SpaceInsertionExpression="(?:SPACEQQ)+"; 
    
    /**
     * Root of the evaluator tree. The constructor sets it on every path that does not throw, and
     * getValue and toString delegate to it.
     */
    private IEvaluator finalEvaluator;
    /**
     * Stands in for the actual correlation id inside the spec text between constructor parsing and
     * addParamMethods, where a value token equal to it is swapped back for the real id.
     */
    private static final String CORR_ID_PLACE_HOLDER="WILY_PLACE_HOLDER_FOR_CORR_ID";
    
    /**
     * Each thread gets its own HashMap on first access, so cache reads and writes from
     * ParamMethod.invoke need no locking. The cost is that every thread resolves a given method
     * once for itself.
     */
    private static ThreadLocal realMethodsMap=new ThreadLocal() {
    	protected synchronized Object initialValue() { 
			return new HashMap();
		}
    };
	
	/**
	 * Returns the calling thread's map, creating it on first use through initialValue.
	 */
	public static HashMap getRealMethodsMap() {
		return (HashMap) (realMethodsMap.get());
	}
	
	public static Object getRealMethodsMapEntry(Object key) {
		return getRealMethodsMap().get(key);
	}
	
	/**
	 * Returns the value previously stored under key, or null when there was none, as HashMap.put
	 * does.
	 */
	public static Object putRealMethodsMapEntry(Object key,Object val) {
		return getRealMethodsMap().put(key,val);
	}

    /**
     * Parses paramString and throws when it has no "=" after a non-empty name, or when a second
     * bare "=" suggests two entries that lack a ';' between them. For example, "Local_x = a==b AND
     * c>1" gives the name Local_x, marks the entry as local, and builds And(Equals(a,b),
     * GreaterThan(c,1)).
     */
    public DynamicParamEntry(IModuleFeedbackChannel feedback,String paramString,LinkedList permittedLocalVariables, String ACTUAL_CORR_ID) throws Exception {   
        
        this.fFeedback = feedback;
        // The first "=" must be a plain assignment and not part of "==", "!=", "<=" or ">=".
        // Otherwise a nameless spec such as "a<=b" would be read as the name "a<" with the spec
        // "b".
        int indexOfEquals = paramString.indexOf("=");
        if (indexOfEquals > 0 && !isEqualsPartOfEvaluatorOperator(paramString, indexOfEquals)) {
            String paramName = paramString.substring(0,indexOfEquals);
            paramName = paramName.trim();
            String paramSpec = paramString.substring(indexOfEquals+"=".length());
            paramSpec = paramSpec.trim();
            this.paramName = paramName;
            if (this.paramName.startsWith("Local_")) {
                this.isLocal = true;
            }
            else {
                this.isLocal = false;
            }
            if (this.paramName == null) {
                throw new Exception("Required field: " + "DynamicParams" + " not provided in DynamicParam entry.");
            }

            // After the name is taken, any remaining "=" that is not part of an operator makes the
            // entry ambiguous, so it is rejected with a hint about a missing ';'.
            if (containsAdditionalEquals(paramSpec)) {
                throw new Exception("Possible missing ';' between DynamicParam entries. Conflicting part of syntax: "+paramString);
            }

            if(ACTUAL_CORR_ID!=null)
            {
            	if(WSMUtils.getLogger().isDebugEnabled())
            		WSMUtils.getLogger().debug("paramSpec before replacing with correlation string: " + paramSpec+
            				"[ACTUAL_CORR_ID: "+ACTUAL_CORR_ID+"]");
                // The id is replaced before any further splitting so that characters inside it are
                // not seen by the later searches for AND/OR, comparison operators, dots and
                // parentheses. addParamMethods puts the real id back for the value token that
                // equals the placeholder.
                paramSpec=paramSpec.replace(ACTUAL_CORR_ID, CORR_ID_PLACE_HOLDER);
                if(WSMUtils.getLogger().isDebugEnabled())
            		WSMUtils.getLogger().debug("paramSpec after replacing with correlation string: " + paramSpec);
            }    
            
            boolean needsParsing = true;
            LinkedList splitListByAndOrOperators = new LinkedList();
            LinkedList andOrOperators = new LinkedList();
            // The spec is split strictly left to right with no precedence or parentheses, always
            // at whichever of " AND " or " OR " comes first. Matching ignores case, but the
            // surrounding spaces are required.
            while (needsParsing) {
                // Only the position is taken from the upper-cased copy; substrings are cut from
                // the original spec, so the case of operands is kept.
                int indexOfAnd = paramSpec.toUpperCase().indexOf(" AND ");
                int indexOfOr = paramSpec.toUpperCase().indexOf(" OR ");
                // AND is taken when it occurs and either OR is absent or AND comes earlier;
                // otherwise OR is taken if present. For "x OR y AND z" the pieces are [x, y, z]
                // and the operators are [OR, AND].
                if (indexOfAnd >= 0 && (indexOfOr < 0 || indexOfAnd < indexOfOr)) {
                    String firstToken = paramSpec.substring(0,indexOfAnd);
                    splitListByAndOrOperators.add(firstToken);
                    andOrOperators.add(" AND ");
                    paramSpec = paramSpec.substring(indexOfAnd+" AND ".length());
                }
                else
                if (indexOfOr >= 0) {
                    String firstToken = paramSpec.substring(0,indexOfOr);
                    splitListByAndOrOperators.add(firstToken);
                    andOrOperators.add(" OR ");
                    paramSpec = paramSpec.substring(indexOfOr+" OR ".length());
                }
                else {
                    // The last piece always ends the loop, so the list holds one more piece than
                    // there are operators, and at least one piece.
                    splitListByAndOrOperators.add(paramSpec);
                    needsParsing = false;
                }
            }
            LinkedList evaluators = new LinkedList();
            for (int i=0; i<splitListByAndOrOperators.size(); i++) {
                String currStr = (String)splitListByAndOrOperators.get(i);
                IEvaluator currEvaluator = createEvaluator(currStr,permittedLocalVariables,ACTUAL_CORR_ID);
                evaluators.add(currEvaluator);
            }
            // Folding is strictly left to right with no precedence: the pieces [x, y, z] with the
            // operators [OR, AND] become And(Or(x, y), z).
            finalEvaluator = (IEvaluator)evaluators.remove(0);
            for (int i=0; i<andOrOperators.size(); i++) {
                String currOperator = (String)andOrOperators.get(i);
                IEvaluator currEvaluator = (IEvaluator)evaluators.remove(0);
                if (currOperator.equalsIgnoreCase(" AND ")) {
                    finalEvaluator = new AndOperatorEvaluator(finalEvaluator,currEvaluator);
                }
                else
                if (currOperator.equalsIgnoreCase(" OR ")) {
                    finalEvaluator = new OrOperatorEvaluator(finalEvaluator,currEvaluator);
                }
            }
        }
        else {
            // Reached when the entry has no "=", when the "=" is at index 0 (an empty name), or
            // when the first "=" belongs to a comparison operator.
            throw new Exception("The DynamicParam entry: " + paramString + " does not contain a param name" + 
                                " and param specification separated by: " + "=");
        }
    }
    
    /**
     * Walks each "=" in paramSpec and returns true at the first one that is not part of a
     * two-character operator. After an operator "=", the search resumes two characters past it,
     * which skips the second character of "==".
     */
    private  boolean containsAdditionalEquals(String paramSpec) {
    	int equalIndex = paramSpec.indexOf("=");
    	if (equalIndex != -1) {
    		if (!isEqualsPartOfEvaluatorOperator(paramSpec, equalIndex)) {
    			return true;
    		}else if (containsAdditionalEquals(paramSpec.substring(equalIndex+2))) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * This returns true when the "=" at equalIndex belongs to "==", "!=", "<=" or ">=". Only the
     * occurrences of those operators nearest to equalIndex are compared. For example, in
     * "a<=b", equalIndex 2 equals the index of "<" plus 1.
     */
    private  boolean isEqualsPartOfEvaluatorOperator(String paramSpec, int equalIndex) {
    	int eeIndex = paramSpec.indexOf("==", equalIndex);
    	int neIndex = paramSpec.lastIndexOf("!=", equalIndex);
    	int ltIndex = paramSpec.lastIndexOf("<", equalIndex);
    	int gtIndex = paramSpec.lastIndexOf(">", equalIndex);
    	if ( (equalIndex == eeIndex ) || (equalIndex==(neIndex+1)) || (equalIndex==(ltIndex+1)) || (equalIndex==(gtIndex+1)) ) {
    		return true;
    	}else return false;
    }
    

    public boolean getIsLocal() {
        return this.isLocal;
    }
    
    public String getParamName() {
        return this.paramName;
    }
    
    public boolean isInvocationReturnReferenced() {
        return this.referencesInvocationReturn;
    }
    
    /**
     * For an AND/OR or comparison spec the result is a Boolean. For a single operand it is the
     * method chain's result or the preset value.
     */
    public Object getValue(HashMap localInvVariables) throws Exception {
        return this.finalEvaluator.getValue(localInvVariables);
    }
    

    public String toString() {
        return this.paramName + "=" + this.finalEvaluator;
    }
    
    

    /**
     * Only the first operator found is split on, and the operators are tried in a fixed order:
     * "==", "<=", "<", ">=", ">", "!=". "<=" is tested before "<" so that "a<=b" is not read as
     * "a" < "=b". For "a!=b" the first five tests fail and NotEquals is built. An operator at
     * index 0 is not recognized, and the whole piece then becomes a single operand.
     */
    private IEvaluator createEvaluator(String paramObjsSpec,LinkedList permittedLocalVariables,String ACTUAL_CORR_ID) throws Exception {
        IEvaluator evaluator = null;
        if (paramObjsSpec.indexOf("==") > 0) {
            int indexOfOperator = paramObjsSpec.indexOf("==");
            IEvaluator evalWith = createObjectEvaluator(paramObjsSpec.substring(0,indexOfOperator),permittedLocalVariables,ACTUAL_CORR_ID);
            IEvaluator evalTo = createObjectEvaluator(paramObjsSpec.substring(indexOfOperator+"==".length()),permittedLocalVariables,ACTUAL_CORR_ID);
            evaluator = new EqualsOperatorEvaluator(evalWith,evalTo);
        }
        else
        if (paramObjsSpec.indexOf("<=") > 0) {
            int indexOfOperator = paramObjsSpec.indexOf("<=");
            IEvaluator evalWith = createObjectEvaluator(paramObjsSpec.substring(0,indexOfOperator),permittedLocalVariables,ACTUAL_CORR_ID);
            IEvaluator evalTo = createObjectEvaluator(paramObjsSpec.substring(indexOfOperator+"<=".length()),permittedLocalVariables,ACTUAL_CORR_ID);
            evaluator = new LessThanEqualToOperatorEvaluator(evalWith,evalTo);
        }
        else
        if (paramObjsSpec.indexOf("<") > 0) {
            int indexOfOperator = paramObjsSpec.indexOf("<");
            IEvaluator evalWith = createObjectEvaluator(paramObjsSpec.substring(0,indexOfOperator),permittedLocalVariables,ACTUAL_CORR_ID);
            IEvaluator evalTo = createObjectEvaluator(paramObjsSpec.substring(indexOfOperator+"<".length()),permittedLocalVariables,ACTUAL_CORR_ID);
            evaluator = new LessThanOperatorEvaluator(evalWith,evalTo);
        }
        else
        if (paramObjsSpec.indexOf(">=") > 0) {
            int indexOfOperator = paramObjsSpec.indexOf(">=");
            IEvaluator evalWith = createObjectEvaluator(paramObjsSpec.substring(0,indexOfOperator),permittedLocalVariables,ACTUAL_CORR_ID);
            IEvaluator evalTo = createObjectEvaluator(paramObjsSpec.substring(indexOfOperator+">=".length()),permittedLocalVariables,ACTUAL_CORR_ID);
            evaluator = new GreaterThanEqualToOperatorEvaluator(evalWith,evalTo);
        }
        else
        if (paramObjsSpec.indexOf(">") > 0) {
            int indexOfOperator = paramObjsSpec.indexOf(">");
            IEvaluator evalWith = createObjectEvaluator(paramObjsSpec.substring(0,indexOfOperator),permittedLocalVariables,ACTUAL_CORR_ID);
            IEvaluator evalTo = createObjectEvaluator(paramObjsSpec.substring(indexOfOperator+">".length()),permittedLocalVariables,ACTUAL_CORR_ID);
            evaluator = new GreaterThanOperatorEvaluator(evalWith,evalTo);
        }
        else
        if (paramObjsSpec.indexOf("!=") > 0) {
            int indexOfOperator = paramObjsSpec.indexOf("!=");
            IEvaluator evalWith = createObjectEvaluator(paramObjsSpec.substring(0,indexOfOperator),permittedLocalVariables,ACTUAL_CORR_ID);
            IEvaluator evalTo = createObjectEvaluator(paramObjsSpec.substring(indexOfOperator+"!=".length()),permittedLocalVariables,ACTUAL_CORR_ID);
            evaluator = new NotEqualsOperatorEvaluator(evalWith,evalTo);
        }
        else {
            evaluator = createObjectEvaluator(paramObjsSpec.trim(),permittedLocalVariables,ACTUAL_CORR_ID);
        }
        return evaluator;
    }
    
    
    /**
     * A spec with "(" after its first character is a method chain "obj.m1(...).m2(...)": the text
     * before the first "." names the object in the variable map, and the rest is parsed into
     * ParamMethods. A spec with neither "(" nor ")" becomes a preset value. A ")" without a
     * preceding "(" is rejected.
     */
    private IEvaluator createObjectEvaluator(String paramObjSpec,LinkedList permittedLocalVariables,String ACTUAL_CORR_ID) throws Exception {
        paramObjSpec = paramObjSpec.trim();
        int indexOfMethodParamStart = paramObjSpec.indexOf("(");        
        if (indexOfMethodParamStart > 0) {
	        int indexOfDot = paramObjSpec.indexOf(".");
	        String localObjName = paramObjSpec.substring(0,indexOfDot).trim();
	        if (localObjName == null || localObjName.length()==0) {
	            throw new Exception("No java object specified to invoke methods on provided in the DynamicParam entry: " + paramObjSpec);
	        }
	        else
	        if ( localObjName.equalsIgnoreCase("InvocationReturn") ) {
	        	referencesInvocationReturn = true;
	        }
	        ObjectMethodsEvaluator evaluator = new ObjectMethodsEvaluator(localObjName);
	        String methodsAndEvalSpec = paramObjSpec.substring(indexOfDot+1).trim();
	        addParamMethods(methodsAndEvalSpec,evaluator,ACTUAL_CORR_ID);
	        // A chain must carry at least one method; ObjectMethodsEvaluator.toString also relies
	        // on this.
	        if (evaluator.getNumMethods() == 0) {
	            throw new Exception("No java methods specified to executed on object: " + localObjName + " in DynamicParam entry: " + paramObjSpec);
	        }
	        return evaluator;
        }else{
        	int indexOfMethodParamFinish = paramObjSpec.indexOf(")");
        	if(indexOfMethodParamFinish>0){
        		throw new Exception("'(' is missing in DynamicParam entry: " + paramObjSpec);
        	}else{
        		PresetValueEvaluator evaluator= new PresetValueEvaluator(paramObjSpec);
        		return evaluator;
        	}
        }
    }
    
    /**
     * Consumes methodsSpec one call at a time, for example "getA(java.lang.String k).getB()". Each
     * call's parameters are whitespace-separated (type value) pairs, and calls are joined by ".".
     * The first ")" closes the current call, so a parameter value cannot contain ")".
     */
    private void addParamMethods(String methodsSpec, ObjectMethodsEvaluator paramObject,String ACTUAL_CORR_ID) throws Exception {
        boolean hasMoreMethods = true;
        while (hasMoreMethods) {
            ParamMethod paramMethod = new ParamMethod();
            
            int indexOfMethodParamBegin = methodsSpec.indexOf("(");
            if ( indexOfMethodParamBegin == -1) {
                throw new Exception("'(' is missing.");
            }
            String methodName = methodsSpec.substring(0,indexOfMethodParamBegin).trim();
            if (methodName.length() == 0) {
                throw new Exception("Method to invoke not provided in DynamicParam entry.");
            }
            paramMethod.setMethodName(methodName);
            
            int indexOfMethodParamEnd = methodsSpec.indexOf(")");
            if ( indexOfMethodParamEnd == -1) {
                throw new Exception("')' is missing.");
            }
            if ( (indexOfMethodParamEnd - indexOfMethodParamBegin) > 1) {
                String methodParamsSpec = methodsSpec.substring(indexOfMethodParamBegin+1,indexOfMethodParamEnd).trim();
               // Log levels are refreshed before the debug checks below.
               WSMUtils.refreshLogLevels();
                StringTokenizer methodParams = new StringTokenizer(methodParamsSpec);
                
                if(WSMUtils.getLogger().isDebugEnabled()){
                    WSMUtils.getLogger().debug("ACTUAL_CORR_ID: "+ACTUAL_CORR_ID);
                	WSMUtils.getLogger().debug("DynamicParam entry: methodsSpec.substring(indexOfMethodParamBegin + 1, indexOfMethodParamEnd=" + methodsSpec.substring(indexOfMethodParamBegin + 1, indexOfMethodParamEnd));
                	WSMUtils.getLogger().debug("DynamicParam entry: methodParamsSpec=" + methodParamsSpec);
                    int tokens = methodParams.countTokens();
                    for(int i=0; i<tokens; i++) 
                    	WSMUtils.getLogger().debug("DynamicParam entry: methodParams.nextToken()=" + methodParams.nextToken());
                    // Printing the tokens in the debug block consumes the tokenizer, so a fresh
                    // one is made before the real parse counts and reads tokens.
                    methodParams = new StringTokenizer(methodParamsSpec);
                }

                // Tokens must pair up as (type, value). For example, "java.lang.String a
                // java.lang.Integer" has three tokens and is rejected.
                if (methodParams.countTokens()%2 != 0) {
                    throw new Exception("DynamicParam entry: " + methodParamsSpec + " contains an odd number of method parameters. Params need to be in (javaType value) pairs.");
                }
                int numParams = methodParams.countTokens()/2;
                Class[] paramTypes = new Class[numParams];
                Object[] paramValues = new Object[numParams];
                for (int i=0; i<numParams; i++) {
                	// Class.forName needs a fully qualified class name, such as java.lang.String.
                	// Primitive names like "int" are not resolved by it.
                	paramTypes[i] = getMethodParamClass(methodParams.nextToken());

                	String paramValue = methodParams.nextToken();
                	
                	paramValue = paramValue.replaceAll(SpaceInsertionExpression, " ");
                	
                	if(WSMUtils.getLogger().isDebugEnabled())
                		WSMUtils.getLogger().debug("DynamicParamEntry addParamMethods: paramValue="+paramValue);
                	
                    // Local_EMPTY_STRING is how an empty string is written, because a
                    // whitespace-tokenized value cannot be empty. It is converted here, so
                    // processParamValues never treats it as a Local_ lookup.
                    if(paramValue.equals("Local_EMPTY_STRING")) {
                        paramValues[i] = "";
                    }
                    else
                    if(paramValue.equals(CORR_ID_PLACE_HOLDER) && ACTUAL_CORR_ID != null) { 
                    	
                        paramValues[i] = ACTUAL_CORR_ID.replaceAll(SpaceInsertionExpression, " ");
                        if(WSMUtils.getLogger().isDebugEnabled())
                    		WSMUtils.getLogger().debug("found the parameter as correlation string: " + ACTUAL_CORR_ID);
                    	
                    }
                    else {
                        // Values stay as strings. A value beginning with Local_ is replaced by the
                        // named variable only at invoke time, in processParamValues.
                        paramValues[i] = paramValue;
                    }
                }
                paramMethod.setMethodParamTypes(paramTypes);
                paramMethod.setMethodParamValues(paramValues);
            }
            paramObject.addMethod(paramMethod);

            // Everything up to the ")" just used is dropped. For ").getB()", the ")" is stripped
            // next, the text must then start with ".", and parsing continues with "getB()". A
            // remainder of length 1 (just ")") ends the loop.
            methodsSpec = methodsSpec.substring(indexOfMethodParamEnd).trim();
            if (methodsSpec.length() > 1) {
                methodsSpec = methodsSpec.substring(1).trim();
                if (!methodsSpec.startsWith(".")) {
                    throw new Exception("Java Method calls in the DynamicParam entry need to be separated by dot");
                }
                methodsSpec = methodsSpec.substring(1).trim();
                hasMoreMethods = true;
            }
            else {
                hasMoreMethods = false;
            }
        }
    }
    
    private Class getMethodParamClass(String paramType) throws Exception {
        return Class.forName(paramType);
    }
    
    
    
    /**
     * Common shape of every node in the evaluator tree. Each node computes its result from the
     * per-call variable map only.
     */
    private interface IEvaluator {
        public Object getValue(HashMap localInvVariables) throws Exception ;
    }
    
    
    
    
    /**
     * Inner (non-static) class so that its constructor can set referencesInvocationReturn on the
     * entry that owns it.
     */
    private class PresetValueEvaluator implements IEvaluator {
    	private String presetValue=null;
    	public PresetValueEvaluator(String presetValue) throws Exception{
    		this.presetValue=presetValue;
    		   if ( presetValue.equalsIgnoreCase("InvocationReturn") ) {
    			   referencesInvocationReturn = true;
    		      }
    	}

		@Override
		public Object getValue(HashMap localInvVariables) throws Exception {
			
			// The text is first treated as a variable name. If the map has that key, its value is
			// returned, which may be null; otherwise the literal text is returned. So "5" in "x>5"
			// is the string "5" unless a variable is named "5".
			if(!localInvVariables.containsKey(presetValue)){
				 return presetValue;
			}else{
				Object presetObjInMap=localInvVariables.get(presetValue);
				
				return presetObjInMap;
			}
		}
		
		 public String toString() {
		     return this.presetValue;
		 }
    }
    
    
    /**
     * Inner class so that getValue can report a missing object through the entry's feedback
     * channel.
     */
    private class ObjectMethodsEvaluator implements IEvaluator {
        private String localObjectName;
        private ParamMethod[] paramMethods = new ParamMethod[0];
        
        public ObjectMethodsEvaluator(String localObjectName) {
            this.localObjectName = localObjectName;
        }
        
        /**
         * Grows the array by one and copies the old entries, keeping the calls in the order they
         * were parsed.
         */
        public void addMethod(ParamMethod paramMethod) {
            ParamMethod[] paramMethodsTmp = new ParamMethod[paramMethods.length+1];
            int i = 0;
            for(i = 0; i < paramMethods.length; i++){
                paramMethodsTmp[i] = paramMethods[i];
            }
            paramMethodsTmp[i] = paramMethod;
            paramMethods = paramMethodsTmp;
        }
        
        public int getNumMethods() {
            return paramMethods.length;
        }
        
        /**
         * Looks up the named object and runs the calls in order, each on the previous call's
         * result, so "o.a().b()" computes b applied to a(o). A missing or null object gives ""
         * instead of an exception. Because ParamMethod.invoke maps null to "", a later call is
         * made on "" rather than on null.
         */
        public Object getValue(HashMap localInvVariables) throws Exception {
            Object retObject = null;
            if (paramMethods.length > 0) {
                Object currInvObject = localInvVariables.get(localObjectName);
                if (currInvObject == null) {
                    fFeedback.debug("Cannot execute: " + this.toString() + ". Null object for local dynamic param: " + this.localObjectName);
                    return "";
                }
                for (int i=0; i<paramMethods.length; i++) {
                    ParamMethod currParamMethod = paramMethods[i];
                    retObject = currParamMethod.invoke(currInvObject, localInvVariables);
                    currInvObject = retObject;
                }
            }
            return retObject;
        }
        
        public String toString() {
            String objMethods = this.localObjectName + ".";
            int i=0;
            for (i=0; i<paramMethods.length-1; i++) {
                objMethods += paramMethods[i] + ".";
            }
            objMethods += paramMethods[i];
            return objMethods;
        }
    }
    
    

    /**
     * Base for comparison and logical nodes. getValue returns the boxed Boolean from eval, so
     * nested nodes see "true" or "false" through toString.
     */
    private static abstract class OperatorEvaluator implements IEvaluator {
        protected IEvaluator evalWith = null;
        protected IEvaluator evalTo = null;
        
        public OperatorEvaluator(IEvaluator evalWith,IEvaluator evalTo) {
            this.evalWith = evalWith;
            this.evalTo = evalTo;
        }
        public Object getValue(HashMap localInvVariables) throws Exception {
            Object retObject = eval(localInvVariables);
            return retObject;
        }
        public void validate() throws Exception {
            if (this.evalWith == null) {
                throw new Exception("No java object specified to invoke methods on in the DynamicParam entry.");
            }
        }
        protected abstract String getOperator();
        protected abstract boolean eval(HashMap localInvVariables) throws Exception ;
        public String toString() {
            return this.evalWith + " " + getOperator() + " " + this.evalTo;
        }
    }
    
    /**
     * The right-hand value decides the kind of comparison. The text "null" (any case) tests the
     * left value for null; "true" or "false" compares the left value parsed as a Boolean;
     * otherwise both sides are compared as doubles, so "1" == "1.0" holds. If either side is not
     * numeric, Object.equals is used.
     */
    private static class EqualsOperatorEvaluator extends OperatorEvaluator {
        
        public EqualsOperatorEvaluator(IEvaluator evalWith,IEvaluator evalTo) {
            super(evalWith,evalTo);
        }
        
        protected String getOperator() {
            return "==";
        }
        
        protected boolean eval(HashMap localInvVariables) throws Exception {
            Object evalWithObj = this.evalWith.getValue(localInvVariables);
            Object evalToObj = this.evalTo.getValue(localInvVariables);
            if (evalToObj.toString().equalsIgnoreCase("null")) {
                if(evalWithObj == null) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else
            if (evalToObj.toString().equalsIgnoreCase("true")) {
                boolean inBooleanVal = new Boolean(evalWithObj.toString()).booleanValue();
                return inBooleanVal;
            }
            else
            if (evalToObj.toString().equalsIgnoreCase("false")) {
                boolean inBooleanVal = new Boolean(evalWithObj.toString()).booleanValue();
                return !inBooleanVal;
            }
            // The numeric path returns true only on equality. Two numbers that differ fall through
            // to the final false.
            try {
                double inDoubleVal = new Double(evalWithObj.toString()).doubleValue();
                double evalToDoubleVal = new Double(evalToObj.toString()).doubleValue();
                if (inDoubleVal == evalToDoubleVal ) {
                    return true;
                }
            }
            catch (NumberFormatException e) {
                return evalWithObj.equals(evalToObj);
            }
            return false;
        }
    }
    
    /**
     * Mirrors EqualsOperatorEvaluator with the result inverted in each branch. Against "null" it
     * is true for any non-null left value, and against "false" it is true when the left value
     * parses as true.
     */
    private static class NotEqualsOperatorEvaluator extends OperatorEvaluator {
        
        public NotEqualsOperatorEvaluator(IEvaluator evalWith,IEvaluator evalTo) {
            super(evalWith,evalTo);
        }
        
        protected String getOperator() {
            return "!=";
        }
        
        protected boolean eval(HashMap localInvVariables) throws Exception {
            Object evalWithObj = this.evalWith.getValue(localInvVariables);
            Object evalToObj = this.evalTo.getValue(localInvVariables);
            if (evalToObj.toString().equalsIgnoreCase("null")) {
                if(evalWithObj != null) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else
            if (evalToObj.toString().equalsIgnoreCase("true")) {
                boolean inBooleanVal = new Boolean(evalWithObj.toString()).booleanValue();
                if(inBooleanVal) {
                    return false;
                }
                else {
                    return true;
                }
            }
            else
            if (evalToObj.toString().equalsIgnoreCase("false")) {
                boolean inBooleanVal = new Boolean(evalWithObj.toString()).booleanValue();
                return inBooleanVal;
            }
            try {
                double inDoubleVal = new Double(evalWithObj.toString()).doubleValue();
                double evalToDoubleVal = new Double(evalToObj.toString()).doubleValue();
                if (inDoubleVal != evalToDoubleVal ) {
                    return true;
                }
            }
            catch (NumberFormatException e) {
                return !(evalWithObj.equals(evalToObj));
            }
            return false;
        }
    }
    
    /**
     * Both sides are converted to double through toString. A non-numeric value raises
     * NumberFormatException out of getValue instead of yielding false. For example, "3" <= "3.0"
     * is true.
     */
    private static class LessThanEqualToOperatorEvaluator extends OperatorEvaluator {
        
        public LessThanEqualToOperatorEvaluator(IEvaluator evalWith,IEvaluator evalTo) {
            super(evalWith,evalTo);
        }
        
        protected String getOperator() {
            return "<=";
        }
        
        protected boolean eval(HashMap localInvVariables) throws Exception {
            double inDoubleVal = new Double(this.evalWith.getValue(localInvVariables).toString()).doubleValue();
            double evalToDoubleVal = new Double(this.evalTo.getValue(localInvVariables).toString()).doubleValue();
            if (inDoubleVal <= evalToDoubleVal ) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Same numeric conversion as the <= node, but with a strict comparison, so "3" < "3.0" is
     * false.
     */
    private static class LessThanOperatorEvaluator extends OperatorEvaluator {
        
        public LessThanOperatorEvaluator(IEvaluator evalWith,IEvaluator evalTo) {
            super(evalWith,evalTo);
        }
        
        protected String getOperator() {
            return "<";
        }
        
        protected boolean eval(HashMap localInvVariables) throws Exception {
            double inDoubleVal = new Double(this.evalWith.getValue(localInvVariables).toString()).doubleValue();
            double evalToDoubleVal = new Double(this.evalTo.getValue(localInvVariables).toString()).doubleValue();
            if (inDoubleVal < evalToDoubleVal ) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Same numeric conversion as the other comparisons. "10" >= "9.5" is true because 10.0 >= 9.5.
     */
    private static class GreaterThanEqualToOperatorEvaluator extends OperatorEvaluator {
        
        public GreaterThanEqualToOperatorEvaluator(IEvaluator evalWith,IEvaluator evalTo) {
            super(evalWith,evalTo);
        }
        
        protected String getOperator() {
            return ">=";
        }
        
        protected boolean eval(HashMap localInvVariables) throws Exception {
            double inDoubleVal = new Double(this.evalWith.getValue(localInvVariables).toString()).doubleValue();
            double evalToDoubleVal = new Double(this.evalTo.getValue(localInvVariables).toString()).doubleValue();
            if (inDoubleVal >= evalToDoubleVal ) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Same numeric conversion, with a strict greater-than comparison.
     */
    private static class GreaterThanOperatorEvaluator extends OperatorEvaluator {
        
        public GreaterThanOperatorEvaluator(IEvaluator evalWith,IEvaluator evalTo) {
            super(evalWith,evalTo);
        }
        
        protected String getOperator() {
            return ">";
        }
        
        protected boolean eval(HashMap localInvVariables) throws Exception {
            double inDoubleVal = new Double(this.evalWith.getValue(localInvVariables).toString()).doubleValue();
            double evalToDoubleVal = new Double(this.evalTo.getValue(localInvVariables).toString()).doubleValue();
            if (inDoubleVal > evalToDoubleVal ) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Each side counts as true only if its value's text is "true" ignoring case; any other text is
     * false. The right side is not evaluated when the left side is false, so its method calls are
     * skipped.
     */
    private static class AndOperatorEvaluator extends OperatorEvaluator {
        
        public AndOperatorEvaluator(IEvaluator evalWith,IEvaluator evalTo) {
            super(evalWith,evalTo);
        }
        
        protected String getOperator() {
            return " AND ";
        }
        
        protected boolean eval(HashMap localInvVariables) throws Exception {
            boolean inBooleanVal = new Boolean(this.evalWith.getValue(localInvVariables).toString()).booleanValue();
            if (!inBooleanVal) { 
                return inBooleanVal;
            }
            boolean evalToBooleanVal = new Boolean(this.evalTo.getValue(localInvVariables).toString()).booleanValue();
            if (inBooleanVal && evalToBooleanVal) {
                return true;
            }
            return false;
        }
        
        public String toString() {
            return "(" + this.evalWith + getOperator() + this.evalTo + ")";
        }
    }
    
    /**
     * Short-circuits in the other direction: a true left side returns at once without evaluating
     * the right side, and otherwise the result is the right side's truth.
     */
    private static class OrOperatorEvaluator extends OperatorEvaluator {
        
        public OrOperatorEvaluator(IEvaluator evalWith,IEvaluator evalTo) {
            super(evalWith,evalTo);
        }
        
        protected String getOperator() {
            return " OR ";
        }
        
        protected boolean eval(HashMap localInvVariables) throws Exception {
            boolean inBooleanVal = new Boolean(this.evalWith.getValue(localInvVariables).toString()).booleanValue();
            if (inBooleanVal) { 
                return inBooleanVal;
            }
            boolean evalToBooleanVal = new Boolean(this.evalTo.getValue(localInvVariables).toString()).booleanValue();
            if (!inBooleanVal && !evalToBooleanVal) {
                return false;
            }
            return true;
        }
        
        public String toString() {
            return "(" + this.evalWith + getOperator() + this.evalTo + ")";
        }
    }

    /**
     * One parsed call in a chain: a name, the declared parameter types, and configured values that
     * are shared by every invoke. When the call was written with empty parentheses, both arrays
     * stay null.
     */
    private static class ParamMethod {
        private String methodName;
        private Class[] methodParamTypes;
        private Object[] methodParamValues;
                 
        public String getMethodName() {
            return this.methodName;
        }
        
        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }
        
        
        public void setMethodParamTypes(Class[] methodParamTypes) {
            this.methodParamTypes = methodParamTypes;
        }
        
        public void setMethodParamValues(Object[] methodParamValues) {
            this.methodParamValues = methodParamValues;
        }

        /**
         * Replaces, in place, each value whose text starts with Local_ by that variable from the
         * map, or by null when the variable is absent. invoke passes a copy, so the configured
         * values keep their Local_ names.
         */
        private void processParamValues(Object[] methodParamValues, HashMap localInvVariables) {
        	Object localVar = null;
                    if (methodParamValues != null) {
                        for (int i=0; i<methodParamValues.length; i++) {
                            if (methodParamValues[i].toString().startsWith("Local_")) {
                                localVar = localInvVariables.get(methodParamValues[i]);
                                methodParamValues[i] = localVar;
                            }
                        }
                    }
        }
        
        /**
         * Resolves the method, using the per-thread cache, fills in Local_ values, and calls it.
         * An array result is reduced to its first element, or to null when it is empty, and null
         * is then turned into "".
         */
        public Object invoke(Object invokeObject, HashMap localInvVariables) throws Exception {
                if (invokeObject == null) {
                    throw new Exception("Null object in method invocation: " + this.methodName);
                }

                Class invokeClass = invokeObject.getClass();
                // When the target is itself a Class, methods are looked up on the class it
                // represents, so a chain can call static methods. Method.invoke ignores the target
                // for static methods.
                if( invokeObject.getClass().getName().equals("java.lang.Class") ){
                	invokeClass=(Class) invokeObject;
                }
                
                String invokeClassName=invokeClass.getName();
                
                WSMUtils.refreshLogLevels();
                if(WSMUtils.getLogger().isDebugEnabled())
                	WSMUtils.getLogger().debug(" class=" + invokeClass.getName());

                // Resolved methods are cached per thread, keyed by class name, method name and parameter types.
                String methodKey = invokeClassName + methodName + Arrays.toString(this.methodParamTypes);
		        // On a cache miss the method is resolved and made accessible once; later calls on
		        // this thread with the same class, name and types reuse it.
		        Method realMethod = (Method) getRealMethodsMapEntry(methodKey);
		  		if (realMethod == null) {
		  			WSMUtils.getLogger().debug("Method not found in cache");
		  			realMethod=findExecutableMethod(invokeClass);  			
		  			realMethod.setAccessible(true);
		  			putRealMethodsMapEntry(methodKey,realMethod);
		  		}else{
		  			WSMUtils.getLogger().debug("Method found in cache");
		  		}
                
                // Local_ names are resolved on a copy so the configured values stay intact for later calls.
                Object[] invokeParamValues = (this.methodParamValues == null) ? null : this.methodParamValues.clone();
                processParamValues(invokeParamValues, localInvVariables);
                if(WSMUtils.getLogger().isDebugEnabled()){
                	WSMUtils.getLogger().debug("realMethod=" + realMethod.getName() + " realMethod.getReturnType()=" + realMethod.getReturnType()
                        + " class=" + invokeClass.getName());
                	if(invokeParamValues != null){
                		for(int i=0; i<invokeParamValues.length; i++)
                        	WSMUtils.getLogger().debug("this.methodParamValues[i].toString()" + invokeParamValues[i].toString())	;
                	}
                
                }
                
                // A null argument array works for methods with no parameters, since Method.invoke
                // treats it like an empty array.
                Object retObject = realMethod.invoke(invokeObject, invokeParamValues);
                WSMUtils.getLogger().debug("invoke retObject =" + retObject);
                
                // A method that returns String[]{"x","y"} yields "x". One that returns an empty
                // array yields null here and "" below.
                if (retObject != null && retObject.getClass().isArray()){
                    if (Array.getLength(retObject) == 0){
                    	retObject = null;
                    }  
                        
                    else { 
                    	retObject = Array.get(retObject, 0);
                    	 WSMUtils.getLogger().debug("invoke retObject[0] =" + retObject);
                    	
                    }
                }
                
               
                // As a result, a method chain never produces null, and an "== null" test matches
                // only a preset value that maps to null in the variable map.
                if(retObject == null) {
                    retObject = ""; //there is no null in DynamicParams
                }
                
                return retObject;
        }
        
        /**
         * The class itself is tried first. Its interfaces, and then its superclass chain up to
         * Object, are consulted only when that lookup yields null. If none of them yields a
         * method, an exception names the method and the class.
         */
        private Method findExecutableMethod(Class invokeClass) throws Exception {
            Method realMethod = getNonPkgProtectedMethod(invokeClass);
            if (realMethod == null) {
                Class[] ifaces = invokeClass.getInterfaces();
                for (int i=0; i<ifaces.length; i++) {
                    try {
                        realMethod = getNonPkgProtectedMethod(ifaces[i]);
                        if (realMethod != null) {
                            break;
                        }
                    }
                    catch (SecurityException e) {
                    }
                    catch (NoSuchMethodException e) {
                    }
                }
                if (realMethod == null) {
                    Class superClass = invokeClass.getSuperclass();
                    while (superClass != null) {
                        try {
                            realMethod = getNonPkgProtectedMethod(superClass);
                        }
                        catch (SecurityException e) {
                        }
                        catch (NoSuchMethodException e) {
                        }
                        if (realMethod != null) {
                            break;
                        }
                        superClass = superClass.getSuperclass();
                    }
                }
            }
            if (realMethod == null) {
                throw new Exception("Could not find method: " + this.methodName + " with public executable scope in class " + invokeClass.getName() + " or its interfaces or super classes.");
            }
            return realMethod;
        }
        /**
         * getDeclaredMethod finds a method of any access that is declared on currClass itself.
         * getMethod then adds public methods inherited from supertypes. If neither finds a match
         * for the exact parameter types, a plain Exception is thrown instead of returning null.
         */
        private Method getNonPkgProtectedMethod(Class currClass) throws Exception {
            Method realMethod = null;
            try {
                realMethod = currClass.getDeclaredMethod(this.methodName,this.methodParamTypes);
            }
            catch (Exception nsme) {
            	WSMUtils.getLogger().debug("getNonPkgProtectedMethod Could not find method: " + this.methodName + " in class " + currClass + " using getDeclaredMethod");
                try {
                    realMethod = currClass.getMethod(this.methodName,this.methodParamTypes);
                }
                catch (Exception e) {
                    throw new Exception("getNonPkgProtectedMethod Could not find method: " + this.methodName + " in class " + currClass);
                }
            }
            return realMethod;
        }
        
    private boolean isPackageProtected(int modifier) {
            if ( !Modifier.isPublic(modifier) && // not public
                 !Modifier.isPrivate(modifier) && // not private
                 !Modifier.isProtected(modifier) // not protected
            ) {
                return true;
            }
            else {
                return false;
            }
        }
        
        /**
         * Renders "name(v1, v2)". Null values are left out, and the trailing ", " is cut after the
         * loop. A call written with empty parentheses renders as "name()".
         */
        public String toString() {
            String str = this.methodName + "(";
            if (this.methodParamValues != null && this.methodParamValues.length > 0){
            	for(int i=0; i<this.methodParamValues.length; i++) {
            		WSMUtils.getLogger().debug("methodParamValues[i]=" + methodParamValues[i]);
                	if (methodParamValues[i] != null){
                		str += this.methodParamValues[i].toString()	+ ", ";
                	}
            	}
            	str = str.substring(0, str.length() -2);
            }
            str += ")";
            return str;
        }
        
    }
    
   

}
