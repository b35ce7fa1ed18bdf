package com.dormelio.agent.weixin.toolkit;

import com.dormelio.agent.weixin.WxConst;
import com.dormelio.agent.weixin.bo.WxMessageLogBo;
import com.dormelio.agent.weixin.bo.WxNewsItem;
import com.dormelio.agent.weixin.po.WxMessageLog;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 微信工具：解析微信推送的消息XML，生成被动回复的XML和客服消息的JSON，访问微信服务器（提交、上传和下载媒体文件），
 * 读取回应中的 errcode/errmsg，解析各枚举名。
 */
public class Wxtools {
	static Log log = LogFactory.getLog();

	public static WxConst.WxMsgType parseWxMsgType(String s) {
		try {
			return WxConst.WxMsgType.valueOf(s);
		} catch (Exception ex) {
			return WxConst.WxMsgType.unknown;
		}
	}

	/**
	 * 空的或不认识的名字按 Text（回复固定文本）
	 */
	public static WxConst.WxReplyTypeOnBca parseWxReplyTypeOnBca(String s) {
		try {
			return WxConst.WxReplyTypeOnBca.valueOf(s);
		} catch (Exception ex) {
			return WxConst.WxReplyTypeOnBca.Text;
		}
	}

	public static WxConst.ImType parseImtype(String s) {
		try {
			return WxConst.ImType.valueOf(s);
		} catch (Exception ex) {
			return WxConst.ImType.wx;
		}
	}

	/**
	 * 节点的 wxApiType 为 "kefu"（不分大小写）时经客服接口发送，否则作为被动回复
	 */
	public static boolean isKefuApi(String wxApiType) {
		return "kefu".equalsIgnoreCase(wxApiType);
	}

	/**
	 * 微信推送的消息XML转为消息记录（msgDir=1，时间为毫秒）。XML无法解析时记错误日志，返回的记录只有序列号。
	 */
	public static WxMessageLogBo parseWxMessage(long logSerial, String xml) {
		WxMessageLog po = new WxMessageLog(logSerial);
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element e = reader.read(new StringReader(xml)).getRootElement();
			po = new WxMessageLog(logSerial, "", 1, e.elementText("ToUserName"), e.elementText("FromUserName"),
					Numtool.parseLong(e.elementText("CreateTime")) * 1000, e.elementText("MsgType"), e.elementText("Content"),
					Numtool.parseLong(e.elementText("MsgId")), e.elementText("PicUrl"),
					(int) Math.round(Numtool.parseDouble(e.elementText("Location_X"))),
					(int) Math.round(Numtool.parseDouble(e.elementText("Location_Y"))), e.elementText("Scale"),
					e.elementText("Label"), e.elementText("Event"), e.elementText("EventKey"), e.elementText("MusicUrl"),
					e.elementText("HQMusicUrl"), e.elementText("MediaId"), e.elementText("Format"),
					e.elementText("ThumbMediaId"), e.elementText("Title"), e.elementText("Description"),
					e.elementText("Url"), 0);
			po.setRecognition(e.elementText("Recognition"));
		} catch (Exception ex) {
			log.error("parseWxMessage(%s) err: %s", xml, ex.toString());
		}
		return new WxMessageLogBo(xml, po);
	}

	/**
	 * 对 inmsg 的文本回复（msgDir=2，收发双方与 inmsg 相反）
	 */
	public static WxMessageLogBo getTextMsgReplyBo(long logSerial, WxMessageLogBo inmsg, String text) {
		WxMessageLog po = new WxMessageLog(logSerial, inmsg.getEnpCode(), 2, inmsg.getFromUserName(),
				inmsg.getToUserName(), System.currentTimeMillis(), WxConst.WxMsgType.text.toString(), text, logSerial,
				"", 0, 0, "", "", "", "", "", "", "", "", "", "", "", "",
				(int) (System.currentTimeMillis() - inmsg.birthTime));
		return new WxMessageLogBo("", po);
	}

	/**
	 * &lt;Articles&gt;&lt;item&gt;&lt;Title/&gt;&lt;Description/&gt;&lt;PicUrl/&gt;&lt;Url/&gt;&lt;/item&gt;...&lt;/Articles&gt; 转为图文项，按出现的顺序编号
	 */
	public static List<WxNewsItem> parseNewsItem(String articlesXml) throws Exception {
		List<WxNewsItem> items = new ArrayList<WxNewsItem>();
		List<Element> es = DocumentHelper.parseText(articlesXml).getRootElement().elements("item");
		for (Element e : es) {
			items.add(new WxNewsItem(items.size() + 1, e.elementText("Title"), e.elementText("Description"),
					e.elementText("PicUrl"), e.elementText("Url"), items.size()));
		}
		return items;
	}

	/**
	 * 被动回复的XML
	 */
	public static String getWeixinXml(WxMessageLogBo bo) {
		Element xml = DocumentHelper.createElement("xml");
		addCdata(xml, "ToUserName", bo.getToUserName());
		addCdata(xml, "FromUserName", bo.getFromUserName());
		xml.addElement("CreateTime").setText(String.valueOf(bo.getWxmsgCreateTime() / 1000));
		addCdata(xml, "MsgType", bo.getMsgType());
		switch (bo.getWxMsgType()) {
		case image:
			addCdata(xml.addElement("Image"), "MediaId", bo.getMediaId());
			break;
		case voice:
			addCdata(xml.addElement("Voice"), "MediaId", bo.getMediaId());
			break;
		case video: {
			Element v = xml.addElement("Video");
			addCdata(v, "MediaId", bo.getMediaId());
			addCdata(v, "Title", bo.getTitle());
			addCdata(v, "Description", bo.getDescription());
			break;
		}
		case music: {
			Element m = xml.addElement("Music");
			addCdata(m, "Title", bo.getTitle());
			addCdata(m, "Description", bo.getDescription());
			addCdata(m, "MusicUrl", bo.getMusicUrl());
			addCdata(m, "HQMusicUrl", bo.getHqmusicUrl());
			addCdata(m, "ThumbMediaId", bo.getThumbMediaId());
			break;
		}
		case news:
			xml.addElement("ArticleCount").setText(String.valueOf(bo.getNewsItems().size()));
			xml.add(bo.createArticlesElement());
			break;
		default:
			addCdata(xml, "Content", bo.getContent());
		}
		return xml.asXML();
	}

	private static void addCdata(Element parent, String name, String text) {
		parent.addElement(name).add(DocumentHelper.createCDATA(text));
	}

	/**
	 * 客服消息的JSON，如 {"touser":"OPENID","msgtype":"text","text":{"content":"Hello"}}
	 */
	public static String getWeixinJson(WxMessageLogBo bo) {
		JSONObject json = new JSONObject();
		JSONObject body = new JSONObject();
		json.put("touser", bo.getToUserName());
		json.put("msgtype", bo.getMsgType());
		switch (bo.getWxMsgType()) {
		case image:
		case voice:
			body.put("media_id", bo.getMediaId());
			break;
		case video:
			body.put("media_id", bo.getMediaId());
			body.put("thumb_media_id", bo.getThumbMediaId());
			body.put("title", bo.getTitle());
			body.put("description", bo.getDescription());
			break;
		case music:
			body.put("title", bo.getTitle());
			body.put("description", bo.getDescription());
			body.put("musicurl", bo.getMusicUrl());
			body.put("hqmusicurl", bo.getHqmusicUrl());
			body.put("thumb_media_id", bo.getThumbMediaId());
			break;
		case news:
			body.put("articles", bo.createArticlesJSONArray());
			break;
		default:
			body.put("content", bo.getContent());
		}
		json.put(bo.getMsgType(), body);
		return json.toString();
	}

	/**
	 * 微信的回应：errcode 缺少或为0时成功，否则失败，说明为 "errcode:errmsg"
	 */
	public static Ret getRetFromJson(String retJson_txt) {
		JSONObject json = Toolfunc.jsonFromObject(retJson_txt);
		if (json == null) {
			return Ret.getFailureRet("json err: " + retJson_txt);
		}
		int errcode = json.optInt("errcode", 0);
		return errcode == 0 ? Ret.getSuccessRet() : Ret.getFailureRet("%d:%s", errcode, json.optString("errmsg"));
	}

	/**
	 * jsonStr 为 null 时 GET url，否则把 jsonStr 作为 UTF-8 的正文 POST 到 url。返回回应的正文，出错时为 ""。
	 */
	public static String postToWeixinServer(String url, String jsonStr) {
		HttpMethod method = null;
		try {
			if (jsonStr == null) {
				method = new GetMethod(url);
			} else {
				PostMethod post = new PostMethod(url);
				post.setRequestEntity(new StringRequestEntity(jsonStr, "application/json", "UTF-8"));
				method = post;
			}
			new HttpClient().executeMethod(method);
			return new String(method.getResponseBody(), "UTF-8");
		} catch (Exception ex) {
			log.error("postToWeixinServer(%s) err: %s", url, ex.toString());
			return "";
		} finally {
			if (method != null) {
				method.releaseConnection();
			}
		}
	}

	/**
	 * 下载 url 的内容；HTTP 200 时成功，否则失败并返回 null
	 */
	public static byte[] downToByteArray(String url, Ret ret) {
		GetMethod get = new GetMethod(url);
		try {
			int status = new HttpClient().executeMethod(get);
			if (status != 200) {
				ret.setFailure("downToByteArray(%s): http %d", url, status);
				return null;
			}
			ret.setSuccess("");
			return get.getResponseBody();
		} catch (Exception ex) {
			log.error("downToByteArray(%s) err: %s", url, ex.toString());
			ret.setFailure(ex.toString());
			return null;
		} finally {
			get.releaseConnection();
		}
	}

	/**
	 * 下载 url 的内容到本地文件
	 */
	public static Ret downFile(String url, String localFileName) {
		Ret ret = new Ret();
		byte[] datas = downToByteArray(url, ret);
		return datas == null ? ret : writeFile(localFileName, datas);
	}

	/**
	 * 按 mediaId 从微信下载媒体文件到本地。回应为文本（错误的JSON）时失败。
	 */
	public static Ret downloadMediaFile(String access_token, String mediaId, String localFileName) {
		GetMethod get = new GetMethod(WxConst.download_url_head + access_token + "&media_id=" + mediaId);
		try {
			new HttpClient().executeMethod(get);
			byte[] datas = get.getResponseBody();
			String contentType = String.valueOf(get.getResponseHeader("Content-Type"));
			if (contentType.contains("text") || contentType.contains("json")) {
				return Ret.getFailureRet("downloadMediaFile(%s): %s", mediaId, new String(datas, "UTF-8"));
			}
			return writeFile(localFileName, datas);
		} catch (Exception ex) {
			log.error("downloadMediaFile(%s) err: %s", mediaId, ex.toString());
			return Ret.getFailureRet(ex.toString());
		} finally {
			get.releaseConnection();
		}
	}

	private static Ret writeFile(String localFileName, byte[] datas) {
		File f = new File(localFileName);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(datas);
			return Ret.getSuccessRet();
		} catch (Exception ex) {
			return Ret.getFailureRet("writeFile(%s): %s", localFileName, ex.toString());
		}
	}

	/**
	 * 本地文件以表单项 "media" 上传到微信，返回 media_id；失败时为 ""，ret 中为 errcode:errmsg
	 */
	public static String uploadMediaFile(String access_token, String type, String localFileName, Ret ret) {
		PostMethod post = new PostMethod(WxConst.upload_url_head + access_token + "&type=" + type);
		try {
			Part[] parts = { new FilePart("media", new File(localFileName)) };
			post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
			new HttpClient().executeMethod(post);
			String s = new String(post.getResponseBody(), "UTF-8");
			JSONObject json = Toolfunc.jsonFromObject(s);
			String mediaId = json == null ? "" : json.optString("media_id", json.optString("thumb_media_id"));
			if (mediaId.isEmpty()) {
				ret.copyFrom(getRetFromJson(s));
				if (ret.isRetSuccess()) {
					ret.setFailure("no media_id: " + s);
				}
				return "";
			}
			ret.setSuccess("");
			return mediaId;
		} catch (Exception ex) {
			log.error("uploadMediaFile(%s) err: %s", localFileName, ex.toString());
			ret.setFailure(ex.toString());
			return "";
		} finally {
			post.releaseConnection();
		}
	}
}
