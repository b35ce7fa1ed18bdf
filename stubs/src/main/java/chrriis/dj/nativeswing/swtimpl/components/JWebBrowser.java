package chrriis.dj.nativeswing.swtimpl.components;

import chrriis.dj.nativeswing.NSOption;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Stand-in for DJ Native Swing's web browser component (not served by any registry; the real one
 * embeds a native browser through SWT), used by the agent desk's web form: a location bar and a
 * JEditorPane that shows the page at the URL (HTML 3.2, no scripts). Enter in the location bar
 * navigates.
 */
public class JWebBrowser extends JPanel {

	private final JTextField locationBar = new JTextField();
	private final JEditorPane page = new JEditorPane();

	public JWebBrowser(NSOption... options) {
		super(new BorderLayout());
		page.setEditable(false);
		locationBar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				navigate(locationBar.getText());
			}
		});
		add(locationBar, BorderLayout.NORTH);
		add(new JScrollPane(page), BorderLayout.CENTER);
	}

	/**
	 * @return false when the page cannot be loaded; the pane then shows why.
	 */
	public boolean navigate(String url) {
		locationBar.setText(url);
		try {
			page.setPage(url);
			return true;
		} catch (Exception ex) {
			page.setContentType("text/plain");
			page.setText(url + ": " + ex);
			return false;
		}
	}

	public void setLocationBarVisible(boolean visible) {
		locationBar.setVisible(visible);
	}

	/**
	 * The stand-in has no menu bar, so there is nothing to show or hide.
	 */
	public void setMenuBarVisible(boolean visible) {
	}
}
