/*
 * Inserts a WSDM observation handler into WebLogic 9 handler lists, choosing client or server
 * placement from a dispatcher class name stored beforehand in a per-thread map. Callers must call
 * set with the WLS9Dispatcher key on the same thread before modifyHandlerList, because
 * modifyHandlerList reads that key and then clears the thread's map in its finally block. Each
 * kind of handler is built once, lazily, by a holder class that wraps WsdmWebLogic90Handler in a
 * JaxrpcHandlerChain. The inserted handler goes after or before well-known WebLogic handlers by
 * name. Whenever a stats entry exists at that position, a no-op stats object is inserted beside
 * it.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic;

import com.dorratra.introscope.agent.AgentNotAvailableException;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.extension.agent.WSDMHandlerInstantiationException;
import com.dorratra.powerpack.webservices.handlers.weblogic9.WsdmWebLogic90Handler;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.rpc.handler.HandlerInfo;

import weblogic.wsee.handler.HandlerException;
import weblogic.wsee.handler.HandlerList;
import weblogic.wsee.handler.JaxrpcHandlerChain;
import weblogic.wsee.monitoring.HandlerStats;
import weblogic.wsee.ws.dispatch.server.JaxrpcChainHandler;

/**
 * 
 * Inserts the WSDM handler into WebLogic 9 handler lists.
 * 
 */
public class WLS9ModifyHandler {
	/**
	 * These type values select the unique handler name used by the append and prepend methods.
	 */
	public static final int kType_HandlerClient = 0;

	public static final int kType_HandlerServer = 1;

	/**
	 * Each thread gets its own HashMap from initialValue. Values passed to set are therefore only
	 * visible to get calls on the same thread.
	 */
	private static ThreadLocal Cache = new ThreadLocal() {
		protected synchronized Object initialValue() {
			return new HashMap();
		}
	};

	/**
	 * The static initializer runs on the first getClientHandler call, so the HandlerInfo is built
	 * once and lazily. If getWSDMHandler failed, null stays cached here.
	 */
	private static class ClientHandlerHolder {
		public static HandlerInfo wsdmHandler = null;
		static {
			wsdmHandler = getWSDMHandler(WSMUtils
				.getWSDMHandlerConfig(WsdmHandlerUtil.sCLIENT_OBSERVATION_TYPE));
		}
	}

	public static HandlerInfo getClientHandler() {
		return ClientHandlerHolder.wsdmHandler;
	}

	/**
	 * This is the server counterpart of ClientHandlerHolder, built on the first getServerHandler
	 * call.
	 */
	private static class ServerHandlerHolder {
		public static HandlerInfo wsdmHandler = null;
		static {
			wsdmHandler = getWSDMHandler(WSMUtils
				.getWSDMHandlerConfig(WsdmHandlerUtil.sSERVER_OBSERVATION_TYPE));
		}
	}

	public static HandlerInfo getServerHandler() {
		return ServerHandlerHolder.wsdmHandler;
	}

	public static void set(Object key, Object value) {
		get().put(key, value);
	}

	public static Object get(Object key) {
		return get().get(key);
	}

	private static Map get() {
		return (Map) Cache.get();
	}

	public static void clear() {
		get().clear();
	}

	/**
	 * Wraps WsdmWebLogic90Handler in a one-entry JaxrpcHandlerChain and initialises it. The chain
	 * and a pool size of "0" are stored in the passed Hashtable, which is mutated. A HandlerInfo
	 * for JaxrpcChainHandler that shares that same config is returned.
	 */
	public static HandlerInfo getWSDMHandler(Hashtable config) {
		HandlerInfo WSDMHandler = null;
		try {
			HandlerList handlers = new HandlerList();
			handlers.add("WSDM Weblogic 9 Handler", new HandlerInfo(
				WsdmWebLogic90Handler.class,
				config,
				null));
			JaxrpcHandlerChain handlerChain = new JaxrpcHandlerChain(handlers);
			handlerChain.init();
			config.put("weblogic.wsee.handler.jaxrpcHandlerChain", handlerChain);
			config.put("weblogic.wsee.handler.jaxrpcHandlerChainPoolSize", "0");
			WSDMHandler = new HandlerInfo(JaxrpcChainHandler.class, config, null);
		} catch (ThreadDeath bomb) {
			throw bomb;
		} catch (Throwable bomb) {
			WSMUtils.getLogger().error(
				"getWSDMHandler " + WSMUtils.dumpStackTrace(bomb));
		}
		return WSDMHandler;
	}

	public static HandlerList modifyHandlerList(HandlerList handlers) {
		HandlerList newHandlers = handlers;

		WSMUtils.refreshLogLevels();
		try {
			WSMUtils.getLogger().debug("WLS9ModifyHandler modifyHandlerList");
			String dispatcherType = (String) WLS9ModifyHandler
				.get("com.dorratra.powerpack.webservices.WLS9Dispatcher");
			// A null value means no caller set the dispatcher key on this thread, so the list is
			// returned as it is. An unrecognised dispatcher name likewise leaves it unchanged.
			if (dispatcherType != null) {
				if (dispatcherType
					.equals("weblogic.wsee.ws.dispatch.server.ServerDispatcher")) {
					WSMUtils.getLogger().debug(
						"WLS9ModifyHandler modifyHandlerList ServerDispatcher");
					newHandlers = getServerHandlerList(handlers);
				} else if (dispatcherType
					.equals("weblogic.wsee.ws.dispatch.client.ClientDispatcher")) {
					WSMUtils.getLogger().debug(
						"WLS9ModifyHandler modifyHandlerList ClientDispatcher");
					newHandlers = getClientHandlerList(handlers);
				} else {
					WSMUtils.getLogger().debug(
						"Detected unsupported Weblogic 9 dispatcher");
				}
			}
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable bomb) {
			try {
				WSMUtils.getLogger().error(
					"WLS9ModifyHandler modifyHandlerList " + WSMUtils.dumpStackTrace(bomb));
			} catch (Throwable ignoreBomb) {
				;
			}
			// On any failure the original list is returned, so the server keeps its own chain.
			newHandlers = handlers;
		} finally {
			try {
				// Clearing here runs on every path, so a dispatcher key set for one list cannot
				// affect the next call on this thread.
				clear();
				if (WSMUtils.getLogger().isDebugEnabled()) {
					WSMUtils.getLogger().debug(
						"WLS9ModifyHandler modifyHandlerList: Handler Order");
					for (int iter = 0; iter < newHandlers.size(); ++iter) {
						WSMUtils.getLogger().debug(
							"WLS9ModifyHandler modifyHandlerList(" + iter
								+ "):" + newHandlers.getName(iter));
					}
				}
			} catch (Throwable bomb) {
			}
		}
		return newHandlers;
	}

	/**
	 * The insert point is after JAX_RPC_CHAIN_HANDLER, or at CODEC_HANDLER's index so it lands
	 * before that handler, or else before the last entry. Example: a three-entry list with neither
	 * handler gives max(0, 2) = 2, and an empty list gives 0.
	 */
	private static int getHandlerAppendPoint(HandlerList handlers, int handlerType) {
		int insertPoint = findHandler("JAX_RPC_CHAIN_HANDLER", handlers);
		if (insertPoint == -1) {
			insertPoint = findHandler("CODEC_HANDLER", handlers);
			if (insertPoint == -1) {
				insertPoint = Math.max(0, handlers.size() - 1);
			}
		} else {
			// Increment pos to be after JaxrpcChainHandler
			++insertPoint;
		}
		return insertPoint;
	}

	/**
	 * Static synchronized methods lock the class, so this method and prependWSDMHandler share one
	 * lock. Two threads cannot both pass the contains check and insert the handler twice.
	 */
	protected static synchronized HandlerList appendWSDMHandler(
			HandlerList handlers,
			HandlerInfo WSDMHandler,
			int handlerType)
			throws WSDMHandlerInstantiationException {
		WSMUtils.getLogger().debug(
			"WLS9ModifyHandler: Appending WSDM handler to handler chain");
		if (handlers != null) {
			// Name for the WSDMHandler must be unique
			String name = (handlerType == kType_HandlerClient) ? "WSDM Observer Client Handler"
				: "WSDM Server Observer Handler";

			// Make sure we don't inject the WSDM handler twice.
			if (!handlers.contains(name)) {
				int insertPoint = getHandlerAppendPoint(handlers, handlerType);

				// Append the handlerInfo object to the handlerlist
				try {
					handlers.insert(name, insertPoint, WSDMHandler);
				} catch (HandlerException bomb) {
					throw new WSDMHandlerInstantiationException(bomb);
				}

				// Insert empty handler stats
				try {
					// When the list holds stats at the new position, the shared no-op stats object
					// is inserted there too.
					if (handlers.getStats(insertPoint) != null) {
						handlers.insert(insertPoint, kEmptyHandlerStats);
					}
				} catch (Throwable bomb) {
					// Get rid of previous handler insertion
					try {
						// Removing the just-inserted handler keeps the list from retaining a
						// handler whose stats insertion failed.
						handlers.remove(insertPoint);
					} catch (Throwable ignore) {
					}
					throw new WSDMHandlerInstantiationException(bomb);
				}
			}
		}
		return handlers;
	}

	private static HandlerList getServerHandlerList(HandlerList handlers)
			throws AgentNotAvailableException, WSDMHandlerInstantiationException {
		HandlerInfo wsdmHandler = getServerHandler();
		// For servers, appending is used when the WSMUtils flag is true and prepending otherwise.
		boolean prop = WSMUtils.appendServerHandlerEnabled();
		return prop ? appendWSDMHandler(handlers, wsdmHandler, kType_HandlerServer)
			: prependWSDMHandler(handlers, wsdmHandler, kType_HandlerServer);
	}

	/**
	 * This goes at JAX_RPC_CHAIN_HANDLER's own index, placing the handler before it, or else one
	 * past ADDRESSING_HANDLER. If neither is found, -1 + 1 gives 0, the front of the list.
	 * Example: ADDRESSING_HANDLER at index 2 gives 3.
	 */
	private static int getHandlerPrependPoint(HandlerList handlers, int handlerType) {
		int insertPoint = findHandler("JAX_RPC_CHAIN_HANDLER", handlers);
		if (insertPoint == -1) {
			insertPoint = findHandler("ADDRESSING_HANDLER", handlers) + 1;
		}
		return insertPoint;
	}

	protected static synchronized HandlerList prependWSDMHandler(
			HandlerList handlers,
			HandlerInfo WSDMHandler,
			int handlerType)
			throws WSDMHandlerInstantiationException {
		WSMUtils.getLogger().debug("WLS9ModifyHander::prependWSDMHandler");
		if (handlers != null) {
			// Name for the WSDMHandler must be unique
			String name = (handlerType == kType_HandlerClient) ? "WSDM Observer Client Handler"
				: "WSDM Server Observer Handler";

			// Make sure we don't inject the WSDM handler twice.
			if (!handlers.contains(name)) {
				int insertPoint = getHandlerPrependPoint(handlers, handlerType);

				// Insert the handlerInfo object into the handlerlist
				try {
					handlers.insert(name, insertPoint, WSDMHandler);
				} catch (HandlerException bomb) {
					throw new WSDMHandlerInstantiationException(bomb);
				}

				// Insert empty handler stats
				try {
					if (handlers.getStats(insertPoint) != null) {
						handlers.insert(insertPoint, kEmptyHandlerStats);
					}
				} catch (Throwable bomb) {
					// Get rid of previous handler insertion
					try {
						handlers.remove(insertPoint);
					} catch (Throwable ignore) {
					}
					throw new WSDMHandlerInstantiationException(bomb);
				}
			}
		}
		return handlers;
	}

	private static HandlerList getClientHandlerList(HandlerList handlers)
			throws AgentNotAvailableException, WSDMHandlerInstantiationException {
		HandlerInfo wsdmHandler = getClientHandler();
		// For clients the flag picks prepending when true, unlike the server path where true means
		// append.
		boolean prop = WSMUtils.prependClientHandlerEnabled();
		return prop ? prependWSDMHandler(handlers, wsdmHandler, kType_HandlerClient)
			: appendWSDMHandler(handlers, wsdmHandler, kType_HandlerClient);
	}

	// Shared handler stats object that ignores all reports
	private static final HandlerStats kEmptyHandlerStats = new WLS9EmptyHandlerStats();

	/**
	 * Scans linearly and returns the index of the first entry whose name matches, since the loop
	 * stops once pos is set. Returns -1 for a null list or when there is no match.
	 */
	protected static int findHandler(String handlerName, HandlerList handlers) {
		int pos = -1;
		if (handlers != null) {
			for (int iter = 0; iter < handlers.size() && pos < 0; ++iter) {
				if (handlers.getName(iter).equals(handlerName)) {
					pos = iter;
				}
			}
		}
		return pos;
	}

	// Empty handler stats object that doesn't do anything....
	private static class WLS9EmptyHandlerStats implements HandlerStats {
		/**
		 * Every report method is empty, so events reported to the inserted stats entry are
		 * discarded.
		 */
		public void reportInitError(Throwable t) {
		}

		public void reportRequestTermination() {
		}

		public void reportRequestError(Throwable t) {
		}

		public void reportResponseTermination() {
		}

		public void reportResponseError(Throwable t) {
		}

	}
}
