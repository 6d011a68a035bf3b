/*
 * Holds two JUnit 3 tests that sum a long counter. The first loops five billion times and then
 * always fails. The second loops fifty million times and passes. Each prints its elapsed wall
 * time.
 */
package example;

import junit.framework.TestCase;

public class ExampleClass extends TestCase
{
	public void testTimeoutTest1()
	{
		long startTime = System.nanoTime();
		long sum = 0;
		for ( long i = 0; i < 5000000000L ; i += 1 )
		{
			sum+=i;
		}
		StringBuffer sb = new StringBuffer();
		sb.append( "SUM =" );
		sb.append( sum );

		long elapsedTime = System.nanoTime() - startTime;
		// Dividing the nanoTime difference by 1,000,000 gives whole milliseconds; for example
		// 2,500,000,000 ns prints 2500ms.
		System.out.println( elapsedTime / 1000000 + "ms" );
		assertTrue( false );
	}
	
	public void testTimeinTest1()
	{
		long startTime = System.nanoTime();
		long sum = 0;
		for ( int i = 0; i < 50000000L ; i++ )
		{
			sum+=i;
		}
		StringBuffer sb = new StringBuffer();
		sb.append( "SUM =" );
		sb.append( sum );
		long elapsedTime = System.nanoTime() - startTime;
		System.out.println( elapsedTime / 1000000 + "ms" );
		sb.toString();
		assertTrue( true );
	}
}
