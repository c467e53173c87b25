/*
 * Adapts Netty's internal logger to the module feedback channel, so that Netty's own log output
 * goes through the same channel as the agent's. Each instance is tied to a Module built from the
 * Netty logger name, and every level check and message is forwarded to the channel with that
 * module. Messages with {} placeholders are filled in locally before forwarding. Debug output is
 * switched off for Netty's websocket frame encoder and decoder loggers, whatever the channel
 * allows. The throwable overloads of info and warn report at debug level.
 */
package com.dorratra.isengard.client.transport.websocket;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;

import io.netty.util.internal.logging.AbstractInternalLogger;

public class NettyAgentLogger extends AbstractInternalLogger {
  private static final long serialVersionUID = 1L;
  private final IModuleFeedbackChannel feedback;
  private final Module module;
  /**
   * False only for the two websocket 08 frame codec loggers, which would otherwise log at debug
   * level for each frame; it is fixed when the logger is built.
   */
  private final boolean allowDebugLevelForModule;
  
  public NettyAgentLogger(IModuleFeedbackChannel feedback, String name) {
    super(name);
    if ("io.netty.handler.codec.http.websocketx.WebSocket08FrameEncoder".equals(name) ||
        "io.netty.handler.codec.http.websocketx.WebSocket08FrameDecoder".equals(name)) {
      allowDebugLevelForModule = false;
    } else {
      allowDebugLevelForModule = true;
    }
    this.feedback = feedback;
    this.module = new Module(name);
  }

  /** Netty's messages have {} placeholders: each takes the next argument, in order. */
  private static String format(String format, Object... arguments) {
    StringBuilder message = new StringBuilder();
    int from = 0;
    // The loop stops at whichever runs out first, arguments or placeholders. For example, "a {} b
    // {}" with the single argument 1 appends "a 1" and stops, and the tail " b {}" is copied as
    // is. Extra arguments are ignored, and a null argument prints as "null".
    for (int i = 0, at; i < arguments.length && (at = format.indexOf("{}", from)) >= 0; i++, from = at + 2) {
      message.append(format, from, at).append(arguments[i]);
    }
    return message.append(format.substring(from)).toString();
  }

  @Override
  public boolean isTraceEnabled() {
    return feedback.isTraceEnabled(this.module);
  }

  @Override
  public void trace(String msg) {
    feedback.trace(this.module, msg);
  }

  @Override
  public void trace(String format, Object arg) {
    feedback.trace(this.module, format(format, arg));
  }

  @Override
  public void trace(String format, Object argA, Object argB) {
    feedback.trace(this.module, format(format, argA, argB));
  }

  @Override
  public void trace(String format, Object... arguments) {
    feedback.trace(this.module, (format(format, arguments)));
  }

  @Override
  public void trace(String msg, Throwable t) {
    feedback.trace(this.module, msg, t);
  }

  @Override
  public boolean isDebugEnabled() {
    // Returning false here lets Netty skip building debug messages for the frame codecs, matching
    // the suppressed debug methods below.
    if (allowDebugLevelForModule) {
      return feedback.isDebugEnabled(this.module); 
    } else {
      return false;
    }
  }

  @Override
  public void debug(String msg) {
    if (allowDebugLevelForModule) {
      feedback.debug(this.module, msg);
    }
  }

  @Override
  public void debug(String format, Object arg) {
    if (allowDebugLevelForModule) {
      feedback.debug(this.module, format(format, arg));
    }
  }

  @Override
  public void debug(String format, Object argA, Object argB) {
    if (allowDebugLevelForModule) {
      feedback.debug(this.module, format(format, argA, argB));
    }
  }

  @Override
  public void debug(String format, Object... arguments) {
    if (allowDebugLevelForModule) {
      feedback.debug(this.module, format(format, arguments));
    }
  }

  @Override
  public void debug(String msg, Throwable t) {
    if (allowDebugLevelForModule) {
      feedback.debug(this.module, msg, t);
    }
  }

  @Override
  public boolean isInfoEnabled() {
    return feedback.isInfoEnabled(this.module);
  }

  @Override
  public void info(String msg) {
    feedback.info(this.module, msg);
  }

  @Override
  public void info(String format, Object arg) {
    feedback.info(this.module, format(format, arg));
  }

  @Override
  public void info(String format, Object argA, Object argB) {
    feedback.info(this.module, format(format, argA, argB));
  }

  @Override
  public void info(String format, Object... arguments) {
    feedback.info(this.module, format(format, arguments));
  }

  @Override
  public void info(String msg, Throwable t) {
    // A message with a throwable at info level is sent to the channel at debug level.
    feedback.debug(this.module, msg, t);
  }

  @Override
  public boolean isWarnEnabled() {
    return feedback.isWarningEnabled(this.module);
  }

  @Override
  public void warn(String msg) {
    feedback.warn(this.module, msg);
  }

  @Override
  public void warn(String format, Object arg) {
    feedback.warn(this.module, format(format, arg));
    
  }

  @Override
  public void warn(String format, Object... arguments) {
    feedback.warn(this.module, format(format, arguments));
  }

  @Override
  public void warn(String format, Object argA, Object argB) {
    feedback.warn(this.module, format(format, argA, argB));
  }

  @Override
  public void warn(String msg, Throwable t) {
    // A message with a throwable at warn level is sent to the channel at debug level.
    feedback.debug(this.module, msg, t);
  }

  @Override
  public boolean isErrorEnabled() {
    return feedback.isErrorEnabled(this.module);
  }

  @Override
  public void error(String msg) {
    feedback.error(this.module, msg);
  }

  @Override
  public void error(String format, Object arg) {
    feedback.error(this.module,  format(format, arg));
  }

  @Override
  public void error(String format, Object argA, Object argB) {
    feedback.error(this.module, format(format, argA, argB));
  }

  @Override
  public void error(String format, Object... arguments) {
    feedback.error(this.module, format(format, arguments));
  }

  @Override
  public void error(String msg, Throwable t) {
    feedback.debug(this.module,  msg);
  }
}
