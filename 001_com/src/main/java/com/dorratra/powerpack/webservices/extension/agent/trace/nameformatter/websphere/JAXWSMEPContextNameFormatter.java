/*
 * Adds nothing beyond a constructor passing the agent to JAXWSNameFormatter, so all naming
 * behavior comes from that superclass.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.JAXWSNameFormatter;

public class JAXWSMEPContextNameFormatter extends JAXWSNameFormatter
{

  public JAXWSMEPContextNameFormatter(  IAgent theAgent )
  {
    super( theAgent );

  }
}
