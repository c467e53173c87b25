// Stand-in for IBM WebSphere (not served anywhere reachable): called members only.
package com.ibm.ws.webservices.engine.handlers.jaxrpc;

import javax.xml.rpc.handler.HandlerInfo;

public class ExtendedHandlerInfo extends HandlerInfo {
    private String name;

    public ExtendedHandlerInfo(HandlerInfo info) {
        super(info.getHandlerClass(), info.getHandlerConfig(), info.getHeaders());
    }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
