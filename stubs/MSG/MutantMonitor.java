// Stand-in for the caller's mutant monitor: the real one belongs to the mutation tool that starts
// this runner. It holds only the two static members that J3Executor calls.
package MSG;

public class MutantMonitor
{
	private static int				arraySize;
	private static MutantMonitor	instance;

	// One slot per change point.
	private final int[]				changePoints;

	private MutantMonitor( int size )
	{
		changePoints = new int[size];
	}

	// Keeps the number of change points for the monitor that getInstance creates.
	public static void initArraySize( int size )
	{
		arraySize = size;
	}

	// Creates the one monitor on the first call and returns it.
	public static MutantMonitor getInstance()
	{
		if ( instance == null )
		{
			instance = new MutantMonitor( arraySize );
		}
		return instance;
	}
}
