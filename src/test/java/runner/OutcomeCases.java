package runner;

import junit.framework.TestCase;

// Test methods that fail or throw on purpose, run through J3Executor by J3ExecutorTest.
public class OutcomeCases extends TestCase
{
	public void testFailWithMessage()
	{
		fail( "expected failure" );
	}

	public void testFailWithoutMessage()
	{
		fail();
	}

	public void testThrow()
	{
		throw new IllegalStateException( "thrown error" );
	}
}
