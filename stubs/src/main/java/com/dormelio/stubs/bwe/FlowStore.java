package com.dormelio.stubs.bwe;

import com.dormelio.api.remote.SRDU;
import com.dormelio.kernel.WfRuntimeJavaShell;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.kernel.po.WfFlowRegRt;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.kernel.po.WfSubjectRt;
import com.dormelio.pub.tools.Ziptool;
import com.dormelio.pub.util.WfProperties;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 工作流引擎替身的一部分（代替引擎和 base 的流程库）：流程目录中的流程文件 "流程名.xml"。
 * 每次创建实例时重读文件；流程号由流程名得出，引擎重启后不变。文件格式（类型字符同 WfPropUnit，缺省 's'）：
 * <pre>
 * &lt;flow label="说明"&gt;
 *   &lt;var name="变量名" type="i" value="初值"/&gt;
 *   &lt;subject name="主体名" template="主体模板"&gt; &lt;prop name=".." type=".." value=".."/&gt; &lt;model&gt;主体模型XML&lt;/model&gt; &lt;/subject&gt;
 *   &lt;node name="节点名" agent="代理名" activity="活动类" subject="主体名"&gt;
 *     &lt;prop .../&gt; &lt;model&gt;节点模型XML&lt;/model&gt; &lt;next ret="success" node="下一节点名"/&gt; &lt;next ret="*" node=".."/&gt;
 *     &lt;bind in="活动属性名" var="流程变量名"/&gt; &lt;bind out="活动属性名" var="流程变量名"/&gt;
 *   &lt;/node&gt;
 * &lt;/flow&gt;
 * </pre>
 * bind in 按文件中的次序把变量的当前值随通知交给活动（runtimeBindedPropValues_input），bind out 指明活动的输出值
 * 提交时写回的变量（runtimeBindedPropValues_output）。
 * &lt;next ret="success" if="变量名=值" node=".."/&gt;：runRet 相配且变量（同领取时的变量：实例变量、节点属性或
 * "节点名.属性名"）的当前值等于该值时才选用，带 if 的 next 按次序先于不带的。没有 agent 的节点为路由节点：
 * 它立即以 runRet=success 结束，由其 next 选下一节点；其 activity 为 "类名.方法名" 时它如流程中的一行脚本调用该静态方法，
 * 参数依次为节点属性的值（按参数类型转换），方法答 false、失败的 Ret 或抛出异常时 runRet=failure；没有 activity 时它把节点属性的值
 * 赋给同名变量（如 "agent.channel"）。变量 flow.instanceId 为实例号。
 * 节点属性值中的 ${变量名} 在活动领取时换成变量的当前值（没有时为空串），主体属性值中的在通知代理时换；整个值为一个 ${变量名} 时取该变量本身。
 * &lt;fork node=".."/&gt;：节点开始时另起一条路径，从该节点并行运行。
 * 模型为 java.beans.XMLEncoder 的 &lt;java&gt; 文档时，给出其对象的Java序列化字节（以 Serialtool.popObject 读取的模型）。
 * 第一个节点为开始节点；没有与 runRet 相配的 next 时，该路径结束。
 */
public class FlowStore {
	final File flowDir;
	private final Map<String, WfFlowRegRt> regs = new HashMap<String, WfFlowRegRt>();
	private final Map<Integer, WfFlowBuildRt> builds = new HashMap<Integer, WfFlowBuildRt>();

	public FlowStore(File flowDir) {
		this.flowDir = flowDir;
	}

	/** flowName 是存在的文件时就用它，否则为流程目录中的 flowName.xml */
	File getFile(String flowName) {
		File f = new File(flowName);
		return f.isFile() ? f : new File(flowDir, flowName + ".xml");
	}

	public synchronized WfFlowBuildRt load(String flowName) throws Exception {
		File f = getFile(flowName);
		Element root = parse(f).getDocumentElement();
		String name = f.getName().replaceFirst("\\.xml$", "");
		WfFlowRegRt reg = regs.get(name);
		if (reg == null) {
			int flowId = name.hashCode() & Integer.MAX_VALUE;
			while (builds.containsKey(flowId)) flowId++;
			reg = new WfFlowRegRt(flowId, name);
			regs.put(name, reg);
		}
		WfFlowBuildRt build = new WfFlowBuildRt(reg.getFlowId(), name);
		readProps(root, "var", build.variables);
		for (Element e : children(root, "subject")) {
			WfSubjectRt s = new WfSubjectRt(build.subjects.size() + 1, e.getAttribute("name"));
			s.subjectTemplateId = e.getAttribute("template");
			readProps(e, "prop", s.properties);
			s.getPojo().setJaxbText(readModel(e));
			build.subjects.add(s);
		}
		for (Element e : children(root, "node")) {
			WfSubjectRt subject = null;
			for (WfSubjectRt s : build.subjects) {
				if (s.subjectName.equals(e.getAttribute("subject"))) subject = s;
			}
			WfNodeRt n = new WfNodeRt(build, build.nodes.size() + 1, e.getAttribute("name"), subject,
					e.getAttribute("agent"), e.getAttribute("activity"));
			readProps(e, "prop", n.properties);
			n.getPojo().setJaxbText(readModel(e));
			for (Element next : children(e, "next")) {
				String[] cond = next.getAttribute("if").split("=", 2);
				if (cond.length < 2) n.nexts.put(next.getAttribute("ret"), next.getAttribute("node"));
				else n.conditionalNexts.add(new String[] { next.getAttribute("ret"), cond[0].trim(), cond[1], next.getAttribute("node") });
			}
			for (Element fork : children(e, "fork")) {
				n.forks.add(fork.getAttribute("node"));
			}
			for (Element b : children(e, "bind")) {
				if (b.hasAttribute("in")) n.inputBindings.put(b.getAttribute("in"), b.getAttribute("var"));
				else n.outputBindings.put(b.getAttribute("out"), b.getAttribute("var"));
			}
			build.nodes.add(n);
		}
		builds.put(build.flowId, build);
		return build;
	}

	synchronized WfFlowBuildRt getBuild(int flowId) {
		return builds.get(flowId);
	}

	/** 复制模板流程为 newFlowName，换上新的说明；args 中有的流程变量取其值为初值 */
	synchronized SRDU createByTemplate(String templateFlowName, String newFlowName, String newFlowLabel,
			boolean deleteAtExist, WfProperties args) throws Exception {
		File dest = new File(flowDir, newFlowName + ".xml");
		if (dest.exists() && !deleteAtExist) {
			return SRDU.getFailureRDU("flow %s exists.", newFlowName);
		}
		Document doc = parse(getFile(templateFlowName));
		Element root = doc.getDocumentElement();
		root.setAttribute("label", newFlowLabel);
		for (Element v : children(root, "var")) {
			if (args != null && args.containsKey(v.getAttribute("name"))) {
				v.setAttribute("value", args.getPropValAsString(v.getAttribute("name")));
			}
		}
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(dest));
		return SRDU.getSuccessRDU(load(newFlowName).flowId);
	}

	private static Document parse(File f) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(tag)) list.add((Element) n);
		}
		return list;
	}

	private static void readProps(Element parent, String tag, WfProperties props) {
		for (Element e : children(parent, tag)) {
			char type = e.hasAttribute("type") ? e.getAttribute("type").charAt(0) : 's';
			Object value = e.hasAttribute("value") ? WfRuntimeJavaShell.getObjectFromStringVal(e.getAttribute("value"), type) : null;
			props.setProp(e.getAttribute("name"), value, type);
		}
	}

	/** &lt;model&gt; 中的元素，压缩为 Jaxbtool.unzipUnmarshal 可读的字节；没有时为 null */
	private static byte[] readModel(Element parent) throws Exception {
		for (Element model : children(parent, "model")) {
			for (Node n = model.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					Transformer t = TransformerFactory.newInstance().newTransformer();
					t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
					StringWriter w = new StringWriter();
					t.transform(new DOMSource(n), new StreamResult(w));
					if (!n.getNodeName().equals("java")) {
						return Ziptool.zipStringToByteArray(w.toString());
					}
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					try (XMLDecoder d = new XMLDecoder(new ByteArrayInputStream(w.toString().getBytes(StandardCharsets.UTF_8)));
							ObjectOutputStream os = new ObjectOutputStream(bytes)) {
						os.writeObject(d.readObject());
					}
					return bytes.toByteArray();
				}
			}
		}
		return null;
	}
}
