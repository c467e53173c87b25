package com.dorratra.introscope.probebuilder.intelligent.instrumentation.util;

import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.FilePersistenceService.TracingType;
import com.dorratra.util.classfile.IMethodName;
import com.dorratra.util.classfile.IMethodSignature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Wrapper around a class and its associated methods.
 * 
 * @see MethodInfo
 */
public class ClassMethodInfo
{
    /** Class Name with package. */
    public String className;

    /** Relevant class object. */
    public Class clazz;

    /** Methods of the class, keyed by method name followed by descriptor. */
    public HashMap<String, MethodInfo> methodsWithGap = new HashMap<String, MethodInfo>();

    /**
     * Constructs a ClassMethodInfo from a class.
     * 
     * @param name - Name with package of class.
     */
    public ClassMethodInfo(String name)
    {
        className = name;
    }

    /**
     * Constructs a ClassMethodInfo from a class and a single method.
     * 
     * @param name Name with package of class
     * @param method Method
     * @param methodDesc method description
     * @param tracingType tracing Type
     */
    public ClassMethodInfo(String name, String method, String methodDesc, TracingType tracingType)
    {
        className = name;
        MethodInfo methodInfo = new MethodInfo(method, methodDesc, tracingType);
        put(method, methodDesc, methodInfo);
    }

    private String createKey(String method, String desc)
    {
        // String.valueOf turns a null name into the text "null" rather than throwing, and the name
        // is joined to the descriptor with no separator, for example "getOrderDetails" plus "()V"
        // gives "getOrderDetails()V".
        return new StringBuilder(String.valueOf(method)).append(desc == null ? "" : desc).toString();
    }

    /** Stores the MethodInfo under the key built from method name and descriptor.
     */
    private MethodInfo put(String method, String desc, MethodInfo methodInfo)
    {
        return this.methodsWithGap.put(this.createKey(method, desc), methodInfo);
    }

    /**
     * Returns the method's associated MethodInfo stored in this ClassMethodInfo.
     * 
     * @param methodSignature - Method to retrieve MethodInfo for.
     * 
     * @return the associated MethodInfo if the method is present in this ClassMethodInfo, null otherwise.
     */
    public MethodInfo getMethodInfo(String methodSignature)
    {
        return this.methodsWithGap.get(methodSignature);
    }
    
    /**
     * Returns the method's associated MethodInfo stored in this ClassMethodInfo.
     * 
     * @param method   - Method's name
     * @param desc - Method's description
     * 
     * @return the associated MethodInfo if the method is present in this ClassMethodInfo, null otherwise.
     */
    public MethodInfo getMethodInfo(String method, String desc)
    {
        // With a null descriptor the name alone is used as the key, so this finds entries stored
        // with a null descriptor or with the full key passed as the name.
        return desc != null ? this.getMethodInfo(this.createKey(method, desc)) : this.getMethodInfo(method);
    }

    /**
     * Returns the dgMethod's associated MethodInfo stored in this ClassMethodInfo.
     * 
     * @param dgMethod - Method to retrieve MethodInfo for.
     * 
     * @return the associated MethodInfo if the dgMethod is present in this ClassMethodInfo, null otherwise.
     */
    public MethodInfo getMethodInfo(DGMethod dgMethod)
    {
        IMethodName methodName = dgMethod.getMethodName();
        IMethodSignature sign = methodName.getSignature();
        // A method with no signature is looked up under its bare name followed by an empty
        // descriptor.
        return getMethodInfo(methodName.getNameString(), sign == null ? "" : sign.toString());
    }
    
    /**
     * Returns the dgMethod's associated MethodInfo stored in this ClassMethodInfo,
     * falling back to a lookup by the method name alone.
     * 
     * @param dgMethod - Method to retrieve MethodInfo for.
     * 
     * @return the associated MethodInfo if the dgMethod is present in this ClassMethodInfo, null otherwise.
     */
    public MethodInfo getMethodInfoWithSameName(DGMethod dgMethod)
    {
        MethodInfo methodInfo = getMethodInfo(dgMethod);
        // Returns the exact match on name and descriptor when there is one.
        if (methodInfo != null) return methodInfo;
        IMethodName methodName = dgMethod.getMethodName();
        String searchKey = methodName.getNameString();
        // The fallback looks up the bare name as the key, so it finds only an entry stored with an
        // empty or null-valued descriptor, not other overloads with the same name.
        return getMethodInfo(searchKey);
    }

    /**
     * Gets the method info for this class.
     * 
     * @return collection of MethodInfo.
     */
    public Collection<MethodInfo> getMethods()
    {
        return this.methodsWithGap.values();
    }

    /**
     * Returns true iff the the method is present in this ClassMethodInfo.
     * 
     * @param method - Method against which to check.
     *        desc - method descriptor.
     * 
     * @return true if the methodInfo associated with passed method is present, false otherwise.
     */
    public boolean contains(String method, String desc)
    {
        if (this.getMethodInfo(method, desc) != null) return true;
        return false;
    }

    /**
     * Returns true iff the method key is present in this ClassMethodInfo.
     * 
     * @param methodDesc - Method key against which to check.
     * 
     * @return true if the methodInfo associated with passed key is present, false otherwise.
     */
    public boolean contains(String methodDesc)
    {
        if (this.getMethodInfo(methodDesc) != null) return true;
        return false;
    }

    /**
     * Returns true iff the the dgMethod is present in this ClassMethodInfo.
     * 
     * @param dgMethod - DGMethod against which to check.
     *
     * @return true if the methodInfo associated with passed dgMethod is present, false otherwise.
     */
    public boolean contains(DGMethod dgMethod)
    {
        if (this.getMethodInfo(dgMethod) != null) return true;
        return false;
    }
    
    /**
     * Returns true iff a method with the same name as the passed dgMethod exists on this ClassMethodInfo.
     * 
     * @param dgMethod - DGMethod against which to check.
     *
     * @return true if the methodInfo associated with passed dgMethod is present, false otherwise.
     */
    public boolean containsMethodWithSameName(DGMethod dgMethod)
    {
        if (this.getMethodInfoWithSameName(dgMethod) != null) return true;
        return false;
    }

    /**
     * Returns the Tracing Types for a method.
     * 
     * @param method Method to get tracing types for.
     * @return the Tracing Types for a method, null if the method doesn't exist.
     */
    public Collection<TracingType> getTracingType(String method)
    {
        // The argument must be the full key, name followed by descriptor; a bare name finds
        // nothing unless it was stored that way.
        MethodInfo mg = this.methodsWithGap.get(method);
        if (mg != null) { return mg.getTracingTypes(); }
        return null;
    }

    /**
     * Removes the method matching the dgMethod's name and signature.
     * 
     * @param dgMethod Method to remove.
     */
    public void removeMethod(DGMethod dgMethod)
    {
        IMethodName methodName = dgMethod.getMethodName();
        // This removes by the name-and-signature string from IMethodName, and only works when that
        // string matches the key built by createKey.
        String searchKey = methodName.getNameAndSignatureString();
        this.methodsWithGap.remove(searchKey);
    }
    
    /**
     * Prunes a method specified as "getOrderDetails()V".
     * 
     * @param method - Method name without parameters.
     */
    public MethodInfo removeMethod(String method, String desc)
    {
        return this.methodsWithGap.remove(this.createKey(method, desc));
    }

    /**
     * Add a new method to this object.
     * 
     * @param method - Method name to add.
     */
    public MethodInfo addMethod(String method, String desc)
    {
        MethodInfo mg = new MethodInfo(method, desc);
        return put(method, desc, mg);
    }

    /**
     * Add a new method to this object.
     * 
     * @param methodInfo - MethodInfo to add.
     */
    public MethodInfo addMethod(MethodInfo methodInfo)
    {
        // Merges into an existing entry with the same key instead of replacing it.
        return addMethod(methodInfo.getMethodName(), methodInfo.getMethodDesciptor(), methodInfo.getTracingTypes());
    }
    
    /**
     * Add a new method to this object.
     * 
     * @param method - Method to add.
     * @param types - Tracing Types to add.
     */
    public MethodInfo addMethod(String method, String desc, Collection<TracingType> types)
    {
        // If an entry already exists, the new tracing types are added to it and its other fields
        // stay as they are; the return value is the existing entry, not the previous map value.
        MethodInfo existingMethodInfo = getMethodInfo(method, desc);
        if (existingMethodInfo != null)
        {
            // since an instance with similar signature exists, we will add the corresponding tracer types, but we don't change the rest
            existingMethodInfo.addTraceTypes(types);
            return existingMethodInfo;
        }
        // Returns what put returns, which is null here because the key was just found absent.
        return put(method, desc, new MethodInfo(method, desc, types));
    }
    
    /**
     * Add a new method to this object.
     * 
     * @param method - Method to add.
     * @param desc - method descriptor
     * @param type  - Tracing Types to add.
     */
    public MethodInfo addMethod(String method, String desc, TracingType type)
    {
        MethodInfo existingMethodInfo = getMethodInfo(method, desc);
        if (existingMethodInfo != null)
        {
            // since an instance with similar signature exists, we will add the corresponding tracer types, but we don't change the rest
            existingMethodInfo.addTraceType(type);
            return existingMethodInfo;
        }
        return put(method, desc, new MethodInfo(method, desc, type));
    }

    /**
     * Rebuilds the map so that it holds only listed methods that already had an entry, found by
     * exact key or by bare name. Listed methods with no entry are dropped, and so is every old
     * entry not listed.
     */
    public void setMethodsToInstrument(ArrayList<DGMethod> methodsToInstrument)
    {
        HashMap<String, MethodInfo> newMethodsMap = new HashMap<String, MethodInfo>();

        for (DGMethod dgMethod : methodsToInstrument)
        {
            MethodInfo existingMethodInfo = getMethodInfoWithSameName(dgMethod);
            if (existingMethodInfo != null)
            {
                String name = dgMethod.getMethodName().getNameString();
                IMethodSignature sign = dgMethod.getMethodName().getSignature();
                String desc = sign == null ? "" : sign.toString();
                // The new entry is keyed by the method's actual descriptor and inherits the
                // tracing types of the matched entry, so a bare-name entry is rekeyed here.
                MethodInfo newMethodInfo = new MethodInfo(name, desc, existingMethodInfo.getTracingTypes());
                newMethodsMap.put(this.createKey(name, desc), newMethodInfo);
            }
        }
        // The whole map is replaced, so a collection obtained earlier from getMethods still shows
        // the old entries.
        this.methodsWithGap = newMethodsMap;
    }
    
    /*(non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object info)
    {
        if (this == info)
        {
            return true;
        }

        if (!(info instanceof ClassMethodInfo))
        {
            return false;
        }

        final ClassMethodInfo classInfo = (ClassMethodInfo) info;
        // Both the class name and the method map must match; the class name must not be null, or
        // this throws.
        if (this.className.equals(classInfo.className) && this.methodsWithGap.equals(classInfo.methodsWithGap)) { return true; }
        return false;
    }

    public int hashCode()
    {
        // Kept consistent with equals by combining the same two fields; a null className throws
        // here too.
        int h = this.className.hashCode();
        h += this.methodsWithGap.hashCode();
        return h;
    }

    /** {@inheritDoc} */
    public String toString()
    {
        return String.format("[className: %s,  methods: %s]", className, methodsWithGap);
    }
}
