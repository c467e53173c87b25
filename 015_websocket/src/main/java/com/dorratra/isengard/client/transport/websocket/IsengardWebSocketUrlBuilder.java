/*
 * Builds a websocket URI from a scheme, host and port, always with the path "/transport/socket"
 * and with no user info, query or fragment.
 */
package com.dorratra.isengard.client.transport.websocket;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

public class IsengardWebSocketUrlBuilder {
  private static final String path = "/transport/socket";
  
  public static URI buildWebSocketURI(String scheme, String host, int port) throws UnknownHostException {
    try {
      return new URI(scheme, null, host, port, path, null, null);
    } catch (URISyntaxException e) {
      // A host or port the URI constructor rejects reaches the caller as UnknownHostException,
      // carrying the syntax error's message.
      throw new UnknownHostException(e.getMessage());
    }
  }
}
