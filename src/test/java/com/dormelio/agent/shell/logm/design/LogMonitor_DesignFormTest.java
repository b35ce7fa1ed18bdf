package com.dormelio.agent.shell.logm.design;

import static org.junit.Assert.assertEquals;

import com.dormelio.agent.shell.logm.LogmConst;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.stubs.studio.StudioTry;
import com.dormelio.testutil.DesignerDriver;

import javax.swing.JDialog;

import org.junit.Test;

/**
 * The log-monitor designer on the logm node of flows/shell-logm.xml: the level gate is offered by the
 * level names of the subject's log model and saved as that level's number.
 */
public class LogMonitor_DesignFormTest {

	@Test
	public void levelNameOfTheSubjectModelIsSavedAsItsNumber() throws Exception {
		WfNodeRt node = StudioTry.loadNode("flows/shell-logm.xml", "logm");
		Const.DialogButton bt = DesignerDriver.design(LogMonitor_DesignForm.class.getName(), node, w -> {
			LogMonitor_DesignForm f = (LogMonitor_DesignForm) ((JDialog) w).getContentPane();
			assertEquals(6, f.pickLevelGateBox.getItemCount());
			f.logPickModelBox.setSelectedItem(LogmConst.LogMonitor_PickType.LevelGate_or_Pattern);
			f.pickLevelGateBox.setSelectedItem("warn");
			f.keyPatternTypeBox.setSelectedItem(LogmConst.LogMonitor_KeyPatternType.KeyWord);
			f.keyPatternField.setText("timeout");
		}, "确定");
		assertEquals(Const.DialogButton.Ok, bt);
		assertEquals("LevelGate_or_Pattern", node.getPropValAsString("monitorPickMode"));
		assertEquals(3, node.properties.getPropValAsInt("pickLevel"));
		assertEquals("KeyWord", node.getPropValAsString("monitorKeyPatternType"));
		assertEquals("timeout", node.getPropValAsString("keyPattern"));
	}
}
