package com.dormelio.stubs.bwe;

import com.dormelio.api.local.BweClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.util.WfProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作流引擎替身的命令：经 RMI 让运行中的替身（BweStub）创建一个流程实例，等它结束，打印每个节点的 runRet、runInfo
 * 和变量（领取到的和提交时更新的）。
 * 用法：RunFlow [-t 时限秒数，缺省60] [-cancel 秒数] &lt;流程文件|流程名&gt; [变量=值 ...]
 * -cancel：到时终止实例，运行中的节点收到 NK_CancelNode。
 * 退出码：0 实例结束；1 出错（替身没有运行，流程不能创建，节点的代理没有运行等）；2 超过时限，实例被终止。
 */
public class RunFlow {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		int timeLimit = 60;
		int cancelAfter = -1;
		int i = 0;
		for (; i + 1 < args.length && args[i].startsWith("-"); i += 2) {
			if (args[i].equals("-t")) timeLimit = Integer.parseInt(args[i + 1]);
			if (args[i].equals("-cancel")) cancelAfter = Integer.parseInt(args[i + 1]);
		}
		if (i >= args.length) {
			System.err.println("usage: RunFlow [-t seconds] [-cancel seconds] <flowFile|flowName> [var=value ...]");
			System.exit(1);
		}
		String flowArg = args[i];
		String flowName = new File(flowArg).isFile() ? new File(flowArg).getAbsolutePath() : flowArg;
		WfProperties inArgs = new WfProperties();
		for (i++; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			inArgs.setProp(args[i].substring(0, eq), args[i].substring(eq + 1));
		}

		BweClientApi api = new BweClientApi();
		Ret ret = api.connectServer();
		if (!ret.isRetSuccess()) {
			exit(1, "bwe stand-in not reachable: " + ret.getInfoString());
		}
		List<String> failedVarList = new ArrayList<String>();
		StringBuffer errInfo = new StringBuffer();
		int instanceId = api.createTopInstance(flowName, 0, 0, inArgs, failedVarList, errInfo);
		if (instanceId <= 0) {
			exit(1, "createTopInstance failure: " + errInfo);
		}
		System.out.printf("instance %d of %s started%s%n", instanceId, flowArg,
				failedVarList.isEmpty() ? "" : ", vars not set: " + failedVarList);

		I_BweStub bwe = (I_BweStub) api.getWfRemote();
		long start = System.currentTimeMillis();
		boolean killSent = false;
		for (int from = 0;; Thread.sleep(200)) {
			SRDU rdu = bwe.getRunLog(instanceId, from);
			Object[] objs = (Object[]) rdu.getRetObject();
			for (String line : (List<String>) objs[0]) {
				System.out.println(line);
				from++;
			}
			long seconds = (System.currentTimeMillis() - start) / 1000;
			if ((Boolean) objs[1]) {
				exit(seconds >= timeLimit ? 2 : rdu.isRetSuccess() ? 0 : 1, rdu.isRetSuccess() ? "instance "
						+ instanceId + " ended." : "instance " + instanceId + " error: " + rdu.getInfoString());
			}
			if (!killSent && (cancelAfter >= 0 && seconds >= cancelAfter || seconds >= timeLimit)) {
				api.killInstance(instanceId, ret);
				System.out.printf("killInstance(%d) after %d s: %s%n", instanceId, seconds, ret);
				killSent = true;
			}
			if (seconds >= timeLimit + 5) {
				exit(2, "time limit of " + timeLimit + " s passed.");
			}
		}
	}

	private static void exit(int code, String message) {
		System.out.println(message);
		System.exit(code);
	}
}
