package com.dorratra.util.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class provides support for exception chaining. It keeps its own cause, set through initCause and read
 * through getCause, and also provides support for filling in the cause as part of the throwable stack trace printout.
 */
public abstract class AChainingError extends Error 
{

  // transient because it is sometimes set to this and this is not a Serializable
  private transient Throwable fCause = this;

  protected AChainingError()
  {
    super();
  }

  protected AChainingError(String aMessage)
  {
    super(aMessage);
  }

  protected AChainingError(Throwable aCause)
  {
    initCause(aCause);
  }

  protected AChainingError(String aMessage, Throwable aCause)
  {
    super(aMessage);
    initCause(aCause);
  }

  /**
   * The cause can be set only once, either here or through a cause-taking constructor. A second
   * call throws IllegalStateException, even when the first call set the cause to null.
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
    // fCause == this marks a cause that was never set, so both an unset cause and a null cause
    // read as null.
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
   * Holding the writer's lock keeps this trace and the cause trace together, so other code that
   * locks the same writer cannot print between them.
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

  /**
   * Same as the PrintWriter version, but with a different "caused by" header line.
   */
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
