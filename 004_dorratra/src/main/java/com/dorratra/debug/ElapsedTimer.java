/*
 * Measures wall-clock milliseconds from restart() to stop() and counts visit() calls, and
 * toString() reports both with the label; the constructor starts timing at once.
 */
package com.dorratra.debug;

public class ElapsedTimer {
   public ElapsedTimer(String msg) {
      fMessage = msg;
      fVisit = 0;  // ???not thread safe
      restart();
   } //ElapsedTimer()


   public void restart() {
      fStart = System.currentTimeMillis();
   }

   public void visit() {
      fVisit++;
   }

   public void stop() {
      fStop = System.currentTimeMillis();
   }

   public String toString() {
      // Before the first stop() call fStop is still 0, so dt equals minus the start time.
      long dt = fStop - fStart;
      return fMessage + " delta: " + dt + " ms " + "visited: " + fVisit;
   } //toString()


   private final String fMessage;
   private long fVisit, fStart, fStop;
} //class
