package com.dormelio.agent.qinbi.design;

import static org.junit.Assert.assertEquals;

import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.stubs.studio.StudioTry;
import com.dormelio.testutil.DesignerDriver;

import javax.swing.JDialog;

import org.junit.Test;

/**
 * The day-statistics designer opened by the studio on the dayStat node of flows/qinbi-daystat.xml; closing
 * it changes nothing on the node.
 */
public class MtAct_DayStat_DesignFormTest {

	@Test
	public void closedDesignerLeavesTheNode() throws Exception {
		WfNodeRt node = StudioTry.loadNode("flows/qinbi-daystat.xml", "dayStat");
		String[] title = new String[1];
		Const.DialogButton bt = DesignerDriver.design(MtAct_DayStat_DesignForm.class.getName(), node,
				w -> title[0] = ((JDialog) w).getTitle(), null);
		assertEquals(Const.DialogButton.Cancel, bt);
		assertEquals("设计 米涂每日统计 节点：<.dayStat>", title[0]);
		assertEquals(0, node.properties.keySet().size());
	}
}
