package com.dormelio.testutil;

import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.stubs.studio.StudioTry;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Assume;

/**
 * Opens a node designer the way the studio does (StudioTry) and plays the user: when the designer's
 * dialog shows, the given action runs on the event thread, then a button is pressed or the window is
 * closed; message boxes the designer opens are closed. Needs a display: without one the test is skipped.
 */
public class DesignerDriver {

	/** A node of a flow written to a temporary flow file from the given XML. */
	public static WfNodeRt node(String flowXml, String nodeName) throws Exception {
		File f = File.createTempFile("studio", ".xml");
		Files.write(f.toPath(), flowXml.getBytes(StandardCharsets.UTF_8));
		return StudioTry.loadNode(f.getPath(), nodeName);
	}

	/** press: the text of the button to press, null to close the dialog's window. */
	public static Const.DialogButton design(String designerClass, WfNodeRt node, final Consumer<Window> act,
			final String press) throws Exception {
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		final StudioTry app = new StudioTry();
		final AtomicBoolean done = new AtomicBoolean();
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		final Thread caller = Thread.currentThread();
		Thread user = new Thread(() -> {
			Window designer = null;
			while (!done.get()) {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing() || w == designer) continue;
					if (designer == null) {
						if (!inModalLoop(caller)) continue;
						designer = w;
						SwingUtilities.invokeLater(() -> {
							try {
								act.accept(w);
							} catch (Throwable t) {
								failure.set(t);
							}
							if (press != null) button(w, press).doClick();
							else close(w);
						});
					} else {
						SwingUtilities.invokeLater(() -> close(w));
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		user.start();
		try {
			return app.designNode(designerClass, node, new StringBuffer());
		} finally {
			done.set(true);
			user.join();
			if (failure.get() instanceof Error) throw (Error) failure.get();
			if (failure.get() != null) throw new AssertionError(failure.get());
		}
	}

	/**
	 * Whether the thread waits in a modal dialog's loop. A modal dialog shown off the event thread shows before
	 * its loop is set up, and a close that comes in between leaves the loop waiting for ever.
	 */
	static boolean inModalLoop(Thread t) {
		for (StackTraceElement e : t.getStackTrace())
			if (e.getClassName().equals("java.awt.WaitDispatchSupport") && e.getMethodName().equals("enter")) return true;
		return false;
	}

	static void close(Window w) {
		w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
	}

	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null) return b;
			}
		}
		return null;
	}
}
