/*
 * Scores a method's bytecode to support the instrumentation decision. The constructor builds one
 * decision-parameter map that the lexer and parser share by reference and write into.
 * getMethodScore re-initializes the lexer and parser on the given code, runs the parse and reads
 * the score back from that map. passesInstrumentationCriterion does not parse again; it asks the
 * parser for the verdict left by the most recent parse, so getMethodScore should be called on the
 * same code first.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.diagnos.personality.java.classfile.attributes.DGCode;
import com.dorratra.introscope.probebuilder.instrumentation.IInstrumentationDecider;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser.ByteCodeParser;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser.IParser;
import com.dorratra.introscope.probebuilder.lexer.ByteCodeLexer;
import com.dorratra.introscope.probebuilder.scoring.MethodScorer;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;

import java.util.HashMap;
import java.util.Map;

public class IntelligentInstrumentationDecider implements IInstrumentationDecider {
    
    private IModuleFeedbackChannel fLog;
    
    private ByteCodeLexer fLexer;
    
    private IParser fParser;
    
    /**
     * Seeded in the constructor with METHOD_SCORE, DECISION_MADE and INSTRUMENTATION_DECISION; the
     * lexer and parser update these entries while parsing.
     */
    protected Map<String, Object> fDecisionParameters;

    private Module fModule;
    
    public IntelligentInstrumentationDecider(){
        fLog = IntelligentInstrumentationConfig.INSTANCE.getModuleFeedbackChannel();
        fModule = IntelligentInstrumentationConfig.INSTANCE.getIntelligentInstrumentationModule();
        fDecisionParameters = new HashMap<String, Object>();
        
        //Default decision parameters (set of properties that would be needed to decide instrumentation fate of a given method)
        MethodScorer scorer = new MethodScorer();
        // The scorer is read back by this key and cast to MethodScorer, so storing another type
        // under it would make getMethodScore throw ClassCastException.
        fDecisionParameters.put("METHOD_SCORE", scorer);
        //default values
        fDecisionParameters.put("DECISION_MADE", Boolean.FALSE); //instrumentation decision made yet true/false
        fDecisionParameters.put("INSTRUMENTATION_DECISION", Boolean.FALSE); // final instrumentation decision true/false 
        
        // The lexer and parser must get this same map instance, or scores and decisions written
        // during parsing would not be visible through getDecisionParameters.
        fLexer = new ByteCodeLexer(fDecisionParameters);
        fParser = new ByteCodeParser(fLexer);
        fParser.setDecisionParameters(fDecisionParameters);
    }
    
    public int getMethodScore(DGCode dgCode){
        
        //reset fLexer and fParser
        fLexer.reinit(dgCode);
        // The parser is re-pointed at the lexer after the lexer reinit, so both work on the same
        // method's code.
        fParser.reinit(fLexer);
        // Parse failures are caught and logged only at debug level; the method still returns
        // whatever score the scorer reports at that point.
        try {
            fParser.start();
        } catch (Exception e){
            if (fLog.isDebugEnabled()){
                fLog.debug(fModule, fLexer.getMethodArtifacts() , e);   
            }
        }
        return ((MethodScorer)fDecisionParameters.get("METHOD_SCORE")).getCurrentScore();
    }
    
    
    
    public boolean passesInstrumentationCriterion(DGCode dgCode){
        
        dgCode.getCodeBytes();
    
        // print method artifacts
        logMethodDecisionArtifacts(dgCode);
        return fParser.passesInstrumentationCriterion();
    }
    

    private boolean isLargeMethod(byte[] methodByteCode){
        int maxMethodSizeValue = IntelligentInstrumentationConfig.INSTANCE.getMaxMethodSize();
       
        if (methodByteCode.length > maxMethodSizeValue ){
            return true;
        }
        return false;
    }
    
    
    private void logMethodDecisionArtifacts(DGCode fDgCode){
        // Returns early unless trace logging is on, so the score lookup and name building cost
        // nothing otherwise.
        if (!fLog.isTraceEnabled(fModule)){
            return ;
        }
        int methodScore = ((MethodScorer)fDecisionParameters.get("METHOD_SCORE")).getCurrentScore();
        String methodName = getMethodName(fDgCode);
        fLog.trace(fModule, "Token stream for: " + methodName + fLexer.getTokenStream());
        fLog.trace(fModule, "Method Score for: " + methodName + methodScore);
    }
    
    /**
     * Appends the owning class's package-qualified name in brackets after the method's name and
     * signature, for trace messages.
     */
    private String getMethodName(DGCode dgCode){
        String methodName = dgCode.getMethod().getMethodName().
        getNameAndSignatureString()+ "[ "+dgCode.getMethod().
        getDGClass().getClassName().getPackageAndNameString()+ " ]";
        return methodName;
    }
    
    
    public Map<String, Object> getDecisionParameters() {
        return fDecisionParameters;
    }    
}
