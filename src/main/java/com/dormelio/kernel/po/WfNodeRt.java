package com.dormelio.kernel.po;

import com.dormelio.kernel.BcaSuperBean;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.util.WfPropertyView;
import com.dormelio.pub.util.WfProperties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程中的一个节点：由哪个代理（agentName 即代理的 getAppName()）运行哪个活动类，所属主体，节点属性和模型，
 * 以及按提交的 runRet 选择的下一节点（nexts：runRet -> 节点名，"*" 匹配任一 runRet）。
 */
public class WfNodeRt extends BcaSuperBean implements I_HasPojo<WfJaxbPojo> {
	private static final long serialVersionUID = 1L;

	public final WfFlowBuildRt flowBuild;
	private final int nodeId;
	private final String nodeName;
	private final WfSubjectRt subject;
	public final String agentName;
	public final String activityClass;
	public final WfProperties properties = new WfProperties();
	/** 设计器中节点自定义属性的显示定义 */
	public final Map<String, WfPropertyView> custPropViewList = new LinkedHashMap<String, WfPropertyView>();
	public final Map<String, String> nexts = new LinkedHashMap<String, String>();
	/** 带条件的下一节点 {runRet, 变量名, 值, 节点名}：runRet 相配且变量的值等于该值时选用，按次序先于 nexts */
	public final List<String[]> conditionalNexts = new ArrayList<String[]>();
	/** 节点开始时另起路径的节点名（并行分支） */
	public final List<String> forks = new ArrayList<String>();
	/** 输入绑定：活动的属性名 -> 取值的流程变量名；输出绑定：活动的属性名 -> 写回的流程变量名 */
	public final Map<String, String> inputBindings = new LinkedHashMap<String, String>();
	public final Map<String, String> outputBindings = new LinkedHashMap<String, String>();
	private final WfJaxbPojo pojo = new WfJaxbPojo();

	public WfNodeRt(WfFlowBuildRt flowBuild, int nodeId, String nodeName, WfSubjectRt subject, String agentName,
			String activityClass) {
		this.flowBuild = flowBuild;
		this.nodeId = nodeId;
		this.nodeName = nodeName;
		this.subject = subject;
		this.agentName = agentName;
		this.activityClass = activityClass;
	}

	public int getNodeId() {
		return nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	/** 没有主体时为 null */
	public WfSubjectRt getSubject() {
		return subject;
	}

	public int getSubjectId() {
		return subject == null ? 0 : subject.subjectId;
	}

	public String getSubjectName() {
		return subject == null ? "" : subject.subjectName;
	}

	public String getPropValAsString(String key) {
		return properties.getPropValAsString(key);
	}

	/** 移除一个场景（动态）属性 */
	public void removeSceneVar(String key) {
		properties.remove(key);
	}

	@Override
	public WfJaxbPojo getPojo() {
		return pojo;
	}

	/** 提交 runRet 后的下一节点名；null 表示本路径结束 */
	public String getNextNodeName(String runRet) {
		String next = nexts.get(runRet);
		return next != null ? next : nexts.get("*");
	}
}
