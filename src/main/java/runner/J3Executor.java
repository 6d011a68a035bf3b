/*
 * Runs a single JUnit 3 test method in the current JVM and records its outcome as one line of
 * text. main reads its settings through getParameter, which prefers an environment variable over a
 * system property with the same key. runTest then prepares an optional monitor class on the system
 * class loader, runs the test and formats the TestResult with makeOutput. setResult writes that
 * text to the result file. The settings live in static fields, which main fills before reading
 * them.
 */
package runner;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Enumeration;

import junit.framework.Test;
import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;
import junit.runner.BaseTestRunner;

public class J3Executor
{
    public static final String      ID_CLZ_NAME      = "mujava.original.class";
    public static final String      ID_METHOD_NAME   = "mujava.original.method";
    public static final String      ID_MONITOR_NAME  = "mujava.original.monitor";
    public static final String      ID_RESULT        = "mujava.original.result";
    public static final String      ID_SIZE_CHANGEPOINT = "mujava.size.changepoint";

    /**
     * Filled by initializeParameters; any of them is null when neither source defines its key.
     */
    private static String           cName, mName, monitorName, resultFile;
    /**
     * -1 means unset; only values above 0 lead to an initArraySize call.
     */
    private static int              changePointSize = -1;

    static String getParameter(final String key)
    {
        // The environment wins: if both sources define the key, the system property is ignored.
        String   value = System.getenv().get(key);
        if ( value == null )
        {
            value = System.getProperty(key);
        }
        return value;
    }

    private static void initializeParameters()
    {
        cName = J3Executor.getParameter( J3Executor.ID_CLZ_NAME );
        mName = J3Executor.getParameter( J3Executor.ID_METHOD_NAME );
        monitorName = J3Executor.getParameter( J3Executor.ID_MONITOR_NAME );
        // Reset on every call so an earlier value does not carry over; a missing or unparsable
        // value such as "abc" or "12.5" leaves -1.
        changePointSize = -1;
        String changePointStr = J3Executor.getParameter(J3Executor.ID_SIZE_CHANGEPOINT);
        if (changePointStr != null)
        {
        	try
        	{
        		changePointSize = Integer.parseInt(changePointStr);
        	}
        	catch ( NumberFormatException ignored )
        	{
        	}
        }
        resultFile = J3Executor.getParameter( J3Executor.ID_RESULT );
    }

    /**
     * Runs one JUnit test method, chosen by class and method name, and writes its outcome to the
     * result file.
     */
    public static void main(final String[] args)
    {
        initializeParameters();
        // args is never read, which is why callers can pass null.
        final String output = runTest(monitorName, changePointSize, cName, mName);
        setResult(resultFile, output);
    }

    /**
     * Sets up the monitor, runs the test method and returns its outcome. Any Exception from
     * loading or running, such as an unknown class, is returned instead as its toString text.
     */
    static String runTest(final String monitorName, final int changePointSize, final String className,
                          final String methodName)
    {
        // The monitor is loaded and its getInstance called before the test class is loaded.
        final ClassLoader loader = J3Executor.setupClassLoader( monitorName, changePointSize );

        try
        {
            final Class<?> testClass = loader.loadClass(className);
            // createTest builds an instance of the class that runs only methodName.
            final Test test = TestSuite.createTest(testClass, methodName);
            final TestResult result = new TestResult();
            test.run(result);
            return makeOutput(result);
        }
        catch (final Exception e)
        {
            return e.toString();
        }
    }

    /**
     * Formats a result as PASS, or as FAIL(failures:errors:runs)- followed by messages; for
     * example one failed assertion in one run gives FAIL(1:0:1)- plus the failure text. Failures
     * take precedence, so errors are listed only when there are no failures.
     */
    static String makeOutput(final TestResult result)
    {
        String strResult = "PASS";
        if (result.wasSuccessful())
        {
            return strResult;
        }

        final int failCount = result.failureCount();
        final int errorCount = result.errorCount();
        strResult = "FAIL(" + failCount + ":" + errorCount + ":" + result.runCount() + ")-";
        if (failCount != 0)
        {
            strResult += abnormalMessage(result.failures());
            return strResult;
        }
        if (errorCount != 0)
        {
            strResult += abnormalMessage(result.errors());
            return strResult;
        }
        // Reached only when the result is unsuccessful yet both counts are zero.
        return strResult + "Illegal Failure/Error Message";
    }

    /**
     * Joins, with no separator, one text per TestFailure: its exception message if non-empty, else
     * its filtered stack trace, else a fixed placeholder. Elements of any other type are skipped.
     */
    private static String abnormalMessage(final Enumeration<?> abnormals)
    {
        String result = "";
        while (abnormals.hasMoreElements())
        {
            final Object obj = abnormals.nextElement();
            if (!(obj instanceof TestFailure))
            {
                continue;
            }
            final TestFailure f = (TestFailure) obj;

            final String msg = f.exceptionMessage();
            if (msg != null && msg.isEmpty() == false)
            {
                result += msg;
                continue;
            }
            final String trace = BaseTestRunner.getFilteredTrace(f.trace());
            if (trace != null && trace.isEmpty() == false)
            {
                result += trace;
                continue;
            }
            result += "Unknown Type of Failure was occurred";
        }
        // Empty when no element was a TestFailure, even though a count was non-zero.
        if (result.isEmpty())
        {
            return "Junit Failure/Error Count Error";
        }
        return result;
    }

    private static void setResult(final String fileName, final String output)
    {
        // Without a path nothing is written and nothing is echoed to stderr.
        if (fileName == null || fileName.isEmpty())
        {
            return;
        }

        System.err.println( "result = " + output );

        try
        {
            // Opening the stream truncates any existing content, so the file holds only this run's
            // output, encoded as UTF-8.
            final FileOutputStream fos = new FileOutputStream(fileName);
            final FileChannel foc = fos.getChannel();
            foc.write(ByteBuffer.wrap(output.getBytes("UTF-8")));
            foc.close();
            fos.close();
        }
        catch (final FileNotFoundException e)
        {
            // Write problems are only printed; main still returns normally.
            e.printStackTrace();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Always returns the system class loader; setting up the monitor happens only as a side effect
     * of loading and invoking its class.
     */
    private static ClassLoader setupClassLoader(final String monitorName, final int changePointSize)
    {
        final ClassLoader loader = ClassLoader.getSystemClassLoader();

        try
        {
            if (monitorName != null && !monitorName.isEmpty())
            {
                final Class<?> monitorClz = loader.loadClass(monitorName);
                // initArraySize(int) is called before getInstance, and only for a positive size.
                if ( changePointSize > 0 )
                {
                	final Method setMethod = monitorClz.getMethod( "initArraySize", new Class[]{int.class} );
                	setMethod.invoke( null, changePointSize ); 
                }
                final Method instanceMethod = monitorClz.getMethod("getInstance");
                // A null target means both reflective calls work only for static methods.
                instanceMethod.invoke( null, null );
            }
        }
        catch (final Exception e)
        {
        }
        // Any failure in loading or invoking the monitor is swallowed, so the test still runs
        // without it.
        return loader;
    }
}
