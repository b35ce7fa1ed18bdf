package com.dormelio.stubs.ussd;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * USSD HTTP 网关的替身程序（代替 DialogicUssdImpl_g41 访问的信令网关）：在 127.0.0.1:端口 上接受 POST 的菜单
 * &lt;ussd&gt;&lt;msisdn/&gt;&lt;ussdString/&gt;&lt;mapTimeout/&gt;&lt;/ussd&gt;，把菜单打印出来，等该号码的用户按键
 * （标准输入每行 "号码 按键"，可先于菜单给出），至多 mapTimeout 秒；回应 200 和
 * &lt;ussd&gt;&lt;msisdn/&gt;&lt;sessionId/&gt;&lt;ussdString&gt;按键&lt;/ussdString&gt;&lt;/ussd&gt;，超时回应 408。
 * DELETE 或 PUT 地址/会话号 结束该会话（未知会话为 404）。用法：UssdGatewayStub [端口，缺省 8081]
 */
public class UssdGatewayStub {
	static final Log log = LogFactory.getLog();
	static final Map<String, BlockingQueue<String>> keys = new ConcurrentHashMap<String, BlockingQueue<String>>();
	static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	static final AtomicInteger sessionPtr = new AtomicInteger(0);

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", UssdGatewayStub::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		log.info("ussd gateway stand-in ready on http://127.0.0.1:%d/; input lines: <msisdn> <key>", port);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] f = line.trim().split("\\s+", 2);
			if (f.length == 2) {
				queue(f[0]).add(f[1]);
			}
		}
	}

	static BlockingQueue<String> queue(String msisdn) {
		return keys.computeIfAbsent(msisdn, k -> new LinkedBlockingQueue<String>());
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod())) {
				Element req = DocumentHelper.parseText(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getRootElement();
				String msisdn = req.elementText("msisdn");
				int timeout = Integer.parseInt(req.elementText("mapTimeout").trim());
				System.out.printf("menu to %s (%d s):%n%s%n", msisdn, timeout, req.elementText("ussdString"));
				String key = queue(msisdn).poll(timeout, TimeUnit.SECONDS);
				if (key == null) {
					reply(ex, 408, String.format("<ussd version=\"1\"><msisdn>%s</msisdn><error>no key in %d s</error></ussd>", msisdn, timeout));
					return;
				}
				String sessionId = Integer.toString(sessionPtr.incrementAndGet());
				sessions.put(sessionId, msisdn);
				Document doc = DocumentHelper.createDocument();
				Element root = doc.addElement("ussd").addAttribute("version", "1");
				root.addElement("msisdn").addText(msisdn);
				root.addElement("sessionId").addText(sessionId);
				root.addElement("ussdString").addText(key);
				log.info("session %s: %s pressed <%s>", sessionId, msisdn, key);
				reply(ex, 200, doc.asXML());
			} else {
				String sessionId = path.substring(path.lastIndexOf('/') + 1);
				String msisdn = sessions.remove(sessionId);
				log.info("%s session %s of %s", ex.getRequestMethod(), sessionId, msisdn);
				reply(ex, msisdn == null ? 404 : 200, "");
			}
		} catch (Exception e) {
			log.error(String.format("%s %s error: %s", ex.getRequestMethod(), ex.getRequestURI(), e), e);
			reply(ex, 400, e.toString());
		}
	}

	static void reply(HttpExchange ex, int status, String body) {
		try {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/xml;charset=utf-8");
			ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		} catch (Exception e) {
			log.error("reply error: " + e, e);
		}
	}
}
