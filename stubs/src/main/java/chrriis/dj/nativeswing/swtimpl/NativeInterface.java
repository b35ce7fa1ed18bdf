package chrriis.dj.nativeswing.swtimpl;

/**
 * Stand-in for DJ Native Swing's native interface (not served by any registry). The real one
 * starts an SWT process for the native browser; the stand-in browser (JWebBrowser) is plain
 * Swing, so there is nothing to open.
 */
public class NativeInterface {

	public static void open() {
	}
}
