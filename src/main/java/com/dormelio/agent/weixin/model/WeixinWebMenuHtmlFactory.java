/*
 * Renders a mobile HTML menu page from a WxAct_WebMenu_Model using two templates from the "DSS"
 * code template pool. createRuntimeHtmlModel first checks that both templates exist. It then
 * renders the item template once per menu item, joins the fragments into htmlBodyText and renders
 * the frame template around them. The page is stored as a UTF-8 text file in a new WxDynHtmlModel
 * and marked as its main file, with errInfo shared by the check and every render.
 */
package com.dormelio.agent.weixin.model;

import com.dormelio.agent.weixin.model.beans.WxWebMenuItem;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pool.CodeTemplatePool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

// 根据菜单模型和代码模板，生成移动端的动态html。
public class WeixinWebMenuHtmlFactory {

    public Log log = LogFactory.getLog();
    CodeTemplatePool templPool = CodeTemplatePool.getPool("DSS");

    final WxAct_WebMenu_Model model;

    public WeixinWebMenuHtmlFactory(WxAct_WebMenu_Model aModel) {
        model = aModel;
    }

    public WxDynHtmlModel createRuntimeHtmlModel(Ret atOutRet) {
        // refresh template
        final Ret loadRet = checkAllEtlCodeTemplatesExist();
        // When a template is missing, the failure is copied into the caller's Ret and null is
        // returned, so callers must check one of the two.
        if (!loadRet.isRetSuccess()) {
            atOutRet.copyFrom(loadRet);
            return null;
        }
        // This local shadows the field; the menu itself is read through this.model.
        final WxDynHtmlModel model = new WxDynHtmlModel();
        final Map<String, Object> buildMap = new HashMap<String, Object>();
        buildMap.put("title", this.model.getTitle());
        buildMap.put("foot", this.model.getFoot());
        // item
        final StringBuilder builder = new StringBuilder();
        // buildMap is reused across passes: each pass overwrites the three item keys, and title
        // and foot stay visible to the item template. Item order follows the ConcurrentHashMap's
        // iteration, not the order of addItem calls.
        for (final WxWebMenuItem item : this.model.getItems().values()) {
            buildMap.put("itemUrl", item.getActionUrl());
            buildMap.put("itemText", item.getText());
            buildMap.put("itemImage", item.getImg());
            final String itemHtml = templPool.makeSource("wx.webmenu.util", "wmitem.html", buildMap, true, errInfo);
            builder.append(itemHtml);
        }
        buildMap.put("htmlBodyText", builder.toString());
        final String html = templPool.makeSource("wx.webmenu.frame", "web_menu.html", buildMap, true, errInfo);
        try {
            model.putTextFile("web_menu.html", html, "utf-8");
            model.setMainHtmlFileName("web_menu.html");
            log.debug("--------dyn html:\n" + html);
        } catch (UnsupportedEncodingException ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }

        atOutRet.setSuccess("");

        return model;
    }
    public static final String wm_frame = "wx.webmenu.frame";
    public static final String wm_util = "wx.webmenu.util";

    private Ret checkAllEtlCodeTemplatesExist() {
        templPool = CodeTemplatePool.getPool("DSS");
        int er = 0;
        // The buffer is cleared here so it holds only this run's messages. Both checks run even if
        // the first fails, so errInfo lists every missing template.
        errInfo.setLength(0);
        er += (templPool.checkContentExist(wm_frame, "web_menu.html", true, errInfo) ? 0 : 1);
        er += (templPool.checkContentExist(wm_util, "wmitem.html", true, errInfo) ? 0 : 1);
        if (er == 0) {
            return Ret.getSuccessRet();
        }
        return Ret.getFailureRet("缺少模板，无法生成SQL代码。\n请查看日志，并检查模板数据库。\n\n%s", errInfo.toString());
    }
    final StringBuffer errInfo = new StringBuffer();
}
