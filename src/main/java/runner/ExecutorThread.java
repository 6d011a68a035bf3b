package runner;

/**
 * Runs one JUnit test method as J3Executor.main does, but in its own thread, watched by a
 * TimeTracker.
 */
public class ExecutorThread extends Thread
{
    private final String            monitorName, className, methodName;
    private final int               changePointSize;
    private final TimeTracker       tracker;
    private Object                  lockObject;
    private volatile boolean        running;
    private volatile String         result;

    public ExecutorThread(final String monitorName, final int changePointSize, final String className,
                          final String methodName, final TimeTracker tracker)
    {
        this.monitorName = monitorName;
        this.changePointSize = changePointSize;
        this.className = className;
        this.methodName = methodName;
        this.tracker = tracker;
    }

    /**
     * The lock that run() notifies when the test has ended.
     */
    public void setLockObject(final Object lockObject)
    {
        this.lockObject = lockObject;
    }

    @Override
    public synchronized void start()
    {
        running = true;
        super.start();
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * The outcome in J3Executor's result text, or null while the test runs.
     */
    public String getResult()
    {
        return result;
    }

    @Override
    public void run()
    {
        tracker.watch(this);
        try
        {
            result = J3Executor.runTest(monitorName, changePointSize, className, methodName);
        }
        finally
        {
            // The last sample is taken from this thread, before it ends.
            tracker.sample();
            running = false;
            if (lockObject != null)
            {
                synchronized (lockObject)
                {
                    lockObject.notifyAll();
                }
            }
        }
    }
}
