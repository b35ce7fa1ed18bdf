package javax.comm;

/**
 * Stand-in for the Java Communications API (javax.comm): the named port is not known.
 */
public class NoSuchPortException extends Exception {
	public NoSuchPortException(String portName) {
		super("no such port: " + portName);
	}
}
