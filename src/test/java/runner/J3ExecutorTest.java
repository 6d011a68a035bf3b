/*
 * Drives J3Executor.main through system properties and checks the text it writes to the result
 * file. The checked texts are PASS, FAIL(...) with a message or stack trace, and an exception's
 * text. A further case checks which static calls J3Executor makes on the monitor class for a
 * numeric, missing or non-numeric change-point size.
 */
package runner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class J3ExecutorTest extends TestCase
{
	// A monitor that records the calls J3Executor makes on it.
	public static class RecordingMonitor
	{
		/**
		 * Static and shared by every run, so each monitor case clears it first.
		 */
		static final List<String>	calls	= new ArrayList<String>();

		public static void initArraySize( int size )
		{
			calls.add( "initArraySize(" + size + ")" );
		}

		public static RecordingMonitor getInstance()
		{
			calls.add( "getInstance" );
			return new RecordingMonitor();
		}
	}

	private static void set( String key, String value )
	{
		// Clearing on null keeps a value from an earlier run from reaching the next one.
		if ( value == null )
		{
			System.clearProperty( key );
		}
		else
		{
			System.setProperty( key, value );
		}
	}

	// Runs J3Executor.main with every parameter set or cleared, and returns the result file's text.
	private static String execute( String className, String methodName, String monitor, String size )
		throws IOException
	{
		File f = File.createTempFile( "J3ExecutorTest", ".txt" );
		f.deleteOnExit();
		set( J3Executor.ID_CLZ_NAME, className );
		set( J3Executor.ID_METHOD_NAME, methodName );
		set( J3Executor.ID_MONITOR_NAME, monitor );
		set( J3Executor.ID_SIZE_CHANGEPOINT, size );
		set( J3Executor.ID_RESULT, f.getAbsolutePath() );
		// The arguments are empty because J3Executor reads every parameter from the properties set
		// above.
		J3Executor.main( new String[0] );
		return new String( Files.readAllBytes( f.toPath() ), "UTF-8" );
	}

	public void testPassingMethodGivesPass() throws IOException
	{
		assertEquals( "PASS", execute( "example.ExampleClass", "testTimeinTest1", null, null ) );
	}

	public void testFailureAndErrorTexts() throws IOException
	{
		// A fail() call gives FAIL(1:0:1) followed by its message.
		assertEquals( "FAIL(1:0:1)-expected failure",
			execute( "runner.OutcomeCases", "testFailWithMessage", null, null ) );
		// A thrown exception gives FAIL(0:1:1) followed by the exception's message.
		assertEquals( "FAIL(0:1:1)-thrown error", execute( "runner.OutcomeCases", "testThrow", null, null ) );

		// Without a message, the text after the dash is a stack trace led by the
		// AssertionFailedError class and naming the failing test method.
		String trace = execute( "runner.OutcomeCases", "testFailWithoutMessage", null, null );
		assertTrue( trace, trace.startsWith( "FAIL(1:0:1)-junit.framework.AssertionFailedError" ) );
		assertTrue( trace, trace.contains( "OutcomeCases.testFailWithoutMessage" ) );
	}

	public void testUnknownClassGivesItsException() throws IOException
	{
		assertEquals( "java.lang.ClassNotFoundException: runner.NoSuchClass",
			execute( "runner.NoSuchClass", "testAnything", null, null ) );
	}

	public void testMonitorIsSetUpBeforeTheTest() throws IOException
	{
		String monitor = RecordingMonitor.class.getName();
		// A numeric size is passed to initArraySize before getInstance; a missing or non-numeric
		// size skips initArraySize.
		String[][] cases = {
			{ "5", "[initArraySize(5), getInstance]" },
			{ null, "[getInstance]" },
			{ "five", "[getInstance]" } };
		for ( String[] c : cases )
		{
			RecordingMonitor.calls.clear();
			assertEquals( "PASS", execute( "example.ExampleClass", "testTimeinTest1", monitor, c[0] ) );
			assertEquals( c[1], RecordingMonitor.calls.toString() );
		}

		// An unknown monitor class does not stop the test, which still gives PASS.
		assertEquals( "PASS", execute( "example.ExampleClass", "testTimeinTest1", "runner.NoSuchMonitor", "5" ) );
	}
}
