/*
 * Exercises ExecutorThread together with TimeTracker in three cases: a passing method, a method
 * still running past a wall-clock limit, and an unknown class. The passing and unknown-class cases
 * block in runAndWait until the thread's run() notifies the shared lock. The timeout case sleeps
 * and checks the running flag instead.
 */
package runner;

import junit.framework.TestCase;

public class ExecutorThreadTest extends TestCase
{
	// Starts the tracker, then the thread while holding the lock, so its notify cannot come before
	// the wait. The tracker is interrupted once the wait ends.
	private static ExecutorThread runAndWait( TimeTracker tracker, String className, String methodName )
		throws InterruptedException
	{
		tracker.start();
		Object lockObject = new Object();
		ExecutorThread thread = new ExecutorThread( "", -1, className, methodName, tracker );
		thread.setLockObject( lockObject );
		synchronized ( lockObject )
		{
			thread.start();
			// wait releases the lock, so run()'s finally block can then take it to notify; the
			// 60000 ms bound keeps a test that never ends from hanging.
			lockObject.wait( 60000L );
		}
		tracker.interrupt();
		return thread;
	}

	public void testRunsToPassAndTracksTime() throws InterruptedException
	{
		TimeTracker tracker = new TimeTracker( 100L );
		ExecutorThread thread = runAndWait( tracker, "example.ExampleClass", "testTimeinTest1" );

		assertFalse( thread.isRunning() );
		assertEquals( "PASS", thread.getResult() );
		// Nonzero because run()'s finally block takes a last sample before the thread ends.
		assertTrue( tracker.getTotalCpuTime() > 0 );
		// System time is cpuTime minus userTime, so this checks it is not negative.
		assertTrue( tracker.getTotalCpuTime() >= tracker.getTotalUserTime() );
	}

	public void testTimeLimitIsWallClock() throws InterruptedException
	{
		TimeTracker tracker = new TimeTracker( 100L );
		tracker.start();
		ExecutorThread thread = new ExecutorThread( "", -1, "example.ExampleClass", "testTimeoutTest1", tracker );
		thread.start();
		Thread.sleep( 400L );

		assertTrue( thread.isRunning() );
		// About 400 ms have passed since tracker.start(), which is past 300 ms but far short of
		// 60000 ms.
		assertTrue( tracker.isTimeout( 300L ) );
		assertFalse( tracker.isTimeout( 60000L ) );
		tracker.interrupt();
		// The interrupt stops only the sampling; join waits for the test method itself to finish.
		thread.join();
	}

	public void testUnknownClassEndsAndNotifies() throws InterruptedException
	{
		TimeTracker tracker = new TimeTracker( 100L );
		ExecutorThread thread = runAndWait( tracker, "runner.NoSuchClass", "testAnything" );

		assertFalse( thread.isRunning() );
		assertEquals( "java.lang.ClassNotFoundException: runner.NoSuchClass", thread.getResult() );
	}
}
