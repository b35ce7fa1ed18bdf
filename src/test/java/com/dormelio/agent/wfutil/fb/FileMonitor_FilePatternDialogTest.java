package com.dormelio.agent.wfutil.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.testutil.DesignerDriver;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * The file-monitor designer on a node of a flow file: the stored time-limit mode selects its radio button
 * and card, and OK saves the fields with the absolute times.
 */
public class FileMonitor_FilePatternDialogTest {

	@Test
	public void okSavesThePatternAndTheChosenLimitMode() throws Exception {
		WfNodeRt node = DesignerDriver.node("<flow><node name=\"mon\" agent=\"wfutil\" activity=\"FileMonitor\">"
				+ "<prop name=\"filePattern\" value=\"A01_*.txt\"/><prop name=\"pathPattern\" value=\"./data/in\"/>"
				+ "<prop name=\"timeLimitMode\" value=\"Relative\"/><prop name=\"postponeTimeLen\" value=\"00:10:00\"/>"
				+ "</node></flow>", "mon");
		boolean[] relativeShown = new boolean[1];
		Const.DialogButton bt = DesignerDriver.design(FileMonitor_FilePatternDialog.class.getName(), node, w -> {
			FileMonitor_FilePatternDialog d = (FileMonitor_FilePatternDialog) w;
			relativeShown[0] = "Relative".equals(d.timeLimitType.getSelectedKey()) && d.relaTimeLimitPane.isVisible();
			d.fileNameField.setText("B02_*.txt");
			d.timeLimitType.setSelectedKey("Absolute");
		}, "确定");
		assertEquals(Const.DialogButton.Ok, bt);
		assertTrue(relativeShown[0]);
		assertEquals("B02_*.txt", node.getPropValAsString("filePattern"));
		assertEquals("./data/in", node.getPropValAsString("pathPattern"));
		assertEquals("Absolute", node.getPropValAsString("timeLimitMode"));
		assertEquals("00:10:00", node.getPropValAsString("postponeTimeLen"));
		assertTrue(node.properties.getPropVal("absoluteLimit") instanceof Timestamp);
	}
}
