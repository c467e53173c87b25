package com.dorratra.powerpack.webservices.metricgrouping;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.hc2.WilyTransactionStructure;
import com.dorratra.introscope.agent.urlgroup.URLComponents;
import com.dorratra.introscope.agent.urlgroup.URLGroupRuleContainer;
import com.dorratra.introscope.agent.urlgroup.URLMatchResult;
import com.dorratra.util.adt.IConcurrentMap;
import com.dorratra.util.adt.IGuaranteedCounter;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.properties.hot.ConfigurationProperty;
import com.dorratra.util.properties.hot.PropertyGroupListner;

import java.util.Collections;
import java.util.Map;
import java.util.StringTokenizer;

/** Handles property change of introscope.agent.webservicesnamespacegroup
 * Also controls namespace grouping of metrics if enabled
 **/
public class WebservicesGroupPropertyHandler implements PropertyGroupListner {
  private IModuleFeedbackChannel feedback;
  private volatile URLGroupRuleContainer urlGroupRuleContainer = new URLGroupRuleContainer();
  private volatile boolean isNormalizationEnabled = false;
  private static final Module module = new com.dorratra.util.feedback.Module("WebservicesGroupPropertyHandler");

  /** Clamp on number of Webservice-namespace based metric groups reported */
  private static int fWebservicesNamespaceClamp = -1;

  /**
   * The map and counter are static and replaced by each new instance, so all handlers share the
   * last agent's map and counter.
   */
  private static IConcurrentMap fWebservicesNamespaceGroupMap;
  private static IGuaranteedCounter fWebservicesNamespaceCounter;

  public WebservicesGroupPropertyHandler(IAgent runtime) {
    feedback = runtime.IAgent_getModuleFeedback();
    initializeNamespaceGroups(runtime);
    Map obj = runtime.IAgent_getConcurrentMapFactory().getConcurrentMap("WebservicesNamespaceUrlGroups");
    // A factory result that is not an IConcurrentMap leaves the map null, which turns off clamping
    // in applyNamespaceGroupClamp.
    if (obj instanceof IConcurrentMap) {
        fWebservicesNamespaceGroupMap = (IConcurrentMap) obj;
    }
    fWebservicesNamespaceCounter = runtime.IAgent_getGuaranteedCounter();
    runtime.IAgent_getConfigurationManager().add(new ConfigurationProperty("introscope.agent.webservicesnamespacegroup.clamp","5",
      "Hot_Property_Configuration_Property", null, true, false, feedback, runtime.IAgent_getModule(),
      runtime.IAgent_getStringLocalizer()) {
      // Hot property: a new clamp value takes effect on the next path without a restart; a
      // non-numeric value makes parseInt throw NumberFormatException.
      @Override
      public final void set(Object value) {
          fWebservicesNamespaceClamp = Integer.parseInt((String)value);
      }
  });    
  }

  private void initializeNamespaceGroups(IAgent runtime) {
      initializeNamespaceGroups(runtime.IAgent_getIndexedProperties());
  }
  
  /**
   * Rebuilds the rules from scratch; a key lacking either its pathprefix or format is warned about
   * and skipped, and the rest still load.
   */
  private void initializeNamespaceGroups(IndexedProperties props) {
    try {
      URLGroupRuleContainer container = new URLGroupRuleContainer();
      String keys = props.getProperty("introscope.agent.webservicesnamespacegroup.keys");
      
      boolean foundKey = false;

      if (keys != null && keys.length() > 0) {
        // Keys are split on commas only, so surrounding spaces stay part of the key and change the
        // property names looked up.
        StringTokenizer strtok = new StringTokenizer(keys,",",false);
        while(strtok.hasMoreTokens()) {
          String currentKey = strtok.nextToken();
          String propPrefix = "introscope.agent.webservicesnamespacegroup.group." + currentKey;
          String prefixPropKey = propPrefix + ".pathprefix";
          String formatPropKey = propPrefix + ".format";
          String currentPathPrefix = props.getProperty(prefixPropKey);
          String currentFormat = null;
          if (currentPathPrefix != null && currentPathPrefix.length() > 0) {
            currentFormat = props.getProperty(formatPropKey);
            if (currentFormat != null && currentFormat.length() > 0) {
              foundKey = true;
              container.add(currentPathPrefix, currentFormat);
            }  else {
              feedback.warn("Mis-configured agent properties: " + prefixPropKey + " has value " + currentPathPrefix + ", " + formatPropKey + " has value " + currentFormat + " (both must be non-null and non-empty)");
            }
          } else {
            feedback.warn("Mis-configured agent properties: " + prefixPropKey + " has value " + currentPathPrefix + " -- it must be non-null and non-empty");
          }
        }
      }

      // The whole container is swapped in one volatile write, so readers in getNormalizedPath see
      // either the old rule set or the new one, never a half-built one.
      urlGroupRuleContainer = container;

      // Normalization is on only if at least one key had both a path prefix and a format; for
      // example keys "a,b" with only "a" complete still enable it.
      if (foundKey) {
        isNormalizationEnabled = true;
      } else {
        isNormalizationEnabled = false;
      }
    } catch (Exception e) {
      // don't rethrow anything.
      try {
        feedback.error("BaseURINameFormatter: Could not initialize URL/Path groupings");
        feedback.verbose(e);

      } catch (ThreadDeath td) {
        // ThreadDeath is rethrown so a stopping thread is not swallowed by the catch-all below.
        throw td;
      } catch (Throwable t) {
      }
    }
  }



  /**
   * Returns the path rewritten by the first matching rule, or unchanged when nothing matches or
   * normalization is off, then passes it through the clamp.
   */
  public String getNormalizedPath(String path) {
    try {
      if (!isNormalizationEnabled) {
        // normalization is not enabled, return the path as is...
        return path;
      } else {
        // Only the path is filled in; the rules are matched against the path alone.
        URLComponents urlComps = new URLComponents(null,null,0,path,Collections.EMPTY_MAP);
        URLMatchResult matchResult = urlGroupRuleContainer.matchFirstRule(urlComps);        
        
        if (matchResult == null || matchResult.getFormatted() == null || matchResult.getFormatted().length() == 0) {
          feedback.warn(module, "Could not get the normalized webservice path for:" + path);

        } else {
          path = matchResult.getFormatted();
        }
      }
    } catch (Exception e) {
      feedback.error(module, "There is an error while doing the normalization:" + e.getMessage());
    }

    // Try to apply the namespace group clamp
    if (fWebservicesNamespaceClamp >= 0) {
        path = applyNamespaceGroupClamp (path, feedback);        
    }

    return path;
  }

  /**
     * Apply the namespace group clamp within this filter
     * @param normalizedNamespace the namespace group's path
     * @param feedback channel used to report reaching the clamp
     * @return String the path to group metrics under
     */
    private static String applyNamespaceGroupClamp(String normalizedNamespace, IModuleFeedbackChannel feedback) {

        String result = normalizedNamespace;
        String urlGroupKey = "";
        if (fWebservicesNamespaceGroupMap != null) {
            // Paths already recorded never consume the counter again, so they keep reporting under
            // their own name after the clamp is hit.
            if (fWebservicesNamespaceGroupMap.containsKey(result)) {
                // no need to increment counter, we've seen this URL before
                return result;
            } else if (!checkNamespaceGroupClamp(feedback)) {
                // NOTE: A bit hard-coded, the metrics are rolled up under the default namespace group
                result = "Default";
                return result;
            } else {
                // below the clamp
                urlGroupKey = (String) fWebservicesNamespaceGroupMap.putIfAbsent(result, "");
                if (urlGroupKey != null) {
                    // this means that urlGroupKey was already in the
                    // map and that another thread just put it there - we need to back out our increment
                    // of the counter because we didn't really use that "point" up.
                    fWebservicesNamespaceCounter.prev();
                }

            }
        }
        return result;
    }

    /**
     * Returns true if we can report this URL (e.g. below the clamp) false otherwise.
     * @param feedback channel used to report reaching the clamp
     * @return true if we can report this URL
     */
    private static boolean checkNamespaceGroupClamp(IModuleFeedbackChannel feedback) {
        // Example with clamp 5: counts 0 to 4 are admitted as new groups, count 5 is admitted with
        // a one-time info message, and later counts are undone and rolled into Default.
        if(fWebservicesNamespaceClamp >= 0){
            int urlCount = fWebservicesNamespaceCounter.next();
            if(urlCount >= fWebservicesNamespaceClamp){
                if(urlCount == fWebservicesNamespaceClamp){
                        feedback.info("Absolute Webservices-namespace metric clamp of " + fWebservicesNamespaceClamp  + " reached, All metrics will now report under the Default group." );
                    return true;
                } else {                
                    // Undoing the increment keeps the counter pinned at the clamp so the info
                    // message is logged only once.
                    fWebservicesNamespaceCounter.prev();
                }
                return false;
            }
        }
        return true;
    }
  
  public String getKeyGroupPrefix() {
    return "introscope.agent.webservicesnamespacegroup";
  }

  public void onChange(IndexedProperties properties) {
    // Existing transaction structures are aged out before the rules change so old groupings do not
    // linger.
    WilyTransactionStructure.getInstance().ageAllImmediately();
    initializeNamespaceGroups(properties);
  }  
}
