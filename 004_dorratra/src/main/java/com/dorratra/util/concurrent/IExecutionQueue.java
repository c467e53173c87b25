package com.dorratra.util.concurrent;

import java.util.List;

/**
 * This interface represents a queue of jobs that need to be executed in
 * sequence.
 */
public interface IExecutionQueue
{
    /**
     * The string constant templates for specific queue debugging features. This
     * is for use with {@link #IExecutionQueue_setQueueDebuggingFeature}.
     */
    /**
     * This feature logs the growth of the queue using a specified message and a
     * parameter that specifies the log interval. This is useful for determining
     * if a queue has a large number of waiting tasks. The message is optional,
     * the parameter is an Integer. For this feature, specify kQueueLogGrowth.
     */
    static final String kQueueLogGrowth = "com.dorratra.util.concurrent.IExecutionQueue.log.growth";

    /**
     * This feature is the same as the one above but logs whenever the queue
     * shrinks. This is useful for determining when the queue is once again
     * empty. For this feature, specify kQueueLogShrink.
     */
    static final String kQueueLogShrink = "com.dorratra.util.concurrent.IExecutionQueue.log.shrink";

    /**
     * This feature lets you log the total number of tasks dropped by the queue.
     * The message is optional. Note that you can configure this feature ONLY if
     * the implementation drops tasks. For this feature, specify kQueueLogDrops.
     */
    static final String kQueueLogDrops = "com.dorratra.util.concurrent.IExecutionQueue.log.drops";

    void IExecutionQueue_drainAndStop();

    void IExecutionQueue_start();

    /**
     * Adds a new runnable object to the queue. When this method returns, there
     * is no guarantee that the provided runnable will have been executed.
     * 
     * @param item
     *            The item to queue.
     */
    void IExecutionQueue_enqueue(Runnable item);

    /**
     * This enqueues "command" just like the "IExecutionQueue_enqueue" method.
     * However, this method then blocks until the command has completed
     * execution.
     * <p>
     * There are a few subtle details that clients should be aware of when using
     * this method. First, when this method is called at the same time as
     * another thread enqueues some work (using either "enqueue" or
     * "enqueueAndWait" is called, it is <i>undefined</i> which event will
     * complete first. Second, a consequence of the previous issue is that for
     * multiple calls of "enqueueAndWait," the calls are <i>not</i> guaranteed to
     * complete in the order in which "enqueueAndWait" is called.
     * <p>
     * This method is designed to allow for communication between code running
     * within a queued object and code external to the object. Do NOT use this
     * method to communicate between two queues (e.g., have a queue running code
     * that will after that call this method on another queue). If you do this
     * you run the risk of a deadlock.
     * 
     * @param command
     *            The command to queue and wait for.
     */
    void IExecutionQueue_enqueueAndWait(Runnable command);
    
    
    /**
     * Paused queues still accept and pass on work.
     */
    void IExecutionQueue_pause();

    /**
     * Causes the current thread to block while waiting for the queue to empty.
     */
    void IExecutionQueue_syncWithQueue();

    /**
     * This sets the upper limit of the number of items the queue can hold.
     * Implementations may accept or reject this request, depending on support
     * for the feature. If implementations accept the request, they should
     * broadcast a feedback message at the "info" level that the request has
     * been accepted.
     * 
     * @param upperLimit
     *            the maximum number of queued items
     */
    void IExecutionQueue_setMaxQueueSize(int upperLimit);

    /**
     * This supplies optional information to the queue implementation ("this
     * queue is intended for processing logging requests") and allows
     * implementers to provide administrative methods that are specific to their
     * implementation. An example would be to set a default size for a variable
     * sized queue. You can be guaranteed that the implementation will <i>not</i>
     * modify their behavior in a way that changes the queued processing
     * behavior. See the constants above for a standard set of
     * requests. Implementations should log this via the IModuleFeedbackChannel
     * with the "info" level.
     * 
     * @param whichItem
     *            the feature that will be configured
     * @param message
     *            a log message to use with this feature
     * @param optionalContext
     *            optional. Any information required for the feature
     */
    void IExecutionQueue_setQueueDebuggingFeature(String whichItem, String message, Object optionalContext);
}
