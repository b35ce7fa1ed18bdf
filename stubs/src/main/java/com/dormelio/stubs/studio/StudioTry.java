package com.dormelio.stubs.studio;

import com.dormelio.bstudio.action.I_NodeDesigner;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.cl.ClassPool;
import com.dormelio.pub.tools.Layouttool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Ziptool;
import com.dormelio.pub.util.WfPropUnit;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.stubs.bwe.FlowStore;
import com.dormelio.templ.pub.AbstractStudioApp;
import com.dormelio.templ.pub.I_PropEditStyle;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.BorderLayout;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 流程设计器（厂家的程序，这里没有）的替身，只做设计器装载插件的那一部分：从流程文件（bwe 替身 FlowStore 的格式）取一个节点，
 * 像设计器一样打开给定的节点设计类（I_NodeDesigner），按确定后打印节点的属性和模型；或在属性表的单元格中打开给定的属性编辑方式
 * （I_PropEditStyle），打印选定的属性值。
 * 用法：StudioTry &lt;流程文件&gt; &lt;节点名&gt; &lt;设计类&gt; | StudioTry &lt;流程文件&gt; &lt;节点名&gt; &lt;属性名&gt; &lt;编辑方式类&gt;
 */
public class StudioTry extends AbstractStudioApp {
	final Log log = LogFactory.getLog();
	private JFrame mainFrame;

	public StudioTry() {
		super(false);
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 3 && args.length != 4) {
			System.err.println("usage: StudioTry <flowFile> <node> <designerClass> | StudioTry <flowFile> <node> <property> <editorClass>");
			System.exit(1);
		}
		WfNodeRt node = loadNode(args[0], args[1]);
		StudioTry app = new StudioTry();
		if (args.length == 4) {
			String value = app.editProp(args[3], node, args[2]);
			System.out.println(value == null ? "canceled" : args[2] + "=" + value);
			System.exit(0);
		}
		StringBuffer errInfo = new StringBuffer();
		Const.DialogButton bt = app.designNode(args[2], node, errInfo);
		System.out.println(bt == null ? "onInit refused: " + errInfo : "designNode: " + bt);
		for (String key : node.properties.keySet()) {
			WfPropUnit u = node.properties.getPropUnit(key);
			System.out.printf("prop %s(%c)=%s%n", key, u.getVarType(), u.value);
		}
		byte[] bytes = node.getPojo().getJaxbText();
		System.out.println("model: " + (bytes == null ? "none" : Ziptool.unzipByteArrayToString(bytes)));
		System.exit(bt == null ? 1 : 0);
	}

	/** 流程文件中的节点 */
	public static WfNodeRt loadNode(String flowFile, String nodeName) throws Exception {
		WfNodeRt node = new FlowStore(new File("flows")).load(flowFile).getNode(nodeName);
		if (node == null) {
			throw new IllegalArgumentException(String.format("node %s not in %s", nodeName, flowFile));
		}
		return node;
	}

	/** 设计器的做法：装载设计类，交给它设计器和节点，初始化后设计，最后销毁；初始化不成时返回 null，原因在 errInfo */
	public Const.DialogButton designNode(String designerClass, WfNodeRt node, StringBuffer errInfo) throws Exception {
		I_NodeDesigner d = (I_NodeDesigner) Class.forName(designerClass).getDeclaredConstructor().newInstance();
		d.setEnv(this, node, new HashMap<String, String>());
		if (!d.onInit(errInfo)) {
			return null;
		}
		try {
			return d.designNode(getCenterBounds(640, 480), errInfo);
		} finally {
			d.onDestroy();
		}
	}

	/** 属性表的值单元格用编辑方式的编辑器（双击单元格打开）；按确定后返回编辑方式给出的属性值，关闭窗口时返回 null */
	public String editProp(String editorClass, WfNodeRt node, String prop) throws Exception {
		I_PropEditStyle style = (I_PropEditStyle) Class.forName(editorClass).getDeclaredConstructor().newInstance();
		style.initEnv(node.flowBuild, node, node.custPropViewList.get(prop));
		final JTable table = new JTable(new Object[][] { { prop, node.getPropValAsString(prop) } }, new String[] { "属性", "值" });
		table.getColumnModel().getColumn(1).setCellEditor(style.getCellEditor());
		final JDialog dlg = new JDialog(getMainFrame(), "属性 " + prop, true);
		final boolean[] ok = { false };
		JButton okButton = new JButton("确定");
		okButton.addActionListener(e -> {
			if (table.isEditing()) table.getCellEditor().stopCellEditing();
			ok[0] = true;
			dlg.setVisible(false);
		});
		dlg.add(new JScrollPane(table), BorderLayout.CENTER);
		dlg.add(okButton, BorderLayout.SOUTH);
		dlg.setBounds(getCenterBounds(400, 150));
		dlg.setVisible(true);
		if (!ok[0]) {
			return null;
		}
		return style.getPropValue(Toolfunc.toStringX(table.getValueAt(0, 1)));
	}

	@Override
	public JFrame getMainFrame() {
		if (mainFrame == null) {
			mainFrame = new JFrame("StudioTry");
			mainFrame.setBounds(Layouttool.getCenterBounds(800, 600));
		}
		return mainFrame;
	}

	@Override
	public String getAppName() {
		return "studiotry";
	}

	@Override
	public String getRmiName() {
		return "studiotry";
	}

	@Override
	public Log getLog() {
		return log;
	}

	@Override
	public ClassPool getClassPool() {
		return ClassPool.getClassPool();
	}

	@Override
	public boolean reloadConfig() {
		return true;
	}

	@Override
	protected void mainLoopProc() {
	}

	@Override
	protected void prepareShutdown() {
	}
}
