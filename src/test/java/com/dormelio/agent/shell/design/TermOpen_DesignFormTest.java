package com.dormelio.agent.shell.design;

import static org.junit.Assert.assertEquals;

import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.testutil.DesignerDriver;

import javax.swing.JDialog;

import org.junit.Test;

/**
 * The terminal-open designer on a telnet node: OK saves the telnet settings, and a port that is not a
 * number is refused and saved as the telnet port 23.
 */
public class TermOpen_DesignFormTest {

	@Test
	public void okSavesTelnetSettingsAndRefusesABadPort() throws Exception {
		WfNodeRt node = DesignerDriver.node("<flow><subject name=\"term1\"/>"
				+ "<node name=\"open\" agent=\"shell\" activity=\"TermOpen\" subject=\"term1\">"
				+ "<prop name=\"termModel\" value=\"Telnet\"/><prop name=\"server\" value=\"10.0.0.9\"/>"
				+ "<prop name=\"port\" type=\"i\" value=\"2323\"/><prop name=\"autoReconnect\" type=\"b\" value=\"true\"/>"
				+ "</node></flow>", "open");
		Const.DialogButton bt = DesignerDriver.design(TermOpen_DesignForm.class.getName(), node, w -> {
			TermOpen_DesignForm f = (TermOpen_DesignForm) ((JDialog) w).getContentPane();
			assertEquals("2323", f.telnetPortField.getText());
			f.telnetServerField.setText("127.0.0.1");
			f.telnetPortField.setText("abc");
			f.autoReconnectOnTelnetCheck.setSelected(false);
		}, "确定");
		assertEquals(Const.DialogButton.Ok, bt);
		assertEquals("Telnet", node.getPropValAsString("termModel"));
		assertEquals("127.0.0.1", node.getPropValAsString("server"));
		assertEquals(23, node.properties.getPropValAsInt("port"));
		assertEquals(false, node.properties.getPropValAsBoolean("autoReconnect"));
	}
}
