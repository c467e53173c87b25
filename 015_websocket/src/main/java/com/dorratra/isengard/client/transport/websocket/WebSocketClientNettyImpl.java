/*
 * Builds a Netty WebSocket client for a WebSocketAdapter. The constructor works out the port,
 * prepares a V13 handshaker and one WebSocketClientNettyHandler, and configures a bootstrap whose
 * pipeline is built for each channel. setSSLContext has to run before connect, because the
 * pipeline reads the stored SslHandler only when the channel initialises. connect opens the
 * connection and waits for the handshake; send, close and isOpen then delegate to the handler. All
 * instances share one single-threaded daemon event loop.
 */
package com.dorratra.isengard.client.transport.websocket;

import com.dorratra.introscope.agent.AgentFactoryThread;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.codec.http.websocketx.extensions.compression.WebSocketClientCompressionHandler;
import io.netty.handler.ssl.SslHandler;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

public class WebSocketClientNettyImpl implements WebSocketClientImpl{
	
	/**
	 * Event-loop threads become AgentFactoryThread instances with the requested daemon flag, so
	 * with daemon true the shared loop does not keep the JVM alive.
	 */
	private static class NettyAgentThreadFactory extends DefaultThreadFactory{
		
		boolean isDaemon=true;
		public NettyAgentThreadFactory(Class<?> clazz, boolean daemon) {
			super(clazz, daemon);
			isDaemon=daemon;
		}
		
		protected Thread newThread(Runnable r, String name){
			Thread t=new AgentFactoryThread(null,r,name);
			t.setDaemon(this.isDaemon);
			return t;
		}
		
	}

	private static class NettyAgentLoggerFactory extends InternalLoggerFactory{
		
		IModuleFeedbackChannel feedback;
		
		public NettyAgentLoggerFactory(IModuleFeedbackChannel feedback) {
			super();
			this.feedback = feedback;
		}

		/**
		 * Every Netty logger name gets a NettyAgentLogger writing to the one feedback channel
		 * given at construction.
		 */
		protected InternalLogger newInstance(String name){
			return new NettyAgentLogger(this.feedback,name);
		}
	}
	
	/**
	 * One thread does the I/O for every client in the process, so slow handler callbacks,
	 * including the adapter's onMessage, delay all connections.
	 */
	private static EventLoopGroup group=new NioEventLoopGroup(1,new NettyAgentThreadFactory(WebSocketClientNettyImpl.class,true));
	private boolean closed=false;
	private URI uri;
	private final WebSocketClientNettyHandler handler;
	private final Bootstrap bootstrap;
	private final int port;
	private final boolean sniEnabled;
	private SslHandler sslHandler=null;
	private final IModuleFeedbackChannel feedback;
	private final Module module;

	public WebSocketClientNettyImpl(URI serverUri, Map<String,String> httpHeaders, WebSocketAdapter adapter){
		this.feedback=adapter.getFeedbackChannel();
		this.module=adapter.getModule();
		this.sniEnabled=adapter.isSniEnabled();
		// Replaces Netty's process-wide default logger factory on each construction, so loggers
		// Netty creates afterwards write to the latest client's feedback channel.
		InternalLoggerFactory.setDefaultFactory(new NettyAgentLoggerFactory(this.feedback));
		this.uri=serverUri;

        String scheme = this.uri.getScheme() ==  null? "ws" : this.uri.getScheme();

        int p=this.uri.getPort();
        
        if(p == -1){
        	if("ws".equalsIgnoreCase(scheme)){
        		p=80;
        	}
        	else if ("wss".equalsIgnoreCase(scheme)){
        		p=443;
        	}
        }
        this.port = p;
        
        // Each map entry becomes one header on the upgrade request.
        final DefaultHttpHeaders headers=new DefaultHttpHeaders();
        for(String header: httpHeaders.keySet()){
        	headers.add(header,httpHeaders.get(header));
        }
        

        //Create handler.
        this.handler=new WebSocketClientNettyHandler(
        		WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null, true, headers),
        		adapter);
        
        this.bootstrap = new Bootstrap();

        this.bootstrap
        .group(group)
        .channel(NioSocketChannel.class)
        .handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws IOException {
                ChannelPipeline p = ch.pipeline();

                //If there's an HTTP proxy, we want to be over it.
                final Proxy proxy=ProxySupport.getProxy();
    			// The proxy handler goes first, nearest the socket, so the TLS and WebSocket
    			// traffic added after it travels through the proxy. Credentials are passed only
    			// when ProxySupport says authentication is required.
    			if (proxy != null) {
    				HackedHttpProxyHandler proxyHandler=null;
         			if(ProxySupport.isAuthRequired()){
    					proxyHandler=new HackedHttpProxyHandler(proxy.address(),ProxySupport.getUserName(),ProxySupport.getPassword());
    				}
    				else{
    					proxyHandler=new HackedHttpProxyHandler(proxy.address());
    				}
                    p.addLast("proxy",proxyHandler);
                }
                
                // Read each time a channel initialises; it stays null, and the connection stays
                // plain, unless setSSLContext ran earlier.
                if(WebSocketClientNettyImpl.this.sslHandler!=null){
                	p.addLast("ssl", WebSocketClientNettyImpl.this.sslHandler);
                }
                
                
                //Next install HTTP client codec to build an HTTP message from the WebSocket UPGRADE.
                p.addLast("httpclient",new HttpClientCodec());
                // Joins the upgrade response into the FullHttpResponse the handler casts to; a
                // body over 8192 bytes is rejected.
                p.addLast("httpaggregator", new HttpObjectAggregator(8192));
                // Negotiates compression extensions, which the handshaker allows.
                p.addLast("wscompression", WebSocketClientCompressionHandler.INSTANCE);
                
                //Finally install the websocket handler, which completes the handshake.
                p.addLast("websocket", WebSocketClientNettyImpl.this.handler);

            }
        });            
        
        
	}

	public boolean isOpen() {
    	if(this.handler != null && this.handler.isOpen()){
    		return true;
    	}
    	return false;
	}

	
	public void send(ByteBuffer buffer){
		// Copies the remaining bytes into a new buffer, so the caller may reuse its ByteBuffer
		// once send returns.
		ByteBuf data=Unpooled.copiedBuffer(buffer);
		this.handler.send(data);
	}
	
	public int getPort() {
		return this.port;
	}

	public InetAddress getInetAddress() {
		return this.handler.getInetAddress();
	}

	public void close() {
		if(isOpen()){
			this.handler.close();
		}
	}

	/**
	 * Socket-option setters are accepted and ignored, and getSoTimeout reports 0.
	 */
	public void setSoTimeout(int timeout) throws SocketException {
	}

	public void setTcpNoDelay(boolean on) throws SocketException{
	}

	public int getSoTimeout() throws SocketException {
		return 0;
	}

	@Override
	public void setSSLContext(SSLContext sslctx, String[] ciphers, String[] protocols, String serverHost, int port){
		//If incompatible, throws UnsupportedOperationException.
		// The engine checks the host against the server's certificate, and sends it as the SNI name
		// only when enabled.
		SSLEngine engine=sslctx.createSSLEngine(serverHost, port);
		engine.setUseClientMode(true);
		SSLParameters params=engine.getSSLParameters();
		params.setEndpointIdentificationAlgorithm("HTTPS");
		if(!this.sniEnabled){
			params.setServerNames(Collections.<SNIServerName>emptyList());
		}
		engine.setSSLParameters(params);
		// A null or empty array keeps the engine's default cipher suites and protocols.
		if(ciphers !=null && ciphers.length >0){
			engine.setEnabledCipherSuites(ciphers);
		}
		if(protocols != null && protocols.length > 0){
			engine.setEnabledProtocols(protocols);
		}
		// Only stored here; it takes effect for channels initialised after this call.
		this.sslHandler=new SslHandler(engine);
	}

	/**
	 * The timeout bounds the wait for the handshake; when it passes, the channel is closed and the
	 * caller finds the client not open. Interruption is logged and returns as if connected.
	 */
	public void connect(int timeout) throws IOException {
		try {
			// sync blocks until the TCP connection is made and rethrows the cause if connecting
			// fails.
			bootstrap.connect(uri.getHost(), port).sync();
			// await counts milliseconds. When it returns true, sync rethrows the failure cause, so
			// a rejected upgrade comes out of connect as an exception.
			if(handler.handshakeFuture().await(timeout)){
				handler.handshakeFuture().sync();
			}
			else{
				handler.close();
			}
		} catch (InterruptedException e) {
			feedback.debug(module, "InterruptedException: ", e);
		}
	}

}
