/*
 * Opens an HTTP CONNECT tunnel within Netty's ProxyHandler framework. ProxyHandler sends the
 * request that newInitialMessage builds and passes each decoded response part to handleResponse
 * until it returns true. It then takes the codec apart through removeEncoder and removeDecoder.
 * Credentials, when given, are fixed at construction as a Basic Proxy-Authorization value and go
 * out with the first request, without waiting for a 407.
 */
package com.dorratra.isengard.client.transport.websocket;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.proxy.ProxyConnectException;
import io.netty.handler.proxy.ProxyHandler;
import io.netty.util.CharsetUtil;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Base64;

/**
 * Tunnels the channel through an HTTP proxy with CONNECT (Netty's HttpProxyHandler is final). The
 * CONNECT line names the destination by its host string, as given, not by the resolved address.
 */
public class HackedHttpProxyHandler extends ProxyHandler {
  private final String authorization;
  /**
   * One HttpClientCodec serves as both encoder and decoder, and its outbound and inbound halves
   * can be removed separately.
   */
  private final HttpClientCodec codec = new HttpClientCodec();
  /**
   * Kept between calls because the status arrives with the response head, while the end is known
   * only at LastHttpContent.
   */
  private HttpResponseStatus status;

  public HackedHttpProxyHandler(SocketAddress proxyAddress) {
    super(proxyAddress);
    this.authorization = null;
  }

  public HackedHttpProxyHandler(SocketAddress proxyAddress, String user, String password) {
    super(proxyAddress);
    // A null password becomes empty, so user "agent" with no password encodes "agent:"; a null
    // user is written as "null".
    String credentials = user + ":" + (password == null ? "" : password);
    this.authorization = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(CharsetUtil.UTF_8));
  }

  @Override
  public String protocol() {
    return "http";
  }

  @Override
  public String authScheme() {
    return authorization != null ? "basic" : "none";
  }

  @Override
  protected void addCodec(ChannelHandlerContext ctx) throws Exception {
    // Placed just before this handler, so the CONNECT request passes through the codec on its way
    // out and the proxy's reply is decoded before it reaches this handler.
    ctx.pipeline().addBefore(ctx.name(), null, codec);
  }

  @Override
  protected void removeEncoder(ChannelHandlerContext ctx) throws Exception {
    codec.removeOutboundHandler();
  }

  @Override
  protected void removeDecoder(ChannelHandlerContext ctx) throws Exception {
    codec.removeInboundHandler();
  }

  @Override
  protected Object newInitialMessage(ChannelHandlerContext ctx) throws Exception {
    InetSocketAddress destination = destinationAddress();
    String hostPort = HttpUtil.formatHostnameForHttp(destination) + ":" + destination.getPort();
    // CONNECT carries no body, hence the empty buffer; the same host:port is both the request
    // target and the Host header.
    FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.CONNECT, hostPort, Unpooled.EMPTY_BUFFER, false);
    request.headers().set(HttpHeaderNames.HOST, hostPort);
    if (authorization != null) {
      request.headers().set(HttpHeaderNames.PROXY_AUTHORIZATION, authorization);
    }
    return request;
  }

  @Override
  protected boolean handleResponse(ChannelHandlerContext ctx, Object response) throws Exception {
    if (response instanceof HttpResponse) {
      status = ((HttpResponse) response).status();
    }
    boolean finished = response instanceof LastHttpContent;
    // A status other than 200 fails the connect only once the whole response has been read; a 407
    // fails here as well, since this handler sends no second request.
    if (finished && (status == null || status.code() != 200)) {
      throw new ProxyConnectException(exceptionMessage("status: " + status));
    }
    // Returning false keeps ProxyHandler passing response parts to this method.
    return finished;
  }
}
