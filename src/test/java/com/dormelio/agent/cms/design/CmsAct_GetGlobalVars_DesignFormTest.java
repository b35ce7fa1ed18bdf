package com.dormelio.agent.cms.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.testutil.DesignerDriver;
import com.dormelio.testutil.Programs;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;

import org.junit.Assume;
import org.junit.Test;

/**
 * The global-variables designer against the running CMS agent: it offers the variable groups of the CMS
 * store (aop and pbx, which CMS writes at its start), and its init button copies the chosen group's
 * variables, with their types, into the node.
 */
public class CmsAct_GetGlobalVars_DesignFormTest {

	@Test
	public void initCopiesTheGroupVariablesIntoTheNode() throws Exception {
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		File work = Files.createTempDirectory("cmsdesign").toFile();
		Process bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Process cms = null;
		try {
			Programs.waitBound("bwe", 30);
			cms = Programs.start(work, "cms", "com.dormelio.agent.cms.BcaCms");
			Programs.waitOutput(work, "cms", "has been started", 60);
			WfNodeRt node = DesignerDriver.node("<flow><node name=\"vars\" agent=\"bcacms\" activity=\"CmsAct_GetGlobalVars_Impl\">"
					+ "<prop name=\"cmsVarGrp\" value=\"aop\"/></node></flow>", "vars");
			String[] groups = new String[1];
			Const.DialogButton bt = DesignerDriver.design(CmsAct_GetGlobalVars_DesignForm.class.getName(), node, w -> {
				CmsAct_GetGlobalVars_DesignForm f = (CmsAct_GetGlobalVars_DesignForm) ((JDialog) w).getContentPane();
				groups[0] = f.cmsVarGrpBox.getSelectedItem() + "/" + f.cmsVarGrpBox.getItemCount();
				f.cmsVarGrpBox.setSelectedItem("pbx");
				f.initButton.doClick();
			}, null);
			assertEquals(Const.DialogButton.Ok, bt);
			assertEquals("aop/2", groups[0]);
			assertEquals("pbx", node.getPropValAsString("cmsVarGrp"));
			assertEquals(12, node.custPropViewList.size());
			assertEquals('i', node.properties.getPropUnit("maxRediectTimes").getVarType());
			assertEquals("5", node.getPropValAsString("maxRediectTimes"));
			assertFalse(node.properties.containsKey("welcomeFile"));
		} finally {
			Programs.stop(cms, bwe);
		}
	}
}
