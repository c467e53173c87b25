package com.dorratra.introscope.probebuilder.intelligent.instrumentation.util;

import com.dorratra.diagnos.cmp.classfile.DGClassLoadingException;
import com.dorratra.diagnos.cmp.directives.AnalysedClassesMapInitializer;
import com.dorratra.diagnos.personality.java.classfile.DGClass;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.diagnos.personality.java.tracer.DGIntelligentInstrumentationStreamMethodTracerInstance;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.intelligent.Logger;
import com.dorratra.introscope.agent.transformer.TransformerAdministrator;
import com.dorratra.introscope.agent.transformer.dynamic.IClassRedefinitionDelegate;
import com.dorratra.introscope.agent.transformer.dynamic.IDynamicInstrumentationTransformer;
import com.dorratra.introscope.agent.util.ByteClassUtil;
import com.dorratra.introscope.autoprobe.AutoProbeTransformer;
import com.dorratra.introscope.probebuilder.intelligent.analysis.AutoInstrumentationWorker;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationProperties;
import com.dorratra.util.classfile.InvalidClassNameException;
import com.dorratra.util.classfile.InvalidMethodDescriptorException;
import com.dorratra.util.classfile.InvalidMethodNameException;
import com.dorratra.util.classfile.java.ClassName;
import com.dorratra.util.classfile.java.MethodName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Static helpers that turn class/method candidate maps into ClassMethodInfo maps for redefinition,
 * filter them, and publish their metadata to AnalysedClassesMapInitializer.
 */
public class ClassUtil {

  private static final String FILTRATION_EXCEPTION_MESSAGE_UNFORMATTED = "ClassUtil.filterInstrumentedMethods - Got exception while verifying instrumentation eligibility of method: %s"; //$NON-NLS-1$

  
  /**
   * Provides a Java Class object obtained from the java process representing
   * the classes in <code>classToFind</code> parameter.
   * 
   * @param classToFind
   *          Dictionary of class name mapped to method info consisting of set
   *          of all methods to instrument
   * @param bFindAssignableClasses
   *          Provides the direction to find all the assignable classes
   * @return the class list containing the name of the classes as well as the
   *         Java Class Object mapped to the Class name
   */
  public static HashMap getJavaClassFromVM(HashMap classToFind, boolean bFindAssignableClasses,
      IAgent agent) {

    HashMap classList = new HashMap();

    TransformerAdministrator tAdm = agent.IAgent_getTransformerAdministrator();

    AutoProbeTransformer dit = (AutoProbeTransformer) tAdm
        .getDynamicInstrumentationTransformer();

    IClassRedefinitionDelegate.IRedefinedClassRepository rep = dit.getClasses();

    /* Get the Java Classes from the JVM classList */
    for (int i = 0; i < rep.getAllClassInVM().length && classToFind.size() > 0; i++) {

      boolean bFound = false;
      Class clazz = rep.getAllClassInVM()[i];
      String name = clazz.getName();

      // Matching goes by ClassMethodInfo.className, but the removal below uses the loaded class
      // name as key, so keys must equal the className they map to or the remove returns null.
      Set keys = classToFind.keySet();
      Iterator it = keys.iterator();

      while (it.hasNext()) {
        ClassMethodInfo toFind = (ClassMethodInfo) classToFind.get(it.next());

        if (toFind.className.equals(name)) {
          bFound = true;
          break;
        }

      }

      if (bFound) {

        ClassMethodInfo found = (ClassMethodInfo) classToFind.remove(name);
        found.clazz = clazz;
        classList.put(name, found);

        /*
         * Also collect the loaded classes assignable to the found class and
         * add their methods that match the methods of the found class.
         */
        if (bFindAssignableClasses) {
          getAssignableJavaClassFromVM(classList, dit, rep, clazz, found, agent);
        }

      }
    }

    return classList;
  }

  /**
   * Adds every loaded proper subtype of clazz that normal instrumentation does not skip, giving it
   * the methods of found that it declares with the same name and signature; methods are merged
   * into an existing entry if one is present.
   */
  private static void getAssignableJavaClassFromVM(HashMap<String, ClassMethodInfo> classList,
      AutoProbeTransformer dit,
      IClassRedefinitionDelegate.IRedefinedClassRepository rep, Class clazz, ClassMethodInfo found,
      IAgent agent) {

    /* Get remaining classes that are found from the JVM loadedClasses */
    for (int j = 0; j < rep.getAllClassInVM().length; j++) {

      Class assignableClass = rep.getAllClassInVM()[j];

      // The identity check excludes clazz itself, which isAssignableFrom would otherwise accept.
      if (clazz != assignableClass && clazz.isAssignableFrom(assignableClass)) {

        String assignableName = assignableClass.getName();

        // skip classes excluded from normal instrumentation and classes
        // that cannot be redefined
        if (!dit.isSkippedByNormalInstrumentation(assignableName)
            && canRedefineClass(assignableClass, agent)) {

          ClassMethodInfo gapFiller = classList
              .get(assignableName);

          if (gapFiller == null) {

            /*
             * Not in map yet - we need to make a ClassMethodInfo object for
             * it.
             */
            gapFiller = new ClassMethodInfo(assignableName);
            classList.put(assignableName, gapFiller);
            gapFiller.clazz = assignableClass;

          }

          // Only declared methods count, so a subtype that inherits without overriding gets an
          // entry with no methods.
          Method[] allMethods = assignableClass.getDeclaredMethods();

          // Add the methods whose name and signature match a method
          // of the found class
          for (int k = 0; k < allMethods.length; k++) {
            MethodName mname = null;

            try {
              mname = MethodName.getMethodName(allMethods[k], true);
            } catch (InvalidMethodDescriptorException e) {
              if (Logger.isDebugEnabled()) {
                Logger.logDebugMessage(e.getMessage(), e);
              }
            } catch (InvalidMethodNameException e) {
              if (Logger.isDebugEnabled()) {
                Logger.logDebugMessage(e.getMessage(), e);
              }
            }

            // If name resolution threw above, mname is still null here and the method is skipped.
            if (mname != null && found.contains((mname.getNameAndSignatureString()))) {
              /* This is the method to instrument. */
              String methodStr = mname.getMethodName();
              String desc = mname.getMethodDescriptor().toString();
              gapFiller.addMethod(methodStr, desc);
            }

          }

        }
      }
    }

  }

  /**
   * Consults the dynamic instrumentation filter for the class; its answer is
   * not used and every class is treated as redefineable.
   * 
   * @param cls
   *          Class to check
   * @param agent
   *          Java Agent instance
   * @return always <code>true</code>
   */
  public static boolean canRedefineClass(Class cls, IAgent agent) {
    TransformerAdministrator tAdm = agent.IAgent_getTransformerAdministrator();

    IDynamicInstrumentationTransformer dit = tAdm
        .getDynamicInstrumentationTransformer();
    // The filter's result is discarded, so filterUnRedefineableClasses and the assignable-class
    // search never drop a class on this check.
    dit.getDynamicInstrumentationFilter().canRedefine(cls);
    return true;
  }

  /**
   * @param listOfClassMethods
   *          A list to hold the embedded objects for information on the class
   *          methods
   * @param classesToFind
   *          Class name to method info map the methods are added to
   */
  public static void createWrapperClassMethodHelper(ArrayList listOfClassMethods, HashMap classesToFind) {
    ClassMethodInfo gapclass;

    // Each element is a String array of class name, method name, descriptor; entries for the same
    // class are merged into one ClassMethodInfo.
    for (int i = 0; i < (listOfClassMethods.size()); i++) {
      String[] method = ((String[]) listOfClassMethods.get(i));

      // Make this the current ClassMethodInfo
      gapclass = (ClassMethodInfo) classesToFind.get(method[0]);

      if (gapclass == null) {
        /* Not in map yet - we need to make a ClassMethodInfo object for it. */
        gapclass = new ClassMethodInfo(method[0]);

        classesToFind.put(method[0], gapclass);
      }

      gapclass.addMethod(method[1], method[2]);

    }
  }

  /**
   * Removes candidate classes from the list of intelligent instrumentation
   * methods that are skipped by normal or intelligent instrumentation.
   * 
   * @param agent
   *          - Reference to agent object
   * @param calledClassMethodMap
   *          Class to methods map of candidate methods for intelligent
   *          instrumentation
   * @return A map of class to methods of the subsequent discovered candiate
   *         methods
   */
  public static HashMap<String, ClassMethodInfo> filterSkippedClasses(IAgent agent,
      HashMap calledClassMethodMap) {

    HashMap<String, ClassMethodInfo> notSkippedClassesMap = new HashMap<String, ClassMethodInfo>();
    TransformerAdministrator tAdm = agent.IAgent_getTransformerAdministrator();
    AutoProbeTransformer autoprobeTxFrm = (AutoProbeTransformer) tAdm
        .getDynamicInstrumentationTransformer();

    Set keys = calledClassMethodMap.keySet();
    Iterator<String> it = keys.iterator();

    // A class is kept only if neither normal nor intelligent instrumentation skips it; values are
    // reused as is, so both maps share the same ClassMethodInfo objects.
    while (it.hasNext()) {
        String className = it.next();
        if (!autoprobeTxFrm.isSkippedByNormalInstrumentation(className)
        && !autoprobeTxFrm.isSkippedByIntellionigentInstrumentation(className)) {
            notSkippedClassesMap.put(className, (ClassMethodInfo) calledClassMethodMap.get(className));
        }
    }
    return notSkippedClassesMap;
  }

  /**
   * Filters out the unredefineable classes.
   * 
   * @param agent
   *          Java Agent instance
   * @param classMethodMapWithClazz
   *          Class to method map
   * @return Class to method map of the redefineable classes
   */
  public static HashMap filterUnRedefineableClasses(IAgent agent, HashMap classMethodMapWithClazz) {
    HashMap classMethodMap = new HashMap();

    Set keys = classMethodMapWithClazz.keySet();
    Iterator<String> it = keys.iterator();

    while (it.hasNext()) {
    	String className = it.next();
      ClassMethodInfo vgClass = (ClassMethodInfo) classMethodMapWithClazz
          .get(className);
      if (canRedefineClass(vgClass.clazz, agent)) {
        classMethodMap.put(className, vgClass);
      }
    }
    return classMethodMap;
  }

  /**
   * Filters the methods that are already instrumented.
   * 
   * @param agent
   *          The Java Agent Instance
   * @param classMethodMap
   *          Class to methods. Take note that the classes redefine class
   *          attribute has already been set
   * @return Filtered class and method map
   */
  public static HashMap filterInstrumentedMethods(IAgent agent, HashMap classMethodMap) {
    ClassMethodInfo cmvg;

    HashMap redefineClassesMap = new HashMap();

    // Size limit for a class file, in bytes
    int fClassFileSizeLimit = IntelligentInstrumentationProperties.kMaxClassFileSizeInBytes;

    Set keys = classMethodMap.keySet();
    Iterator<String> it = keys.iterator();

    // A class whose bytes cannot be read or parsed is logged at debug level and left out of the
    // result instead of failing the batch.
    while (it.hasNext()) {
        String className = it.next();
        cmvg = (ClassMethodInfo) classMethodMap.get(className);

        byte[] classBytes = null;
        try {
            /*
             * Use DGClass to model the class
             */
            classBytes = ByteClassUtil.getBytesForClass(cmvg.clazz, fClassFileSizeLimit,
                    agent.IAgent_getModuleFeedback());
            ByteArrayInputStream input = new ByteArrayInputStream(classBytes);
            DGClass modeledClass = new DGClass(input);

            ArrayList<DGMethod> calledDGMethods = new ArrayList<DGMethod>();
            Iterator<DGMethod> it2 = modeledClass.getAllDeclaredMethods();

            while (it2.hasNext()) {
              DGMethod dgMethod = it2.next();
              // Methods are matched by name only, so every overload of a requested name is passed
              // on to the instrumentation filter.
              if (cmvg.containsMethodWithSameName(dgMethod)) {
                  calledDGMethods.add(dgMethod);
              }
            }

            ArrayList<DGMethod> methodList = filterInstrumentedMethods(agent, modeledClass,
                calledDGMethods);

            // This replaces the class's method set with the filtered list, so the input map's
            // values are changed too, including for classes left out of the result.
            cmvg.setMethodsToInstrument(methodList);

            // Only add the entry if there are methods to
            // instrument in the class
            if (cmvg.getMethods().size() > 0) {
              redefineClassesMap.put(className, cmvg);
            }
        } catch (IOException e) {
            if (Logger.isDebugEnabled()) {
                Logger.logDebugMessage(String.format(FILTRATION_EXCEPTION_MESSAGE_UNFORMATTED,
                    cmvg), e);
            }
        } catch (DGClassLoadingException e) {
            if (Logger.isDebugEnabled()) {
                Logger.logDebugMessage(String.format(FILTRATION_EXCEPTION_MESSAGE_UNFORMATTED,
                    cmvg), e);
            }
        }
    }
    return redefineClassesMap;
  }

  /**
   * Delegates to the auto-probe transformer; the cast fails if a different dynamic transformer is
   * installed.
   */
  public static ArrayList<DGMethod> filterInstrumentedMethods(IAgent agent, DGClass modeledClass,
      ArrayList<DGMethod> calledDGMethods) {

    TransformerAdministrator tAdm = agent.IAgent_getTransformerAdministrator();

    IDynamicInstrumentationTransformer dit = tAdm.getDynamicInstrumentationTransformer();

    ArrayList<DGMethod> methodList = ((AutoProbeTransformer) dit).filterInstrumentedMethods(modeledClass, calledDGMethods);

    return methodList;
  }

  /**
   * Retrieves all the methods for which changes were issued and stores the
   * result to the shared map.
   * 
   * @param redefineClassesMap
   *          Methods for which redefinition was issued
   */
  public static void publishAutoInstrumentedMethods(HashMap redefineClassesMap, 
      								    			 short instrumentationScore, short instrumentationType) {
	  
	short id = 0;  
    Set<String> classList = new HashSet<String>();
    HashMap<Integer, short[]> methodMap = new HashMap<Integer, short[]>();

    Iterator classKey = redefineClassesMap.keySet().iterator();
    while (classKey.hasNext()) {
      String className = (String) classKey.next();
      classList.add(className);
      ClassMethodInfo gapFiller = (ClassMethodInfo) redefineClassesMap
          .get(className);

      Iterator<String> methodsStr = gapFiller.methodsWithGap.keySet().iterator();
      while (methodsStr.hasNext()) {
        String method = methodsStr.next();
        MethodInfo fillerMethod = gapFiller.methodsWithGap.get(method);
        // If the name cannot be parsed the key part stays empty, so the lookup and map key use
        // only the method part.
        String classkeyStr = "";
        try {
          classkeyStr = ClassName.getClassName(className)
              .getPackageAndNameString();
        } catch (InvalidClassNameException e) {
          if (Logger.isDebugEnabled()) {
            Logger.logDebugMessage(e.getMessage(), e);
          }
        }

        String mkeyStr = "";
        try {

          MethodName mkey = MethodName.getMethodNameWithDescriptor(fillerMethod.getMethodName()
              + fillerMethod.getMethodDesciptor());
          mkeyStr = mkey.getNameAndSignatureString();

        } catch (InvalidMethodDescriptorException e) {
          if (Logger.isDebugEnabled()) {
            Logger.logDebugMessage(e.getMessage(), e);
          }
        } catch (InvalidMethodNameException e) {
          if (Logger.isDebugEnabled()) {
            Logger.logDebugMessage(e.getMessage(), e);
          }
        }
        String methodKey = classkeyStr + mkeyStr;
        // value layout: [0] score, [1] probe id, [2] change status, [3] instrumentation type
        short[] value = AnalysedClassesMapInitializer.getMethodMetadata(classkeyStr, mkeyStr, "");
        if (value == null) {
            value = new short[4];
            value[0] = instrumentationScore;
            value[2] = 2;
            value[3] = instrumentationType;
            
        } else {         	
        	short state = value[2];
            if (state != 1) {
                value[2] = 2; 
            }
            value[0] = instrumentationScore;
            value[3] = instrumentationType;

            // Replace the probe info registered under this id with the dummy element
            id = value[1];
            // A non-zero probe id is retired by putting the dummy element at that index and
            // removing the element shifted to id + 1, keeping the list size and other indexes
            // unchanged. Status 1 and 4 entries keep their probe.
            if (id != 0 && state != 1 && state != 4) {
                // This check runs outside the lock, so the swap can run twice under contention;
                // the swap itself is locked to keep add and remove together.
                if (DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.get(id) != DGIntelligentInstrumentationStreamMethodTracerInstance.kDummyElement) {
                    synchronized(DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo) {
                        DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.add(id, DGIntelligentInstrumentationStreamMethodTracerInstance.kDummyElement);
                        DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.remove(id + 1);
                    }
                }
            }
         }
        // Keys are String hash codes, so two method keys with the same hash overwrite each other.
        methodMap.put(methodKey.hashCode(), value);
      }
    }
    AnalysedClassesMapInitializer.addCandidateClasses(classList);
    AnalysedClassesMapInitializer.addCandidateMethods(methodMap);
  }

  /**
   * Marks the already known methods of the given classes for removal of their
   * instrumentation and stores the result to the shared map.
   * 
   * @param redefineClassesMap
   *          Methods for which redefinition was issued
   */
  public static void publishMethodsToRemoveInstrumentation(HashMap redefineClassesMap) {

	short id = 0;  
    Set<String> classList = new HashSet<String>();
    HashMap<Integer, short[]> methodMap = new HashMap<Integer, short[]>();

    Iterator classKey = redefineClassesMap.keySet().iterator();
    while (classKey.hasNext()) {
      String className = (String) classKey.next();
      classList.add(className);
      ClassMethodInfo gapFiller = (ClassMethodInfo) redefineClassesMap
          .get(className);

      Iterator<String> methodsStr = gapFiller.methodsWithGap.keySet().iterator();
      while (methodsStr.hasNext()) {
        String method = methodsStr.next();
        MethodInfo fillerMethod = gapFiller.methodsWithGap.get(method);
        String classkeyStr = "";
        try {
          classkeyStr = ClassName.getClassName(className)
              .getPackageAndNameString();
        } catch (InvalidClassNameException e) {
          if (Logger.isDebugEnabled()) {
            Logger.logDebugMessage(e.getMessage(), e);
          }
        }

        String mkeyStr = "";
        try {

          MethodName mkey = MethodName.getMethodNameWithDescriptor(fillerMethod.getMethodName()
              + fillerMethod.getMethodDesciptor());
          mkeyStr = mkey.getNameAndSignatureString();

        } catch (InvalidMethodDescriptorException e) {
          if (Logger.isDebugEnabled()) {
            Logger.logDebugMessage(e.getMessage(), e);
          }
        } catch (InvalidMethodNameException e) {
          if (Logger.isDebugEnabled()) {
            Logger.logDebugMessage(e.getMessage(), e);
          }
        }
        String methodKey = classkeyStr + mkeyStr;
        short[] value = AnalysedClassesMapInitializer.getMethodMetadata(classkeyStr, mkeyStr, "");
        if (value != null) { 
            // Logged without checking the debug level.
            Logger.logDebugMessage("Runtime removed instrumentation flag and issued redefine :"
                + classkeyStr + "::" + method);
            value[2] = 3;

            // Replace the probe info registered under this id with the dummy element
            id = value[1];
            if (id != 0) {
                if (DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.get(id) != DGIntelligentInstrumentationStreamMethodTracerInstance.kDummyElement) {
                    synchronized(DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo) {
                        DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.add(id, DGIntelligentInstrumentationStreamMethodTracerInstance.kDummyElement);
                        DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.remove(id + 1);
                    }
                }
            }
		    methodMap.put(methodKey.hashCode(), value);
        }
      }
    }
    AnalysedClassesMapInitializer.addCandidateClasses(classList);
    AnalysedClassesMapInitializer.addCandidateMethods(methodMap);
  }
  
    /**
     * Like filterInstrumentedMethods but keeps only complex methods, and adds the number of
     * methods selected to the worker's per-interval runtime count.
     */
    public static HashMap<String, ClassMethodInfo> filterTrivialMethods(IAgent fAgent,
            HashMap<String, ClassMethodInfo> classMethodMap) {
          ClassMethodInfo cmvg;

          HashMap redefineClassesMap = new HashMap();

          // Size limit for a class file, in bytes
          int fClassFileSizeLimit = IntelligentInstrumentationProperties.kMaxClassFileSizeInBytes;

          Set keys = classMethodMap.keySet();
          Iterator<String> it = keys.iterator();
          long methodsCount = 0;
          while (it.hasNext()) {
            String className = it.next();
            cmvg = classMethodMap.get(className);

            byte[] classBytes = null;
            try {
                classBytes = ByteClassUtil.getBytesForClass(cmvg.clazz, fClassFileSizeLimit,
                        fAgent.IAgent_getModuleFeedback());
                ByteArrayInputStream input = new ByteArrayInputStream(classBytes);
                DGClass modeledClass = new DGClass(input);

                ArrayList<DGMethod> calledDGMethods = new ArrayList<DGMethod>();
                Iterator<DGMethod> it2 = modeledClass.getAllDeclaredMethods();

                while (it2.hasNext()) {
                  DGMethod dgMethod = it2.next();
                  // Check and consider only complex methods for visibility increase
                  if (cmvg.containsMethodWithSameName(dgMethod) && dgMethod.isComplex()) {
                    calledDGMethods.add(dgMethod);
                  }
                }
                ArrayList<DGMethod> methodList = filterInstrumentedMethods(fAgent, modeledClass, calledDGMethods);
                cmvg.setMethodsToInstrument(methodList);

                // Only add the entry if there are methods to
                // instrument in the class
                int count = cmvg.getMethods().size();
                if (count > 0) {
                  methodsCount += count;
                  Logger.logTraceMessage("Runtime visibility - Instrument " + className + " with " + cmvg.methodsWithGap.keySet().toString());
                  redefineClassesMap.put(className, cmvg);
                }
            } catch (IOException e) {
                if (Logger.isDebugEnabled()) {
                    Logger.logDebugMessage(String.format(FILTRATION_EXCEPTION_MESSAGE_UNFORMATTED,
                        cmvg), e);
                }
            } catch (DGClassLoadingException e) {
                if (Logger.isDebugEnabled()) {
                    Logger.logDebugMessage(String.format(FILTRATION_EXCEPTION_MESSAGE_UNFORMATTED,
                        cmvg), e);
                }
            }
          }
          if (methodsCount > 0) {
            AutoInstrumentationWorker.addRuntimeInstrumentationCountPerInterval(methodsCount);
          }
          return redefineClassesMap;
      }
}
