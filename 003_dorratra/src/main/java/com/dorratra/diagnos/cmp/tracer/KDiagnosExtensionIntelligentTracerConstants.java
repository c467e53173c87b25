package com.dorratra.diagnos.cmp.tracer;

/**
 * Some constants (class and method names directly) related to the IntelligentTracers
 */
public abstract class KDiagnosExtensionIntelligentTracerConstants
{
	/*
	 Tracer Loader Method
	 */
	public static final String kTracerLoaderName       = "ProbeBuilderEntryPoint_loadIntelligentInstrumentationTracer";
	/**
	 * Five arguments (String, Object, String, String, String) returning IMethodTracer.
	 */
	public static final String kTracerLoaderDescriptor = "(Ljava/lang/String;Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/dorratra/introscope/agent/trace/IMethodTracer;";

	/*
	 IMethodTracer Interface Methods
	 */
	public static final String kTracerInterfaceName = "com/dorratra/introscope/agent/trace/IMethodTracer";

	public static final String kTracerStartName       = "IMethodTracer_startTrace";
	public static final String kTracerStartDescriptor = "()V";

	public static final String kTracerFinishName       = "IMethodTracer_finishTrace";
	public static final String kTracerFinishDescriptor = "()V";

	public static final String kTracerSetInvocationObjectName       = "IMethodTracer_setInvocationObject";
	/**
	 * A single Object argument returning void: the object the traced call runs on.
	 */
	public static final String kTracerSetInvocationObjectDescriptor = "(Ljava/lang/Object;)V";

	/*
	 Parameter Tracer Loader Method
	 */
	public static final String kAllParameterTracerLoaderName       = "ProbeBuilderEntryPoint_loadIntelligentInstrumentationParamTracer";
	public static final String kAllParameterTracerInterfaceName    = "com/dorratra/introscope/agent/trace/IParameterizedMethodTracer";
	/**
	 * Same shape as the plain loader plus one more String, returning the parameterized tracer
	 * type.
	 */
	public static final String kAllParameterTracerLoaderDescriptor = "(Ljava/lang/String;Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/dorratra/introscope/agent/trace/IParameterizedMethodTracer;";
	public static final String kTracerSetParameterName             = "IParameterizedMethodTracer_setParameter";
	/**
	 * Joined around a field descriptor: "(I" + "J" + ")V" gives "(IJ)V", an int index plus a long
	 * value returning void.
	 */
	public static final String kTracerSetParameterDescriptorPrefix = "(I";
	public static final String kTracerSetParameterDescriptorSuffix = ")V";
	public static final String kTracerSetReturnValueName           = "IParameterizedMethodTracer_setReturnValue";
	/**
	 * Joined around the return type's descriptor: "(" + "Ljava/lang/String;" + ")V" gives
	 * "(Ljava/lang/String;)V".
	 */
	public static final String kTracerSetReturnValueDescriptorPrefix = "(";
	public static final String kTracerSetReturnValueDescriptorSuffix = ")V";
	
	/*
		Thrown exception tracer
	 */
	public static final String kTracerSetThrownExceptionName       = "IIntelligentInstrumentationMethodTracer_setThrownException";
	/**
	 * Declared on the interface named by kIntelligentInstrumentationTracerInterfaceName, not on
	 * the plain tracer interface.
	 */
	public static final String kTracerSetThrownExceptionDescriptor = "(Ljava/lang/Object;)V";
	

	/*
	 Name-only tracer loader method
	 */
	public static final String kNameOnlyTracerLoaderName       = "ProbeBuilderEntryPoint_loadNameTracer";
	/**
	 * Same argument list as the plain loader descriptor, but reached through a different loader
	 * name.
	 */
	public static final String kNameOnlyTracerLoaderDescriptor = "(Ljava/lang/String;Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/dorratra/introscope/agent/trace/IMethodTracer;";

	public static final String kNameAttribute      = "name";
	public static final String kThresholdAttribute = "threshold";

	/*
	 Aggregate Tracer Loader Method
	 */
	public static final String kAggregateTracerLoaderName                  = "ProbeBuilderEntryPoint_loadIntelligentInstrumentationTracer";
	/**
	 * Same name as kTracerLoaderName. A leading int, then three Strings, an Object and a String,
	 * so it is a separate overload from the five-argument loader.
	 */
	public static final String kAggregateTracerLoaderDescriptor            = "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Object;Ljava/lang/String;)Lcom/dorratra/introscope/agent/trace/IMethodTracer;";
	/**
	 * The shortest overload of the aggregate loader, taking only the int. The non-constructor
	 * stream tracer instance uses it.
	 */
	public static final String kMinimumAggregateTracerLoaderDescriptor     = "(I)Lcom/dorratra/introscope/agent/trace/IMethodTracer;";
	public static final String kAggregateAllParameterTracerLoaderName      = "ProbeBuilderEntryPoint_loadIntelligentInstrumentationParamTracer";
	/**
	 * Shares its name with kAllParameterTracerLoaderName and matches the aggregate loader's
	 * arguments, but returns the parameterized tracer.
	 */
	public static final String kAggregateAllParameterTracerLoaderDescriptor= "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Object;Ljava/lang/String;)Lcom/dorratra/introscope/agent/trace/IParameterizedMethodTracer;";
	public static final String kInitializationMethodName                   = "ProbeBuilderEntryPoint_initializeAgentShim";
	public static final String kInitializationMethodDescriptor             = "(Ljava/lang/String;)V";
	/**
	 * Only a method name is defined here, with no matching descriptor constant.
	 */
	public static final String kProxyConstructorMethodName                 = "createProxyObject";
	public static final String kIntelligentInstrumentationTracerInterfaceName = "com/dorratra/introscope/agent/trace/IIntelligentInstrumentationMethodTracer";
}
