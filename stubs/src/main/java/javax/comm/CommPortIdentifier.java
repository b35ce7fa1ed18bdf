package javax.comm;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Stand-in for the Java Communications API (javax.comm) port registry. No serial port driver is
 * installed on this machine, so no port is listed and every port name is unknown; a driver would
 * subclass this class for its ports.
 */
public abstract class CommPortIdentifier {
	public static final int PORT_SERIAL = 1;

	public static Enumeration getPortIdentifiers() {
		return Collections.emptyEnumeration();
	}

	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
		throw new NoSuchPortException(portName);
	}

	public abstract String getName();

	public abstract int getPortType();

	/** 占用端口，最多等待 timeout 毫秒 */
	public abstract CommPort open(String appName, int timeout) throws Exception;
}
