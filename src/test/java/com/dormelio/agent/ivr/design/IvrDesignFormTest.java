package com.dormelio.agent.ivr.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.testutil.DesignerDriver;

import javax.swing.JDialog;
import javax.swing.JSpinner;

import org.junit.Test;

/**
 * The IVR designers on nodes of a flow file: the wait-event designer lists the events of the chosen type
 * and saves it with the waiting time; the fire-event designer reads and writes the hold parameter.
 */
public class IvrDesignFormTest {
	static final String FLOW = "<flow>"
			+ "<node name=\"wait\" agent=\"ivr\" activity=\"com.dormelio.agent.ivr.act.IvrAct_WaitEvent_Impl\">"
			+ "<prop name=\"ivrEventTypeForWait\" value=\"EventType_Hold\"/><prop name=\"maxWaitTime\" value=\"00:01:30\"/></node>"
			+ "<node name=\"fire\" agent=\"ivr\" activity=\"com.dormelio.agent.ivr.act.IvrAct_FireEvent_Impl\">"
			+ "<prop name=\"eventType\" value=\"EventType_Hold\"/><prop name=\"softEvent\" value=\"CallFwdFinished\"/>"
			+ "<prop name=\"paraString\" value=\"stopPlayHoldMusic=false\"/></node></flow>";

	@Test
	public void waitEventSavesTheTypeAndWaitingTime() throws Exception {
		WfNodeRt node = DesignerDriver.node(FLOW, "wait");
		String[] events = new String[2];
		Const.DialogButton bt = DesignerDriver.design(IvrAct_WaitEvent_DesignForm.class.getName(), node, w -> {
			IvrAct_WaitEvent_DesignForm f = (IvrAct_WaitEvent_DesignForm) ((JDialog) w).getContentPane();
			events[0] = f.possibleEventPane.getText();
			f.waitingEventTypeBox.setSelectedItem("EventType_PlayAndDtmf");
			events[1] = f.possibleEventPane.getText();
			((JSpinner) f.maxWaitTimeLenPane.getComponent(4)).setValue(45);
		}, "确定");
		assertEquals(Const.DialogButton.Ok, bt);
		assertEquals("CallFwdFinished; CallFwdFailure; ActivateHoldCall", events[0]);
		assertEquals("StopPlay; VirRecvDtmf", events[1]);
		assertEquals("EventType_PlayAndDtmf", node.getPropValAsString("ivrEventTypeForWait"));
		assertEquals("00:01:45", node.getPropValAsString("maxWaitTime"));
	}

	@Test
	public void fireEventKeepsTheHoldMusicParameter() throws Exception {
		WfNodeRt node = DesignerDriver.node(FLOW, "fire");
		boolean[] checked = new boolean[1];
		Const.DialogButton bt = DesignerDriver.design(IvrAct_FireEvent_DesignForm.class.getName(), node,
				w -> checked[0] = ((IvrAct_FireEvent_DesignForm) ((JDialog) w).getContentPane()).stopPlayHoldMusicCheck.isSelected(), "确定");
		assertEquals(Const.DialogButton.Ok, bt);
		assertFalse(checked[0]);
		assertEquals("CallFwdFinished", node.getPropValAsString("softEvent"));
		assertEquals("stopPlayHoldMusic=false", node.getPropValAsString("paraString"));
	}
}
