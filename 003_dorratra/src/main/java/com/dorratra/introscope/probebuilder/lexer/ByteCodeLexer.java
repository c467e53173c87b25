package com.dorratra.introscope.probebuilder.lexer;

import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.diagnos.personality.java.classfile.attributes.DGCode;
import com.dorratra.diagnos.personality.java.classfile.attributes.DGExceptionsAttribute;
import com.dorratra.diagnos.personality.java.classfile.constants.DGConstant;
import com.dorratra.diagnos.personality.java.classfile.constants.DGFieldMethodRefConstant;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationConfig;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser.ByteCodeParserConstants;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser.Token;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser.TokenManager;
import com.dorratra.introscope.probebuilder.scoring.MethodScorer;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;

import java.util.Map;
import java.util.Set;

/**
 * This class represents a lexical analyzer for java byte-codes and implements
 * the {@link com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser.TokenManager}
 * interface. The byte code of a method, supplied through {@link #reinit(DGCode)},
 * is processed opcode by opcode to generate tokens.
 */
public class ByteCodeLexer implements TokenManager
{
   /**
    * Byte offset of the next opcode in fMethodByteCode; -1 means the method header token has not
    * been produced yet.
    */
   private int fPC;
   private byte[] fMethodByteCode;
   private DGCode fDgCode;
   private Map<String,Object> fDecisionParameters;
   private IModuleFeedbackChannel fLog;
   private Module fModule;
   private StringBuffer fTokenStream = new StringBuffer();
   /**
    * Score at or above which compareScores records a positive decision; reinit reloads it from
    * configuration for every method.
    */
   private int fInstrumentationDecisionThreshold = 100;
   private boolean fFullParseEnabled;
   private final static String kTypeUnIdentifiedMsg = "Unable to identify type";

   /**
    * Constructs a new <code>ByteCodeLexer</code> object that reads and records
    * its decision in the given parameters.
    * @param decisionParameters
    */
   public ByteCodeLexer(final Map<String,Object> decisionParameters)
   {
      fPC = -1;
      fDecisionParameters = decisionParameters;
      fModule = IntelligentInstrumentationConfig.INSTANCE
         .getIntelligentInstrumentationModule();
      fLog = IntelligentInstrumentationConfig.INSTANCE.getModuleFeedbackChannel();
      setFullParseEnabled();
   }

   /**
    * Reads the full parse setting from the configuration.
    */
   protected void setFullParseEnabled()
   {
      fFullParseEnabled = IntelligentInstrumentationConfig.INSTANCE.isFullParseEnabled();
   }
   
   /**
    * (re)intializes the lexer with a new input stream for parsing.
    * @param dgCode
    */
   public void reinit(final DGCode dgCode)
   {
      fDgCode = dgCode;
      fMethodByteCode = dgCode.getCodeBytes();
      fPC = -1;
      fTokenStream = new StringBuffer();
      fInstrumentationDecisionThreshold = getDecisionThreshold();
   }
   
   /**
    * Returns the decision threshold parameter.
    * @return decisionthreshold
    */
   protected int getDecisionThreshold()
   {
      return IntelligentInstrumentationConfig.INSTANCE
         .getInstrumentationDecisionThreshold();
   }
   /**
    * Returns the next {@link Token} populated with image and kind.
    *
   * @return next token     
    */
   public Token getNextToken()
   {
      // Must run before isDecided so a score reached by the previous token stops the stream on
      // this call rather than one call later.
      compareScores();
      Token currentToken = null;
      //populate the next token..

      //Once a decision has been made (and full parse is off), only the stop
      // token is returned.
         //populate the interesting token here.
         while (currentToken == null)
         {
            if (!isDecided())
            {
               // The first call only emits the method-header token, carrying modifier and
               // declared-exception tokens chained through next; fPC then starts at offset 0.
               if (fPC == -1)
               {
                  fPC++;
                  //we need to get the modifiers over here.
                  currentToken = LexerUtils.createToken(ByteCodeParserConstants.METHOD_START);
                  identifyModifiers(currentToken);
                  identifyThrowsException(currentToken);
               }
               else if (fPC < fMethodByteCode.length)
               {   
                  // Branch offsets are relative to the opcode's own address, so the address is
                  // captured before fPC moves past the opcode.
                  final int base = fPC;
                  final int nextOpCode = readUnsignedByte(fMethodByteCode, fPC);
                  fPC++;
                  // Every case must advance fPC by exactly the operand length of its opcode; an
                  // error here misaligns all later opcodes and turns operand bytes into opcodes.
                  switch (nextOpCode)
                  {
                     case 0x10: //bipush
                     case 0x15: //iload
                     case 0x16: //lload
                     case 0x17: //fload
                     case 0x18: //dload
                     case 0x19: //aload
                     case 0x36: //istore
                     case 0x37: //lstore
                     case 0x38: //fstore
                     case 0x39: //dstore
                     case 0x3a: //astore
                     case 0xa9: //ret
                     case 0xd1: 
                        fPC++;
                        break;
                     case 0x11: //sipush
                     case 0x13: //ldc_w
                     case 0x14: //ldc2_w
                     case 0x84: //iinc
                     case 0xB2: //getstatic
                     case 0xB3: //putstatic
                     case 0xB4: //getfield
                     case 0xB5: //putfield
                     case 0xBB: //new
                     case 0xBD: //anewarray
                     case 0xC0: //checkcast
                     case 0xC1: //instanceof
                        fPC += 2;
                        break;
                     case 0x12: //ldc
                        fPC++;
                        break;
                     case 0x99: //ifeq
                     case 0x9a: //ifne
                     case 0x9b: //iflt
                     case 0x9c: //ifge
                     case 0x9d: //ifgt
                     case 0x9e: //ifle
                     case 0x9f: //if_icmpeq
                     case 0xa0: //if_icmpne
                     case 0xa1: //if_icmplt
                     case 0xa2: //if_icmpge
                     case 0xa3: //if_icmpgt
                     case 0xa4: //if_icmple
                     case 0xa5: //if_acmpeq
                     case 0xa6: //if_acmpne
                     {
                        // fPC was already incremented, so this is the opcode's offset, equal to
                        // base; an image is "offset$target", for example 10 jumping by -6 gives
                        // "10$4".
                        final int currentLine = fPC - 1;
                        final int jumpTarget = getJumpTarget(fMethodByteCode, base, fPC);
                        final String image = LexerUtils.getBranchImage(currentLine, jumpTarget);
                        final int ofKind;
                        // A target before the branch marks a backward jump, which gets a different
                        // token kind than a forward one.
                        if (jumpTarget < currentLine)
                        {
                           ofKind = ByteCodeParserConstants.BWD_IF;
                        }
                        else
                        {
                           ofKind = ByteCodeParserConstants.FWD_IF;
                        }
                        currentToken = Token.newToken(ofKind, image);
                        fPC += 2;
                        break;
                     }  
                     case 0xA7: //goto
                     {
                        final int currentLine = fPC - 1;
                        final int jumpTarget = getJumpTarget(fMethodByteCode, base, fPC);
                        final String image = LexerUtils.getBranchImage(currentLine, jumpTarget);
                        final int ofKind;
                        if (jumpTarget < currentLine)
                        {
                           ofKind = ByteCodeParserConstants.BWD_GOTO;
                        }
                        else
                        {
                           ofKind = ByteCodeParserConstants.FWD_GOTO;
                        }
                        currentToken = Token.newToken(ofKind, image); 
                        fPC += 2;
                        break;
                     }
                     case 0xA8: //jsr
                     case 0xC6: //ifnull
                     case 0xC7: //ifnonnull
                     case 0xD2: 
                        fPC += 2;
                        break;
                     case 0xAA: //tableswitch
                     {
                        // The helper consumes the padding and the whole jump table itself, so fPC
                        // needs no further adjustment here.
                        int caseCount = getCaseCountAndSkipTableSwitchOps();
                        currentToken = Token.newToken(ByteCodeParserConstants.SWITCH, Integer.toString(caseCount));
                        break;
                     }
                     case 0xAB: //lookupswitch
                     {
                        int caseCount = getCaseCountAndSkipLookupSwitchOps();
                        currentToken = Token.newToken(ByteCodeParserConstants.SWITCH, Integer.toString(caseCount));                           
                        break;
                     }
                     case 0xB6: //invokevirtual
                     case 0xB7: //invokespecial
                     case 0xb8: //invokestatic
                        // getMethodCallType reads the constant pool index at fPC, so it must run
                        // before fPC skips the two index bytes.
                        currentToken = LexerUtils.createToken(getMethodCallType());
                        fPC += 2;
                        break;
                     case 0xb9: //invokeinterface
                     case 0xba: //invokedynamic
                        currentToken = LexerUtils.createToken(getMethodCallType());
                        // Four operand bytes: a two-byte index followed by two more bytes, none of
                        // which take part in classification.
                        fPC += 4;
                        break;
                     case 0xBF: //athrow
                        currentToken = Token.newToken(ByteCodeParserConstants.EXCEPTION_FROM_BODY, kTypeUnIdentifiedMsg);
                        break;
                     case 0xC2: //monitorenter
                        currentToken = LexerUtils.createToken(ByteCodeParserConstants.MONITOR_ENTER);
                        break;
                     case 0xC3: //monitorexit
                        // Only a monitorexit inside a range whose handler starts at the range
                        // start produces a token; others are consumed silently.
                        if (considerMonitorExit(fPC - 1))
                        {
                           currentToken = LexerUtils.createToken(ByteCodeParserConstants.MONITOR_EXIT);
                        }
                        break;
                     case 0xC4: //wide
                     {
                        // The widened opcode decides the operand size: wide iinc carries a
                        // two-byte index and two-byte constant, the others just a two-byte index.
                        final int nextop = readUnsignedByte(fMethodByteCode, fPC);
                        fPC++;
                        if (nextop == 0x84)
                        {
                           fPC += 4;
                        }
                        else
                        {
                           fPC += 2;
                        }
                        break;
                     }
                     case 0xC5: //multianewarray
                        fPC += 3;
                        break;
                     case 0XC8: //goto_w
                     case 0XC9: //jsr_w
                     case 0XD4: //unknown operation
                        fPC += 4;
                        break;
                     default:
                        break;
                  }         
               }
               else
               {
                  // Reached on every call once the code is exhausted, so the end token is emitted
                  // again each time until a decision or the caller stops.
                  final int caughtExceptionCount = countCaughtExceptions();
                  //The end of the byte code has been reached.
                  if (caughtExceptionCount > 0)
                  {
                     // The caught-exception count token leads and the end token is chained after
                     // it, so the parser sees the count before the end.
                     currentToken = Token.newToken(ByteCodeParserConstants.CAUGHT_EXCEPTIONS, Integer.toString(caughtExceptionCount));
                     final Token tobeAdded = LexerUtils.createToken(ByteCodeParserConstants.METHOD_END);
                     addToken(currentToken, tobeAdded);
                  }
                  else
                  {
                     currentToken = LexerUtils.createToken(ByteCodeParserConstants.METHOD_END);
                  }
               }
            }
            else
            {
               // Once decided with full parse off, every call returns the stop token without
               // reading further byte code.
               currentToken = LexerUtils.createToken(ByteCodeParserConstants.EOF);
            }
         }
         // Token names and images are accumulated only while debug logging is on, so
         // getTokenStream is empty otherwise.
         if (fLog.isDebugEnabled(fModule))
         {
            LexerUtils.genTokenNameAndImageStream(currentToken, fTokenStream);
         }
         return currentToken;
   }

   /**
    * Checks if a decision has been reached and compares the current score with the
    * permissable threshold.
    *
    */
   protected void compareScores()
   {
      MethodScorer scorer = (MethodScorer)fDecisionParameters.get("METHOD_SCORE");
      // Both flags are set together; isDecided reads only DECISION_MADE, which must already be
      // present in the map because its value is dereferenced.
      if (scorer.getCurrentScore() >= fInstrumentationDecisionThreshold)
      {
         fDecisionParameters.put("DECISION_MADE", true);
         fDecisionParameters.put("INSTRUMENTATION_DECISION", true);
      }
      
   }
   
   /**
    * @return Returns the count of exceptions caught in this method.
    */
   private int countCaughtExceptions()
   {
      int count = 0;
      final DGCode.DGExceptionEntry[] entries = fDgCode.getExceptionTable();
      for (final DGCode.DGExceptionEntry entry : entries)
      {
         //A catch type of 0 denotes a finally block rather than a catch.
         final int typeIndex = entry.getCatchTypeCPI();    
         // Only typed handlers count, so a method whose table holds only finally entries reports
         // zero and emits just the end token.
         if (typeIndex != 0)
         {
            count++;
         }
      }
      return count;
   }
   
   /**
    * Checks to see if the current one has a handler block or is understood
    * to have one.
    * @param pcValue offset of the monitorexit instruction
    * @return true if an exception entry covering the offset starts at its own handler.
    */
   private boolean considerMonitorExit(int pcValue)
   {
      final DGCode.DGExceptionEntry[] entries = fDgCode.getExceptionTable();
      for (final DGCode.DGExceptionEntry entry : entries)
      {
         // Both range ends are inclusive in this comparison.
         if (pcValue >= entry.getStartPC() && pcValue <= entry.getEndPC()
            && entry.getStartPC() == entry.getHandlerPC())
         {
            return true;
         }
      }
      
      return false;
   }
   
   /**
    * Collects the names and images of the tokens generated for this method.
    * The result
    * is a single <code>String</code> representation of the token stream.
    * @return the token stream.
    */
   public String getTokenStream()
   {
      return fTokenStream.toString();
   }
   
   /**
    * Gets the class name, package, method name and method signature combined in a single String.
    * @return combined method artifacts.
    */
   public String getMethodArtifacts()
   {
      return LexerUtils.combineMethodArtifacts(fDgCode.getMethod().getDGClass().getClassName().getPackageAndNameString(),
                                               fDgCode.getMethod().getName(), fDgCode.getMethod().getSignature().toString());
   }
    
   /**
    * checks the method for the the modifiers and appends them to the
    * given token chain.
    *
    */
   private void identifyModifiers(Token currentToken)
   {
      final int accessFlags = fDgCode.getMethod().getAccessFlags();
      if ((accessFlags & 1) != 0) //public
      {
         final Token tobeAdded = LexerUtils.createToken(ByteCodeParserConstants.PUBLIC);
         addToken(currentToken, tobeAdded);
      }
      if ((accessFlags & 2) != 0) //private
      {
         final Token tobeAdded = LexerUtils.createToken(ByteCodeParserConstants.PRIVATE);
         addToken(currentToken, tobeAdded);
      }
      if ((accessFlags & 0x20) != 0) //synchronized
      {
         final Token tobeAdded = LexerUtils.createToken(ByteCodeParserConstants.SYNCHRONIZED);
         addToken(currentToken, tobeAdded);            
      }
      if ((accessFlags & 8) != 0) //static
      {
         final Token tobeAdded = LexerUtils.createToken(ByteCodeParserConstants.STATIC);
         addToken(currentToken, tobeAdded);
      }
   }
    
   /**
    * identifies the method as throwing an exception. Will be useful in augmenting the exception information
    * to the right method identifier.
    *
    */
   private void identifyThrowsException(Token currentToken)
   {
      final DGExceptionsAttribute exceptionAttr = fDgCode.getMethod().getExceptions();
      if (exceptionAttr != null)
      {
         final String exceptionTypes[] = exceptionAttr.getExceptionTypes();
         for (final String exceptionType : exceptionTypes)
         {
            final Token exceptionToken = Token.newToken(ByteCodeParserConstants.EXCEPTION_IN_SIGNATURE, exceptionType); 
            addToken(currentToken, exceptionToken);
         }
         return;
      }
   }
    
   /**
    * Attempts to identify the type of the exception thrown.
    * @param throwProgConter
    */
   private String getTypeForThrownException(final int throwProgConter)
   {
      String exceptionType = null;
      // The look-back reads an opcode four bytes before the throw; offsets below 4 would index
      // before the array start.
      if (throwProgConter < 4)
      {
         return exceptionType;
      }
      int reversedIndex = throwProgConter - 4;
      final int nextOpCode = readUnsignedByte(fMethodByteCode, reversedIndex);
      reversedIndex++;
      if (nextOpCode == 0xB7 || nextOpCode == 0xB4 || nextOpCode == 0xB2)
      {
         final int cpi = readUnsignedShort(reversedIndex);
         //resolve the referenced constant to determine the type.
         final DGConstant dgConstant = fDgCode.getConstantPool().getConstant(cpi);
         if (dgConstant instanceof DGFieldMethodRefConstant)
         {
            final DGFieldMethodRefConstant method = (DGFieldMethodRefConstant)dgConstant;
            //Added specially for getfield and getstatic which need to
            // be massaged to get the correct type.
            if (nextOpCode == 0xB4 || nextOpCode == 0xB2)
            {
               final String type = method.getType();
               // Strips the first and last characters of a field descriptor, for example
               // "Ljava/lang/Error;" becomes "java/lang/Error".
               exceptionType = type.substring(1, type.length() - 1);
            }
            else
            {
               exceptionType = method.getClassName();
            }
         }         
      }
      return exceptionType;
   }
   
   /**
    * Attempts to mark the method call as an INTERNAL or an EXTERNAL method call.
    *
    */
   private int getMethodCallType()
   {
      final int cpi = readUnsignedShort(fPC);
      DGConstant dgConstant = null;
      // METHOD_CALL is kept when the index does not resolve to a field or method reference constant.
      int kind = ByteCodeParserConstants.METHOD_CALL;
      final DGMethod dgMethod = fDgCode.getMethod();
      final String method = LexerUtils.combineMethodArtifacts(dgMethod.getDGClass().getClassName().getPackageAndNameString(),
                                                              dgMethod.getName(),
                                                              dgMethod.getSignature().toString());

      dgConstant = fDgCode.getConstantPool().getConstant(cpi);
      if (dgConstant instanceof DGFieldMethodRefConstant)
      {
         final DGFieldMethodRefConstant methodConstant = (DGFieldMethodRefConstant)
            dgConstant;
          
         final String calledMethod = LexerUtils.combineMethodArtifacts(methodConstant.getClassName(),
                                                                 methodConstant.getName(),
                                                                 methodConstant.getType());
         
         Set<String> strings = (Set<String>) IntelligentInstrumentationConfig.INSTANCE
            .getUninterestingPrefixes().getValue();
         
         // The called method is passed first and the current method second, so the uninteresting
         // prefix test applies to the called method's class.
         kind = LexerUtils.getMethodCallKind(calledMethod, method, strings);
      }
      
      return kind;
   }
   
   /**
    * Returns true if the instrumentation decision has been made and
    * full parsing is not enabled.
    */
   protected boolean isDecided()
   {
      if (fDecisionParameters.get("DECISION_MADE").equals(Boolean.TRUE)
          && !fFullParseEnabled)
      {
         return true;
      }
      return false;
   }

   /**
    * reads the next unsigned byte from the byte code stream.
    * @param byteCode
    * @param pc
    * @return value read.
    */
   private static int readUnsignedByte(final byte[] byteCode, final int pc)
   {
      return byteCode[pc] & 0xff;
   }
  
   /**
    * Gets the case count for a switch statement together with the skip opcodes.
    * @return case count
    */
   private int getCaseCountAndSkipLookupSwitchOps()
   {
      // Switch operands start at the next offset that is a multiple of 4 from the code start,
      // after zero to three padding bytes.
      while (fPC % 4 != 0)
      {
         fPC++;
      }
      fPC += 4; //skip default value.
      final byte byte1 = fMethodByteCode[fPC++];
      final byte byte2 = fMethodByteCode[fPC++];
      final byte byte3 = fMethodByteCode[fPC++];
      final byte byte4 = fMethodByteCode[fPC++];
      final int numPairs = DGCode.signedIntToInt(byte1, byte2, byte3, byte4);
      if (numPairs >= 0)
      {
         // Each match/offset pair takes 8 bytes; a negative pair count skips nothing and is
         // returned as is.
         fPC += numPairs * 8;
      }
      return numPairs;
   }
   
   /**
    * Gets the case count for a switch statement together with the skip opcodes.
    * @return case count
    */
   private int getCaseCountAndSkipTableSwitchOps()
   {
      while (fPC % 4 != 0)
      {
         fPC++;
      }
      fPC += 4; //skip default value.
      byte byte1 = fMethodByteCode[fPC++];
      byte byte2 = fMethodByteCode[fPC++];
      byte byte3 = fMethodByteCode[fPC++];
      byte byte4 = fMethodByteCode[fPC++];
      final int lowByte = DGCode.signedIntToInt(byte1, byte2, byte3, byte4);
      byte1 = fMethodByteCode[fPC++];
      byte2 = fMethodByteCode[fPC++];
      byte3 = fMethodByteCode[fPC++];
      byte4 = fMethodByteCode[fPC++];
      final int highByte = DGCode.signedIntToInt(byte1, byte2, byte3, byte4);
      // Both bounds are inclusive, for example low 3 and high 7 give 5 cases and 20 bytes of
      // offsets to skip.
      final int caseCount = highByte - lowByte + 1;
      fPC += caseCount * 4; //skip the jump offsets
      return caseCount;
   }
   
   /**
    * Gets the target offset that the branch is supposed to go to.
    *
    */
   private static int getJumpTarget(final byte[] byteCode, final int base, final int pc)
   {
      final byte arg1 = byteCode[pc];
      final byte arg2 = byteCode[pc + 1];
      // The offset is a signed 16-bit value, so backward branches yield targets below base.
      return base + DGCode.signedShortToInt(arg1, arg2);
   }

   /**
    * Adds a single token to the tail of the token chain.
    *
    */
   private static void addToken(final Token head, final Token tobeAdded)
   {
      // Walks to the chain's end so appended tokens keep insertion order; cost grows with the
      // chain length.
      Token temp = head;
      while (temp.next != null)
      {
         temp = temp.next;
      }
      temp.next = tobeAdded;
   }
   
   /**
    * Gets the next two unsigned values from the current stream.
    * @param pc offset of the first byte
    * @return next two values combined as an unsigned value.
    */
   private int readUnsignedShort(int pc)
   {
      int nextShort = fMethodByteCode[pc];
      nextShort = (nextShort << 8) | readUnsignedByte(fMethodByteCode, pc + 1);
      // The first byte is sign-extended, so the mask is what keeps the result in 0 to 65535.
      return nextShort & 0xffff;
   }
   
   /**
    * Sets the logger.
    * @param logger
    */
   public void setLogger(IModuleFeedbackChannel logger)
   {
      fLog = logger;
   }
}
