package com.dormelio.agent.demo.design;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.stubs.studio.StudioTry;
import com.dormelio.testutil.DesignerDriver;

import javax.swing.JDialog;

import org.junit.Test;

/**
 * The demo designer opened by the studio on the act002 node of flows/demo002.xml: its dialog is titled
 * with the node, and closing it leaves the node's model as it was.
 */
public class DemoAct002_DesignFormTest {

	@Test
	public void closedDesignerKeepsTheNodeModel() throws Exception {
		WfNodeRt node = StudioTry.loadNode("flows/demo002.xml", "act002");
		byte[] model = node.getPojo().getJaxbText();
		String[] title = new String[1];
		Const.DialogButton bt = DesignerDriver.design(DemoAct002_DesignForm.class.getName(), node,
				w -> title[0] = ((JDialog) w).getTitle(), null);
		assertEquals(Const.DialogButton.Cancel, bt);
		assertEquals("设计 demo活动002 节点：<.act002>", title[0]);
		assertArrayEquals(model, node.getPojo().getJaxbText());
	}
}
