/*
 * A process-wide singleton that hands out a limited number of recording tickets, two by default,
 * through an atomic counter. This lets concurrent callers race for the last ticket without both
 * winning.
 */
package com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace;

import java.util.concurrent.atomic.AtomicInteger;

public class TraceRecordingTicketMaster {

    private volatile int totalTickets = 2;
    private final AtomicInteger ticketsAvailable = new AtomicInteger(totalTickets);

    private TraceRecordingTicketMaster() {}

    public boolean requestTicket() {
        // getAndDecrement returns the previous value. With two tickets the first two callers see 2
        // and 1 and get true, and the third sees 0 and gets false. The counter keeps dropping
        // below zero on later calls.
        if (ticketsAvailable.getAndDecrement() > 0) {
            return true;
        }
        return false;
    }

    public void reset() {
        // A value set through setTotalTickets takes effect only here, not on the live counter.
        ticketsAvailable.set(totalTickets);
    }

    public int getAvailableTickets() {
        final int available = ticketsAvailable.get();
        // Negative counts, left by refused requests, are reported as 0.
        return available > 0 ? available : 0;
    }

    public int getTotalTickets() {
        return totalTickets;
    }

    public void setTotalTickets(int totalTickets) {
       this.totalTickets = totalTickets;
    }

    public static TraceRecordingTicketMaster getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {

        private static final TraceRecordingTicketMaster INSTANCE = new TraceRecordingTicketMaster();
    }
}
