/*
 * Supplies the named worker threads for the resolver's pool and tracks two counters shared by
 * every factory instance: threads ever created and threads currently running. Both thread creation
 * and the start of each thread check DnsResolution.cannotRun, so a thread started after resolution
 * stopped returns without running its runnable.
 */
package com.draravio.eagle.dnsthread;

import com.draravio.eagle.DnsResolution;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DNSThreadFactory implements ThreadFactory {

    private static final AtomicInteger created = new AtomicInteger();
    private static final AtomicInteger alive = new AtomicInteger();

    private static Logger mLogger = Logger.getLogger(DNSThreadFactory.class.getSimpleName());

    @Override
    public Thread newThread(Runnable r) {
        // Returns null instead of a thread while resolution cannot run.
        if (DnsResolution.getInstance().cannotRun()) {
            mLogger.info("cannotRun: rejecting thread request");
            return null;
        }
        Thread thread = new DNSThread(r, "DNSResolver");
        // The DNSThread constructor has already incremented created, so this logs the new thread's
        // own number, e.g. 3 for DNSResolver_3.
        mLogger.info("create thread : -->> " + created.get());
        return thread;
    }

    private class DNSThread extends Thread {

        public DNSThread(Runnable runnable, String threadName){
            // Names run DNSResolver_1, DNSResolver_2 and so on across all factories, since the
            // counter is static.
            super(runnable, threadName + "_" + created.incrementAndGet());
        }

        @Override
        public void run() {

            try {
                alive.incrementAndGet();
                // Checked again at start because the state can change between creation and start;
                // the runnable is then skipped, but alive is still decremented in finally.
                if (DnsResolution.getInstance().cannotRun()) {
                    mLogger.info("cannotRun: ---->> " + getName());
                    return;
                }
                super.run();
            } catch (Exception e) {
                // exceptions end the thread and are logged; other throwables propagate
                mLogger.log(Level.WARNING, "exception: ---->> " + getName(), e);
            } finally {
                alive.decrementAndGet();
                mLogger.info("created thread count: --->> "  + created.get());
                mLogger.info("alive thread count: --->> " + alive.get());
            }

        }

    }

}
