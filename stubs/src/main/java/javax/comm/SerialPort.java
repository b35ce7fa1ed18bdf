package javax.comm;

import java.util.TooManyListenersException;

/**
 * Stand-in for the Java Communications API (javax.comm): an opened serial port with its line
 * settings and data-available events.
 */
public abstract class SerialPort extends CommPort {
	public static final int DATABITS_8 = 8;
	public static final int STOPBITS_1 = 1;
	public static final int PARITY_NONE = 0;

	public abstract void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) throws Exception;

	public abstract int getBaudRate();

	public abstract int getDataBits();

	public abstract int getStopBits();

	public abstract int getParity();

	public abstract void addEventListener(SerialPortEventListener listener) throws TooManyListenersException;

	public abstract void removeEventListener();

	public abstract void notifyOnDataAvailable(boolean enable);
}
