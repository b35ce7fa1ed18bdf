package com.dormelio.stubs.weixin;

import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 微信服务器（公众平台的HTTP接口）的替身，在 127.0.0.1 上以 JDK 的 HttpServer 提供本项目调用的接口：
 * <pre>
 * GET  /cgi-bin/token?grant_type=client_credential&amp;appid=公众号openid&amp;secret=...   发放 access_token
 * GET  /cgi-bin/user/info?access_token=&amp;openid=          关注者的信息
 * POST /cgi-bin/message/custom/send?access_token=        客服消息
 * POST /cgi-bin/message/template/send?access_token=      模板消息
 * POST /cgi-bin/qrcode/create?access_token=              二维码 ticket；GET /cgi-bin/showqrcode?ticket= 为其图片
 * POST /cgi-bin/media/upload?access_token=&amp;type=         上传媒体文件（表单项 media）
 * GET  /cgi-bin/media/get?access_token=&amp;media_id=        下载媒体文件；GET /mmbiz/media_id 为图片消息的 PicUrl
 * </pre>
 * 它记下收到的一切（关注者、发出的消息、媒体文件、二维码 ticket）并据此回答；过期的 access_token 回 42001，
 * 不存在或已被新 token 取代的回 40001。二维码图片只把内容 "qrscene_场景值" 的各位画成黑白方块，不是标准的QR码。
 * 用户一侧（代替用户的手机），同一端口：
 * <pre>
 * GET /stub/send?FromUserName=用户&amp;ToUserName=公众号&amp;MsgType=text&amp;Content=...
 *     参数原样成为微信推送的消息XML的元素（另加 CreateTime 和 MsgId），经网关替身交给 bcaweixin，回应为其回复；
 *     file=本地文件：先作为媒体文件上传，media_id 记入 MediaId（图片另有 PicUrl）。发消息的用户记为关注者，
 *     Event=unsubscribe 时记为取消关注。
 * GET /stub/sent?touser=用户   发给该用户的客服消息和模板消息（JSON 数组）
 * GET /stub/expire             让现有的 access_token 全部过期
 * GET /stub/tokens             网关替身为各公众号重新取得 token，并以 putTokens 交给 bcaweixin
 * </pre>
 * 网关替身见 WxWebStub（RMI "bcawx-web"）。代理的配置 config/bca-weixin-config.xml 把微信的地址指向这里。
 * 用法：WxApiStub [-p 端口，缺省 8480] [-expire token有效秒数，缺省 7200] [公众号openid ...]
 */
public class WxApiStub {
	static final Log log = LogFactory.getLog();

	/** 微信的出错，回应为 {"errcode":code,"errmsg":...} */
	static class WxError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int errcode;

		WxError(int errcode, String errmsg) {
			super(errmsg);
			this.errcode = errcode;
		}
	}

	final String base;
	final int expireSeconds;
	WxWebStub web;
	/** access_token -> {公众号, 到期时刻} */
	final Map<String, Object[]> tokens = new ConcurrentHashMap<String, Object[]>();
	/** 公众号 -> 用户openid -> 用户信息 */
	final Map<String, Map<String, JSONObject>> users = new ConcurrentHashMap<String, Map<String, JSONObject>>();
	/** 发出的客服消息和模板消息 */
	final List<JSONObject> sent = new ArrayList<JSONObject>();
	/** media_id -> {类型, 文件名, 内容} */
	final Map<String, Object[]> media = new ConcurrentHashMap<String, Object[]>();
	/** ticket -> 二维码的请求，另有到期时刻 deadline（0 为永久） */
	final Map<String, JSONObject> qrcodes = new ConcurrentHashMap<String, JSONObject>();
	final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

	WxApiStub(int port, int expireSeconds) {
		this.base = "http://127.0.0.1:" + port;
		this.expireSeconds = expireSeconds;
	}

	public static void main(String[] args) throws Exception {
		int port = 8480;
		int expire = 7200;
		int i = 0;
		for (; i + 1 < args.length && args[i].startsWith("-"); i += 2) {
			if (args[i].equals("-p")) port = Integer.parseInt(args[i + 1]);
			if (args[i].equals("-expire")) expire = Integer.parseInt(args[i + 1]);
		}
		WxApiStub api = new WxApiStub(port, expire);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", api::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();

		Nettool.initSocketFactory();
		String url = PubConfig.getConfig().getActiveServerHost("wx-web");
		Nettool.getRmiRegistry(url);
		api.web = new WxWebStub(url + "/bcawx-web", api.base, Arrays.asList(args).subList(i, args.length));
		Naming.rebind(url + "/bcawx-web", api.web);
		log.info("weixin stand-in ready: %s, %s/bcawx-web, tokens for %s.", api.base, url, api.web.tokens.keySet());
	}

	void handle(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> q = query(ex);
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/cgi-bin/showqrcode")) {
				reply(ex, 200, "image/png", showQrcode(q.get("ticket")));
			} else if (path.startsWith("/mmbiz/") || path.equals("/cgi-bin/media/get")) {
				Object[] m = media.get(path.startsWith("/mmbiz/") ? path.substring(7) : mediaOwner(q));
				if (m == null) {
					throw new WxError(40007, "invalid media_id");
				}
				ex.getResponseHeaders().add("Content-disposition", "attachment; filename=\"" + m[1] + "\"");
				reply(ex, 200, "application/octet-stream", (byte[]) m[2]);
			} else if (path.equals("/stub/send")) {
				SRDU rdu = userSend(q);
				reply(ex, rdu.isRetSuccess() ? 200 : 502, "text/xml; charset=utf-8",
						(rdu.isRetSuccess() ? (String) rdu.getRetObject() : rdu.getInfoString()).getBytes(StandardCharsets.UTF_8));
			} else {
				JSONObject r = api(path, q, body, ex.getRequestHeaders().getFirst("Content-Type"));
				reply(ex, r == null ? 404 : 200, "application/json; charset=utf-8", String.valueOf(r).getBytes(StandardCharsets.UTF_8));
			}
		} catch (WxError e) {
			JSONObject r = new JSONObject();
			r.put("errcode", e.errcode);
			r.put("errmsg", e.getMessage());
			log.info("%s : %s", path, r);
			boolean page = path.equals("/cgi-bin/showqrcode") || path.startsWith("/mmbiz/");
			reply(ex, page ? 404 : 200, "text/plain", r.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			log.error("%s : %s", path, e.toString());
			reply(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 各接口的JSON回应；未知的路径为 null */
	private JSONObject api(String path, Map<String, String> q, byte[] body, String contentType) throws Exception {
		JSONObject r = new JSONObject();
		switch (path) {
		case "/cgi-bin/token": {
			String appid = q.get("appid");
			if (appid == null || appid.isEmpty()) {
				throw new WxError(41002, "appid missing");
			}
			tokens.values().removeIf(t -> t[0].equals(appid));
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, new Object[] { appid, System.currentTimeMillis() + expireSeconds * 1000L });
			r.put("access_token", token);
			r.put("expires_in", expireSeconds);
			return r;
		}
		case "/cgi-bin/user/info":
			return follower(appOf(q), q.get("openid"));
		case "/cgi-bin/message/custom/send":
		case "/cgi-bin/message/template/send": {
			String app = appOf(q);
			JSONObject msg = JSONObject.fromObject(new String(body, StandardCharsets.UTF_8));
			if (follower(app, msg.optString("touser")).optInt("subscribe") == 0) {
				throw new WxError(43004, "require subscribe");
			}
			boolean templ = path.endsWith("template/send");
			if (templ && msg.optString("template_id").isEmpty()) {
				throw new WxError(40037, "invalid template_id");
			}
			msg.put("api", templ ? "template" : "custom");
			synchronized (sent) {
				sent.add(msg);
			}
			log.info("%s -> %s", app, msg);
			r.put("errcode", 0);
			r.put("errmsg", "ok");
			if (templ) {
				r.put("msgid", serial.incrementAndGet());
			}
			return r;
		}
		case "/cgi-bin/qrcode/create": {
			appOf(q);
			JSONObject req = JSONObject.fromObject(new String(body, StandardCharsets.UTF_8));
			String ticket = UUID.randomUUID().toString().replace("-", "");
			boolean permanent = "QR_LIMIT_SCENE".equals(req.optString("action_name"));
			int seconds = req.optInt("expire_seconds", 60);
			req.put("deadline", permanent ? 0 : System.currentTimeMillis() + seconds * 1000L);
			qrcodes.put(ticket, req);
			r.put("ticket", ticket);
			if (!permanent) {
				r.put("expire_seconds", seconds);
			}
			r.put("url", base + "/q/" + ticket);
			return r;
		}
		case "/cgi-bin/media/upload": {
			appOf(q);
			String type = q.get("type");
			if (!Arrays.asList("image", "voice", "video", "thumb").contains(type)) {
				throw new WxError(40004, "invalid media type");
			}
			String id = putMedia(type, multipartFile(body, contentType));
			r.put("type", type);
			r.put("media_id", id);
			r.put("created_at", System.currentTimeMillis() / 1000);
			return r;
		}
		case "/stub/sent": {
			JSONArray a = new JSONArray();
			synchronized (sent) {
				for (JSONObject m : sent) {
					if (m.optString("touser").equals(q.get("touser"))) {
						a.add(m);
					}
				}
			}
			r.put("sent", a);
			return r;
		}
		case "/stub/expire":
			tokens.values().forEach(t -> t[1] = 0L);
			r.put("expired", tokens.size());
			return r;
		case "/stub/tokens":
			SRDU rdu = web.pushTokens();
			r.put("putTokens", rdu.toString());
			return r;
		default:
			return null;
		}
	}

	/** access_token 所属的公众号 */
	private String appOf(Map<String, String> q) {
		Object[] t = tokens.get(String.valueOf(q.get("access_token")));
		if (t == null) {
			throw new WxError(40001, "invalid credential, access_token is invalid or not latest");
		}
		if ((Long) t[1] < System.currentTimeMillis()) {
			throw new WxError(42001, "access_token expired");
		}
		return (String) t[0];
	}

	private String mediaOwner(Map<String, String> q) {
		appOf(q);
		return q.get("media_id");
	}

	private JSONObject follower(String app, String openid) {
		JSONObject u = users.getOrDefault(app, Map.of()).get(openid);
		if (u == null) {
			throw new WxError(40003, "invalid openid");
		}
		return u;
	}

	private String putMedia(String type, Object[] file) {
		String id = "media" + serial.incrementAndGet();
		media.put(id, new Object[] { type, file[0], file[1] });
		return id;
	}

	/** multipart/form-data 正文中第一个文件项的 {文件名, 内容} */
	private static Object[] multipartFile(byte[] body, String contentType) {
		String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int head = s.indexOf(boundary);
		int start = s.indexOf("\r\n\r\n", head) + 4;
		int end = s.indexOf("\r\n" + boundary, start);
		if (head < 0 || start < 4 || end < 0) {
			throw new WxError(41005, "media data missing");
		}
		String name = s.substring(head, start).replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
		return new Object[] { name.contains("\r\n") ? "media" : name, s.substring(start, end).getBytes(StandardCharsets.ISO_8859_1) };
	}

	/** 二维码图片：内容 "qrscene_场景值" 的各位画成 8x8 像素的方块，每行 16 位 */
	private byte[] showQrcode(String ticket) throws Exception {
		JSONObject req = ticket == null ? null : qrcodes.get(ticket);
		long deadline = req == null ? 0 : req.getLong("deadline");
		if (req == null || (deadline != 0 && deadline < System.currentTimeMillis())) {
			throw new WxError(40001, "invalid ticket");
		}
		byte[] content = ("qrscene_" + req.getJSONObject("action_info").getJSONObject("scene").optString("scene_id"))
				.getBytes(StandardCharsets.UTF_8);
		int rows = (content.length * 8 + 15) / 16;
		BufferedImage img = new BufferedImage(16 * 8 + 16, rows * 8 + 16, BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int bit = (y / 8 - 1) * 16 + x / 8 - 1;
				boolean black = x >= 8 && y >= 8 && bit < content.length * 8 && x / 8 <= 16
						&& (content[bit / 8] >> (7 - bit % 8) & 1) == 1;
				img.setRGB(x, y, black ? 0 : 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 用户发来的消息：组成推送的XML，记下关注者，经网关交给 bcaweixin */
	private SRDU userSend(Map<String, String> q) throws Exception {
		String from = q.get("FromUserName");
		String to = q.get("ToUserName");
		Element xml = DocumentHelper.createElement("xml");
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (!e.getKey().equals("file")) {
				xml.addElement(e.getKey()).setText(e.getValue());
			}
		}
		xml.addElement("CreateTime").setText(String.valueOf(System.currentTimeMillis() / 1000));
		if (!"event".equals(q.get("MsgType"))) {
			xml.addElement("MsgId").setText(String.valueOf(serial.incrementAndGet()));
		}
		if (q.containsKey("file")) {
			File f = new File(q.get("file"));
			String id = putMedia(q.get("MsgType"), new Object[] { f.getName(), Files.readAllBytes(f.toPath()) });
			xml.addElement("MediaId").setText(id);
			if ("image".equals(q.get("MsgType"))) {
				xml.addElement("PicUrl").setText(base + "/mmbiz/" + id);
			}
		}
		JSONObject u = users.computeIfAbsent(to, k -> new ConcurrentHashMap<String, JSONObject>()).computeIfAbsent(from, k -> {
			JSONObject n = new JSONObject();
			n.put("subscribe", 1);
			n.put("openid", from);
			n.put("nickname", from);
			n.put("sex", 0);
			n.put("language", "zh_CN");
			n.put("city", "");
			n.put("province", "");
			n.put("country", "");
			n.put("headimgurl", "");
			n.put("subscribe_time", System.currentTimeMillis() / 1000);
			return n;
		});
		if ("subscribe".equals(q.get("Event")) || "unsubscribe".equals(q.get("Event"))) {
			u.put("subscribe", "subscribe".equals(q.get("Event")) ? 1 : 0);
			u.put("subscribe_time", System.currentTimeMillis() / 1000);
		}
		return web.forward(xml.asXML());
	}

	private static Map<String, String> query(HttpExchange ex) throws Exception {
		Map<String, String> q = new LinkedHashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int eq = kv.indexOf('=');
			q.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		return q;
	}

	private static void reply(HttpExchange ex, int status, String contentType, byte[] body) {
		try (OutputStream out = ex.getResponseBody()) {
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(status, body.length);
			out.write(body);
		} catch (Exception e) {
			log.error("reply : %s", e.toString());
		}
	}
}
