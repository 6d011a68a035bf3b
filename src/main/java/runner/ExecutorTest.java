/*
 * Runs the example tests through ExecutorThread and TimeTracker, or through J3Executor.main set up
 * by system properties. The thread-based tests start a tracker, then start a thread for one test
 * method that shares a lock object with this test. They poll by timed waits on that lock until the
 * tracker's isTimeout(3000) reports true or the thread no longer runs. They then print the
 * tracker's totals and interrupt the tracker. The main-based tests set properties for the class,
 * the method and optionally the monitor and result file, then call main.
 */
package runner;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

public class ExecutorTest extends TestCase
{
	public void testOut()
	{
		// The tracker is started before the executor thread is even created.
		TimeTracker tTracker = new TimeTracker( 100L );
		tTracker.start();
		Object lockObject = new Object();

		ExecutorThread thread =
			new ExecutorThread( "", -1, "example.ExampleClass", "testTimeoutTest1", tTracker );
		// The lock is handed over before start(), so both sides synchronize on the same object
		// from the moment the thread runs.
		thread.setLockObject( lockObject );
		thread.start();

		if ( thread.isRunning() )
		{
			synchronized ( lockObject )
			{
				try
				{
					// The first wait lasts up to 3000 ms and returns early if something notifies
					// on lockObject.
					lockObject.wait( 3000L );
				}
				catch ( InterruptedException e )
				{
					e.printStackTrace();
				}
			}
	
			// This loop leaves only through the timeout branch, polling every 50 ms; it never
			// checks isRunning again.
			while ( true )
			{
				synchronized ( lockObject )
				{
					try
					{
						lockObject.wait( 50L );
					}
					catch ( InterruptedException e )
					{
						e.printStackTrace();
					}
				}
	
				if ( tTracker.isTimeout( 3000 ) )
				{
					thread.interrupt();
					break;
				}
			}
			System.out.println( "TOTAL SYS  TIME " + tTracker.getTotalSystemTime() / 1000000L );
			System.out.println( "TOTAL USER TIME " + tTracker.getTotalUserTime() / 1000000L );
			System.out.println( "TOTAL CPU  TIME " + tTracker.getTotalCpuTime() / 1000000L );
		}
		else
		{
			System.out.println( "TOTAL USER TIME " + tTracker.getTotalUserTime() / 1000000L );
			System.out.println( "TOTAL CPU  TIME " + tTracker.getTotalCpuTime() / 1000000L );
			System.out.flush();
		}
		// The tracker is interrupted on both paths once reporting is done.
		tTracker.interrupt();
	}
	
	public void testIn()
	{
		TimeTracker tTracker = new TimeTracker( 100L );
		tTracker.start();
		Object lockObject = new Object();

		ExecutorThread thread =
			new ExecutorThread( "", -1, "example.ExampleClass", "testTimeinTest1", tTracker );
		thread.setLockObject( lockObject );
		thread.start();

		while ( true )
		{
			if ( thread.isRunning() )
			{
				synchronized ( lockObject )
				{
					try
					{
						lockObject.wait( 100L );
					}
					catch ( InterruptedException e )
					{
						e.printStackTrace();
						// An interrupt on this thread ends the loop without printing any totals.
						break;
					}
				}
	
				if ( tTracker.isTimeout( 3000 ) )
				{
					thread.interrupt();
					System.out.println( "TOTAL SYS  TIME " + tTracker.getTotalSystemTime() / 1000000L );
					System.out.println( "TOTAL USER TIME " + tTracker.getTotalUserTime() / 1000000L );
					System.out.println( "TOTAL CPU  TIME " + tTracker.getTotalCpuTime() / 1000000L );
					break;
				}
			}
			else
			{
				// Reached once the thread reports it is not running; system time is not printed on
				// this path.
				System.out.println( "TOTAL USER TIME " + tTracker.getTotalUserTime() / 1000000L );
				System.out.println( "TOTAL CPU  TIME " + tTracker.getTotalCpuTime() / 1000000L );
				System.out.flush();
				break;
			}
		}
		tTracker.interrupt();
	}

	public void testIn2()
	{
		System.setProperty( J3Executor.ID_CLZ_NAME, "example.ExampleClass" );
		System.setProperty( J3Executor.ID_METHOD_NAME, "testTimeinTest1" );
		// No result path is set here, so a file is written only if the environment or an earlier
		// test in the same JVM left mujava.original.result set.
		J3Executor.main( null );
	}
	
	public void testOriginalExecution2()
	{
		System.setProperty( J3Executor.ID_CLZ_NAME, "example.ExampleClass" );
		System.setProperty( J3Executor.ID_METHOD_NAME, "testTimeoutTest1" );
		System.setProperty( J3Executor.ID_MONITOR_NAME, "MSG.MutantMonitor" );
		File f = null;
		try
		{
			f = File.createTempFile( "J3UnitTest", "" );
			System.setProperty( J3Executor.ID_RESULT, f.getAbsolutePath() );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}

		J3Executor.main( null );
		// Always fails, using the result file path as the message so the file can be located after
		// the run.
		assertTrue( f.getAbsoluteFile().toString(), false );
	}
}
