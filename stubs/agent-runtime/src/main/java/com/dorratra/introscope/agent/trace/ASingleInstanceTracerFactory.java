// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.blame.ComponentTracer;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.util.properties.AttributeListing;

/**
 * Base of tracers that the runtime makes once per probe. The directive's parameters are in the attribute
 * listing: "name" is the metric name template, "resource" the resource template, "nameformatter" the class
 * of the INameFormatter that fills the template's {...} parts. {method} and {classname} are filled at
 * construction.
 */
public abstract class ASingleInstanceTracerFactory implements ITracer, ITracerFactory {
    public static final String kNameParameter = "name";
    public static final String kResourceParameter = "resource";
    public static final String kFormatterParameter = "nameformatter";

    private final IAgent fAgent;
    private final AttributeListing fParameters;
    private final ProbeIdentification fProbe;
    private final String fFormattedName;
    private final String fFormattedResource;
    private INameFormatter fFormatter;

    public ASingleInstanceTracerFactory(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        fAgent = agent;
        fParameters = parameters == null ? new AttributeListing() : parameters;
        fProbe = probe;
        fFormattedName = fill(fParameters.get(kNameParameter));
        fFormattedResource = fill(fParameters.get(kResourceParameter));
    }

    private String fill(String template) {
        if (template == null || fProbe == null) {
            return template;
        }
        String className = fProbe.getProbeClassName();
        return template.replace("{method}", fProbe.getProbeMethodName())
                .replace("{classname}", className.substring(className.lastIndexOf('.') + 1));
    }

    public ReentrancyLevel ITracerFactory_getReentrancyLevel() { return ReentrancyLevel.kInstance; }
    public boolean ITracerFactory_isShutoff() { return false; }

    public ReentrancyLevel calculateReentrancyLevel(ReentrancyLevel level) { return level; }

    public IAgent getAgent() { return fAgent; }
    public ComponentTracer getComponentTracer() { return fAgent.IAgent_getComponentTracer(); }
    public DataAccumulatorFactory getDataAccumulatorFactory() { return fAgent.IAgent_getDataAccumulatorFactory(); }
    public String getParameter(String name) { return fParameters.get(name); }
    public String getNameParameter() { return fParameters.get(kNameParameter); }
    public String getResource() { return fParameters.get(kResourceParameter); }
    public String getFormattedName() { return fFormattedName; }
    public String getFormattedResource() { return fFormattedResource; }

    public String formatParameterizedName(InvocationData data) { return format(fFormattedName, data); }
    public String formatParameterizedResource(InvocationData data) { return format(fFormattedResource, data); }

    private String format(String template, InvocationData data) {
        if (template == null || template.indexOf('{') < 0) {
            return template;
        }
        INameFormatter formatter = getFormatter();
        return formatter == null ? template : formatter.INameFormatter_format(template, data);
    }

    private synchronized INameFormatter getFormatter() {
        String className = fParameters.get(kFormatterParameter);
        if (fFormatter == null && className != null) {
            try {
                fFormatter = (INameFormatter) Class.forName(className, true, getClass().getClassLoader())
                        .getConstructor(IAgent.class).newInstance(fAgent);
            } catch (Exception e) {
                fAgent.IAgent_getModuleFeedback().error("Name formatter " + className + " not made: " + e);
            }
        }
        return fFormatter;
    }
}
