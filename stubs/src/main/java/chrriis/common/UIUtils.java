package chrriis.common;

import javax.swing.UIManager;

/**
 * Stand-in for DJ Native Swing's UI utilities (not served by any registry), used by the agent
 * desk's web form: sets the platform look and feel.
 */
public class UIUtils {

	public static void setPreferredLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			// the default look and feel stays
		}
	}
}
