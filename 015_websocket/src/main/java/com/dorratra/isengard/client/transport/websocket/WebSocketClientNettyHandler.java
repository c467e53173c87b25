/*
 * Netty inbound handler for one client WebSocket connection. When the channel becomes active it
 * sends the upgrade request, finishes the handshake from the first aggregated HTTP response, then
 * passes binary frame payloads to the WebSocketAdapter and reports closes and errors to it. The
 * promise made in handlerAdded carries the handshake result: success, a handshake failure, an
 * exception, or the channel closing first. The context saved in channelActive is what isOpen,
 * close, send and getInetAddress use later.
 */
package com.dorratra.isengard.client.transport.websocket;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketHandshakeException;
import io.netty.util.CharsetUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class WebSocketClientNettyHandler extends SimpleChannelInboundHandler<Object> {
    private final WebSocketClientHandshaker handshaker;
    private final WebSocketAdapter adapter;
    private ChannelPromise handshakeFuture;
    private final IModuleFeedbackChannel feedback;
    private final Module module;
    private ChannelHandlerContext context;

    /**
     * Shared by every handler and raised in each constructor; a successful handshake resets it.
     * Failures are logged as errors only while it is below maxErrorLogCount, so of ten failed
     * attempts in a row only the first nine reach error level, and debug output continues.
     */
    private static volatile int attemptCount = 0;
    private static final int maxErrorLogCount=10;
    
    public WebSocketClientNettyHandler(WebSocketClientHandshaker handshaker, WebSocketAdapter adapter) {
        this.handshaker = handshaker;
        this.adapter = adapter;
        this.feedback=adapter.getFeedbackChannel();
        this.module=adapter.getModule();
        attemptCount++;
    }

    public ChannelFuture handshakeFuture() {
        return handshakeFuture;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        // Created when the handler joins the pipeline, before the connection completes, so callers
        // can wait on it once the channel is set up.
        handshakeFuture = ctx.newPromise();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
    	// The HTTP upgrade request sent here gets its response in channelRead0.
    	this.context=ctx;
        handshaker.handshake(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        feedback.debug(module,"WebSocket socket channel closed.");
        // Failing a pending promise lets a waiting connect see a close before the handshake as a
        // failure, instead of waiting out its timeout.
        if(!this.handshakeFuture.isDone()){
        	this.handshakeFuture.setFailure(new WebSocketHandshakeException("WebSocket socket channel closed before handshake completed."));
        }
        adapter.onClose();
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        final Channel ch = ctx.channel();

        // Until the handshake completes, the only expected message is the aggregated upgrade
        // response. Any other type fails the cast, and Netty routes that exception to
        // exceptionCaught.
        if (!this.handshaker.isHandshakeComplete()) {
            try {
            	this.handshaker.finishHandshake(ch, (FullHttpResponse) msg);
            	feedback.info(module,"WebSocket handshake complete.");
            	this.handshakeFuture.setSuccess();
            	attemptCount=0; //Reset flag.. if our connection succeeded, we want to log an error if subsequent attempts fail.
            } catch (WebSocketHandshakeException e) {
            		if(attemptCount < maxErrorLogCount ){
            			feedback.error(module,"WebSocket handshake failed:" + e.getMessage());
            		}
            		feedback.debug(module,"WebSocketHandshakeException: ",e);
            		this.handshakeFuture.setFailure(e);
            		// Closing fires channelInactive, which notifies the adapter; the promise is
            		// already done there, so it is not failed again.
            		ch.close();
            }
            return;
        }

        if (msg instanceof FullHttpResponse) {
            final FullHttpResponse response = (FullHttpResponse) msg;
            // After the handshake, an HTTP response is a protocol error; exceptionCaught receives
            // this and closes the channel.
            throw new IllegalStateException("Unexpected FullHttpResponse (getStatus=" + response.status() +
                    ", content=" + response.content().toString(CharsetUtil.UTF_8) + ')');
        }

        if (msg instanceof WebSocketFrame) {
            final WebSocketFrame frame = (WebSocketFrame) msg;
            if (frame instanceof TextWebSocketFrame) {
                final TextWebSocketFrame textFrame=(TextWebSocketFrame)frame;
                feedback.debug(module, "Received unexpected text from server: " + textFrame.text());
            } else if (frame instanceof PongWebSocketFrame) {
                feedback.debug(module,"WebSocket Client received pong.");
            } else if (frame instanceof BinaryWebSocketFrame) {
            	BinaryWebSocketFrame bf=(BinaryWebSocketFrame)frame;
            	// nioBuffer shares the frame's memory, and SimpleChannelInboundHandler releases
            	// the frame when channelRead0 returns, so the adapter must consume or copy the
            	// bytes inside onMessage.
            	ByteBuf data=bf.content();
                adapter.onMessage(data.nioBuffer());
            } else if (frame instanceof CloseWebSocketFrame) {
            	CloseWebSocketFrame cf=(CloseWebSocketFrame)frame;
    			feedback.info(module,"WebSocket Client closed by server with code=" + cf.statusCode() + ", " + cf.reasonText());
                // The close also fires channelInactive, so the adapter's onClose is reached on
                // both paths.
                ch.close();
                adapter.onClose();
            }
            return;
        }
        feedback.debug(module,"Received unknown message type from websocket channel.");
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
    	if(attemptCount < maxErrorLogCount ){
    		feedback.error(module,"WebSocket Client caught " + cause.getClass().getName() +  ": " + cause.getMessage());
    	}
    	feedback.debug(module,"Exception caught: ",cause);
    	
    	if(!this.handshakeFuture.isDone()){
    		this.handshakeFuture.setFailure(cause);
    	}
        ctx.close();
        adapter.onClose();
    }
    
    public boolean isOpen(){
    	// A socket that is connected but still mid-handshake counts as not open.
    	if(context != null && context.channel().isOpen()){
    		if(this.handshaker.isHandshakeComplete()){
    			return true;
    		}
    	}
    	return false;
    }
    
    public void close(){
    	context.channel().close();
    }
    
    public void send(ByteBuf data){
    	// The frame wraps the caller's buffer without copying. Writing through this context sends
    	// it outward through the compression, codec, TLS and proxy handlers.
    	BinaryWebSocketFrame frame=new BinaryWebSocketFrame(data);
    	context.writeAndFlush(frame);
    }

    public InetAddress getInetAddress(){
    	if(context==null){
    		return null;
    	}
    	InetSocketAddress addr=(InetSocketAddress)context.channel().remoteAddress();
    	return addr.getAddress();
    }


}
