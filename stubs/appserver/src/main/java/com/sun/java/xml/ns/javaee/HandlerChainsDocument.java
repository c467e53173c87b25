// Stand-in for WebLogic's javaee handler-chain schema classes (not served anywhere reachable): called members only.
package com.sun.java.xml.ns.javaee;

import java.util.ArrayList;
import java.util.List;

/** A parsed handler-chains document: one HandlerChainType per handler-chain element. */
public class HandlerChainsDocument {
    private final HandlerChainsType chains;

    private HandlerChainsDocument(HandlerChainsType chains) { this.chains = chains; }

    public HandlerChainsType getHandlerChains() { return chains; }

    public static class HandlerChainsType {
        private final HandlerChainType[] array;

        HandlerChainsType(HandlerChainType[] array) { this.array = array; }
        public HandlerChainType[] getHandlerChainArray() { return array; }
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Unlike the real XML parse, this stub only searches the text for handler-chain tags and
         * cuts each element out, so a namespace-prefixed tag is not found.
         */
        public static HandlerChainsDocument parse(String xml) throws Exception {
            List<HandlerChainType> list = new ArrayList<>();
            int from = 0;
            while (true) {
                int start = xml.indexOf("<handler-chain>", from);
                if (start < 0) {
                    start = xml.indexOf("<handler-chain ", from);
                }
                if (start < 0) {
                    break;
                }
                int end = xml.indexOf("</handler-chain>", start);
                if (end < 0) {
                    throw new Exception("unterminated handler-chain");
                }
                end += "</handler-chain>".length();
                list.add(new HandlerChainType(xml.substring(start, end)));
                from = end;
            }
            return new HandlerChainsDocument(new HandlerChainsType(list.toArray(new HandlerChainType[0])));
        }
    }
}
