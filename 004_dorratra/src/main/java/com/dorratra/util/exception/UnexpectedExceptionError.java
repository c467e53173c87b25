package com.dorratra.util.exception;

/**
 * This class allows the propogation of Exceptions that are not of type Error or RuntimeException but have been
 * previously defined to be unrecoverable because they do not fall into the list of Exceptions that are defined
 * to be potentially recoverable. This helps to identify programmatic error conditions by signifying to the
 * caller that the raise condition that caused the exception to be thrown (e.g. ClassNotFoundException or whatever
 * else) is not a recoverable error as far as the application is concerned.
 */
public class UnexpectedExceptionError extends AChainingRuntimeException 
{

  /** Define the serialVersionUID so that it does not change */
  private static final long serialVersionUID = 8892183286872662114L;

  public UnexpectedExceptionError(String theMessage)
  {
    super(theMessage);
  }

  /**
   * A null cause makes getCause return null, but any later initCause call is then refused.
   */
  public UnexpectedExceptionError(String theMessage, Throwable theBaseThrowable)
  {
    super(theMessage, theBaseThrowable);
  }

  public UnexpectedExceptionError()
  {
    super();
  }

  /**
   * No message is passed on, so the message is null and only the cause is kept.
   */
  public UnexpectedExceptionError(Throwable theBaseThrowable)
  {
    super(theBaseThrowable);
  }
}
