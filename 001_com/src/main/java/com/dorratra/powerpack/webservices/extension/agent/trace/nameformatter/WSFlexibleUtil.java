/*
 * Static helpers that rewrite trace names built from a template holding a {DynamicParams...}
 * section and correlation placeholders. getDynamicParamsString pulls out the text inside that
 * section, and removeFormatting swaps the whole section for an already formatted string.
 * processClientString fills the correlation placeholders and then the namespace placeholder.
 * createCorrelationString and setCorrelationId read a correlation value from a class or from a
 * property map and register it. The class holds no state.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.util.HashMap;

public class WSFlexibleUtil implements KConstants
{
    /**
     * Matches one or more back-to-back copies of the namespace placeholder, so two adjacent copies
     * collapse into a single replacement.
     */
    static public final String CorrelationReplaceExpression = "(?:CORRELATION_NAMESPACE)+";
    /**
     * Runs of consecutive placeholders are likewise replaced once, so 'correlationidcorrelationid'
     * receives the correlation text only one time.
     */
    static public final String CorrelationInsertionExpression = "(?:correlationid)+";
    static public final String LocalCorrelationId = "Local_CorrelationId";
    static public final String LocalCorrelationId2 = "Local_CorrelationId2";
    /**
     * Matches each run of spaces, so three spaces in a row become a single marker in
     * processClientString.
     */
    static public final String SpaceReplacementExpression = "(?: )+";

     /**
      * Returns the text between '{DynamicParams' and the first following '}', e.g.
      * 'op{DynamicParams:a,b}x' gives ':a,b'. Throws when either marker is absent, and the message
      * names '{' when the section start is missing.
      */
     static public final String getDynamicParamsString(String formattedName) throws Exception
     {
         String formattingName = null;
         int startIndex = formattedName.indexOf("{DynamicParams");
         if (startIndex != -1) {
             formattingName = formattedName.substring(startIndex);
             int finishIndex = formattingName.indexOf("}");
             if (finishIndex != -1){
                 // finishIndex is counted within the cut string, which begins with the
                 // 14-character marker, so the start offset is the marker length.
                 formattingName = formattingName.substring("{DynamicParams".length(),finishIndex);
            }
             else
                 throw new Exception("'}' is missing in trace param schema. ");
         }
         else
             throw new Exception("'{' is missing in trace param schema. ");
         return formattingName;
     }
     
    static public final String processNamespace(String formattedName)
    {  
     return formattedName.replaceAll(CorrelationReplaceExpression,"http://vendor.example/apm");
    }
     
     static public final String processClientString(String formattedName, String correlationString)
     {
         // Spaces are replaced before insertion, so the correlation text carries no spaces into
         // the name.
         correlationString = correlationString.replaceAll(SpaceReplacementExpression, "SPACEQQ");
         WSMUtils.getLogger().debug("WSFlexibleUtil processClientString correlationString=" + correlationString);
         // Correlation placeholders are filled first and the namespace placeholder second, so a
         // namespace placeholder inside the correlation text is replaced as well.
         return processNamespace(formattedName.replaceAll(CorrelationInsertionExpression,correlationString));
     }
     
     static public final String createCorrelationString(Class cache) throws Exception {
         String correlationString = (String) WSMUtils.invokeMethodOnClass(cache, "getCorrelationContext");
         WSMUtils.getLogger().debug("WSFlexibleUtil createCorrelationString correlationString=" + correlationString);
         // Keeps what follows the first '=', so 'id=42' yields '42'. With no '=', indexOf gives
         // -1, the start becomes 0 and the whole string is returned.
         return correlationString.substring(correlationString.indexOf("=")+1);
     }
     
     /**
      * Prefers the first local id and uses the second when the first is missing or empty. Nothing
      * is created when both are missing or empty.
      */
     static public final void setCorrelationId(HashMap dynamicProperties) throws Exception{
          String returnCorrelationId = (String) dynamicProperties.get(LocalCorrelationId);
          // fall back to the second id when the first one is absent
          if (returnCorrelationId == null || returnCorrelationId.equals(""))
              returnCorrelationId = (String) dynamicProperties.get(LocalCorrelationId2);
         
          if (WSMUtils.getLogger().isDebugEnabled())
              WSMUtils.getLogger().debug("WSFlexibleUtil setCorrelationId returnCorrelationId=" + returnCorrelationId);
          
          //correlation
          if (returnCorrelationId != null && !returnCorrelationId.equals("")) {
               // The new instance is not stored here.
               new CorrelationId(returnCorrelationId.toString());
               WSMUtils.getLogger().debug("WSClientFlexibleStartCorrelationTracer correlationId set in cache=" + returnCorrelationId.toString());
          }
     }
     
     /**
      * Replaces the {DynamicParams...} section of name with formattedName and keeps the tail after
      * '}'. The character just before the section is dropped too, e.g. 'op {DynamicParams:x}z'
      * becomes 'op' + formattedName + 'z'. A null name, or one without the marker, comes back
      * unchanged; with no '}', only the prefix remains.
      */
     static public final String removeFormatting(String name, String formattedName)
     {
         if (name != null) {
             int index = name.indexOf("{DynamicParams");
             if (index != -1) {
                 String formattingName = name.substring(index);
                 name = name.substring(0,index-1);

                 index = formattingName.indexOf("}");
                 if (index != -1) {
                     String tailPart = formattingName.substring(index+1);
                     name = name + formattedName + tailPart;
                 }
                 else
                     WSMUtils.getLogger().debug("WSFlexibleNameFormatter removeFormatting'}' is missing in trace param schema. ");
             }
             else
                 WSMUtils.getLogger().debug("WSFlexibleNameFormatter removeFormatting'{DynamicParams' is missing in trace param schema. ");
         }
         
         return name;
     }
}
