package javax.comm;

import java.util.EventListener;

/**
 * Stand-in for the Java Communications API (javax.comm): receives serial port events.
 */
public interface SerialPortEventListener extends EventListener {
	void serialEvent(SerialPortEvent event);
}
