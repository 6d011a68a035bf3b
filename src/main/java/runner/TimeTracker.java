package runner;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

/**
 * Samples the CPU and user time of the thread in which an ExecutorThread runs its test, every
 * interval ms until interrupted. All times are in nanoseconds.
 */
public class TimeTracker extends Thread
{
    private final ThreadMXBean      threadBean = ManagementFactory.getThreadMXBean();
    private final long              interval;
    private volatile Thread         watched;
    private volatile long           startTime;
    private long                    cpuTime, userTime;

    public TimeTracker(final long interval)
    {
        this.interval = interval;
    }

    /**
     * Records the wall-clock start that isTimeout counts from.
     */
    @Override
    public synchronized void start()
    {
        startTime = System.nanoTime();
        super.start();
    }

    @Override
    public void run()
    {
        try
        {
            while (!isInterrupted())
            {
                sample();
                Thread.sleep(interval);
            }
        }
        catch (final InterruptedException e)
        {
            // An interrupt ends the tracking.
        }
    }

    void watch(final Thread thread)
    {
        watched = thread;
    }

    /**
     * Reads the watched thread's times. Once that thread has ended the bean returns -1, so its
     * last sample stands.
     */
    synchronized void sample()
    {
        final Thread thread = watched;
        if (thread == null)
        {
            return;
        }
        final long cpu = threadBean.getThreadCpuTime(thread.getId());
        final long user = threadBean.getThreadUserTime(thread.getId());
        if (cpu >= 0 && user >= 0)
        {
            cpuTime = cpu;
            userTime = user;
        }
    }

    public synchronized long getTotalCpuTime()
    {
        return cpuTime;
    }

    public synchronized long getTotalUserTime()
    {
        return userTime;
    }

    public synchronized long getTotalSystemTime()
    {
        return cpuTime - userTime;
    }

    /**
     * True once millis ms of wall-clock time have passed since the tracker was started.
     */
    public boolean isTimeout(final long millis)
    {
        return System.nanoTime() - startTime >= millis * 1000000L;
    }
}
