package com.dorratra.util.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class provides support for exception chaining. It keeps its own cause, set through initCause and read
 * through getCause, and also provides support for filling in the cause as part of the throwable stack trace printout.
 */
public abstract class AChainingException extends Exception 
{

  /**
   * Holds this until a cause is set. initCause and getCause test for that marker, so this cannot
   * itself be a cause.
   */
  private Throwable fCause = this;

  protected AChainingException()
  {
    super();
  }

  protected AChainingException(String aMessage)
  {
    super(aMessage);
  }

  protected AChainingException(Throwable aCause)
  {
    initCause(aCause);
  }

  protected AChainingException(String aMessage, Throwable aCause)
  {
    super(aMessage);
    initCause(aCause);
  }

  /**
   * Only one assignment is allowed, even if it was null. Passing this throws
   * IllegalArgumentException and leaves the cause unset.
   */
  public Throwable initCause(Throwable aCause)
  {
    if (fCause != this)
    {
      throw new IllegalStateException("Can't overwrite cause");
    }
    if (aCause == this)
    {
      throw new IllegalArgumentException("Self-causation not permitted");
    }

    fCause = aCause;
    return this;
  }

  public Throwable getCause()
  {
    // An unset cause and a cause set to null both return null here.
    return fCause == this ? null : fCause;
  }

  /**
   * Tells whether the printStackTrace methods also print the stack trace of the cause.
   * 
   * @return true if the cause is printed manually.
   */
  private boolean shouldManuallyTraceCause()
  {
    return true;
  }

  /**
   * The trace and the cause trace are printed under the writer's lock, so code that locks the same
   * writer cannot interleave with them.
   */
  public void printStackTrace(PrintWriter aPrintStream)
  {
    synchronized (aPrintStream)
    {
      super.printStackTrace(aPrintStream);

      if (shouldManuallyTraceCause())
      {
        Throwable aCause = getCause();
        if (aCause != null)
        {
          aPrintStream.println("caused by:");
          aCause.printStackTrace(aPrintStream);
        }
      }
    }
  }

  public void printStackTrace(PrintStream aPrintStream)
  {
    synchronized (aPrintStream)
    {
      super.printStackTrace(aPrintStream);

      if (shouldManuallyTraceCause())
      {
        Throwable aCause = getCause();
        if (aCause != null)
        {
          aPrintStream.println("[manual cause trace] caused by:");
          aCause.printStackTrace(aPrintStream);
        }
      }
    }
  }

  public void printStackTrace()
  {
    printStackTrace(System.err);
  }
}
