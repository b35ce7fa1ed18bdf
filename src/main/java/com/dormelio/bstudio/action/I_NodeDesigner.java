package com.dormelio.bstudio.action;

import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.templ.pub.AbstractStudioApp;

import java.awt.Rectangle;
import java.util.Map;

/**
 * 节点设计窗口：设计器装载活动的设计类，交给它设计器和节点，初始化后以模态对话框设计节点。
 */
public interface I_NodeDesigner {
	void setEnv(AbstractStudioApp app, WfNodeRt wfNode, Map<String, String> envProps);

	/** 不能设计该节点时返回 false，原因写入 errInfo */
	boolean onInit(StringBuffer errInfo);

	void onDestroy();

	/** 在 r 处打开设计对话框，返回关闭时按下的按钮；按确定时设计结果已存入节点 */
	Const.DialogButton designNode(Rectangle r, StringBuffer errInfo);
}
