/*
 * Wraps one WxMessageLog record together with the raw XML it came from. It offers null-safe
 * getters, the message type as an enum, and the news items of a reply. The type is parsed from the
 * record at construction, and setWxMsgType keeps the enum and the record's text in step. News
 * items can be filled from XML or added through getNewsItems. They can then be rendered as a dom4j
 * Articles element, an XML string or a JSON array. For text messages, parseMainCmd caches the
 * first whitespace-delimited word of the content.
 */
package com.dormelio.agent.weixin.bo;

import com.dormelio.agent.weixin.WxConst;
import com.dormelio.agent.weixin.po.WxMessageLog;
import com.dormelio.agent.weixin.toolkit.Wxtools;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class WxMessageLogBo {
    
    static Log log = LogFactory.getLog();
    
    final public WxMessageLog po; 
    /**
     * Wall-clock milliseconds when this wrapper was built, not the message's own create time.
     */
    final public long birthTime;

    private WxConst.WxMsgType wxMsgType = WxConst.WxMsgType.unknown;
    /**
     * Stays null until getNewsItems, setNewsItems or fillNewsByXml sets it; the render methods
     * treat null as no items.
     */
    private List<WxNewsItem> newsItems;
    private boolean isReplyKefuApi = false;
    final public String origXml;
    
    public WxMessageLogBo(String xmlStr, WxMessageLog po) {
        this.origXml = xmlStr;
        this.po = po;
        this.birthTime = System.currentTimeMillis();
        // parseEnum reads the message type through po, so po must be assigned before this call.
        parseEnum();
    }

    public long getWxlogMsgSerial() {
        return this.po.getWxlogMsgSerial();
    }

    public String getEnpCode() {
        return this.po.enpCode==null?"":this.po.enpCode;
    }

    public int getMsgDir() {
        return this.po.getMsgDir();
    }

    public String getToUserName() {
        return this.po.toUserName==null?"":this.po.toUserName;
    }

    public String getFromUserName() {
        return this.po.fromUserName==null?"":this.po.fromUserName;
    }

    public long getWxmsgCreateTime() {
        return this.po.getWxmsgCreateTime();
    }

    public String getMsgType() {
        return this.po.msgType==null?"":this.po.msgType;
    }

    public String getContent() {
        return this.po.content==null?"":this.po.content;
    }

    public long getMsgId() {
        return this.po.getMsgId();
    }

    public String getPicUrl() {
        return this.po.picUrl==null?"":this.po.picUrl;
    }

    public int getLocatetionX() {
        return this.po.getLocatetionX();
    }

    public int getLocatetionY() {
        return this.po.getLocatetionY();
    }

    public String getScale() {
        return this.po.scale==null?"":this.po.scale;
    }

    public String getLabel() {
        return this.po.label==null?"":this.po.label;
    }

    public String getEvent() {
        return this.po.event==null?"":this.po.event;
    }

    public String getEventKey() {
        return this.po.eventKey==null?"":this.po.eventKey;
    }

    public String getMusicUrl() {
        return this.po.musicUrl==null?"":this.po.musicUrl;
    }

    public String getHqmusicUrl() {
        return this.po.hqmusicUrl==null?"":this.po.hqmusicUrl;
    }

    public String getMediaId() {
        return this.po.mediaId==null?"":this.po.mediaId;
    }

    public String getFormat() {
        return this.po.format==null?"":this.po.format;
    }

    public String getThumbMediaId() {
        return this.po.thumbMediaId==null?"":this.po.thumbMediaId;
    }
    
    public int getReplyWaitLen() {
        return this.po.getReplyWaitLen();
    }

    public final void parseEnum() {
        this.wxMsgType = Wxtools.parseWxMsgType(this.getMsgType());
    }
    
    public WxConst.WxMsgType getWxMsgType() {
        return wxMsgType;
    }

    /**
     * Writes the enum's toString back into the record, so getMsgType and getWxMsgType agree
     * afterwards.
     */
    public void setWxMsgType(WxConst.WxMsgType wxMsgType) {
        this.wxMsgType = wxMsgType;
        this.po.setMsgType(wxMsgType.toString());
    }

    /**
     * Lazily creates an empty list and returns the live list, so callers add items to it directly;
     * synchronization keeps two callers of this method from each creating a separate list.
     */
    public synchronized List<WxNewsItem> getNewsItems() {
        if( this.newsItems ==null ){
            this.newsItems = new ArrayList<WxNewsItem>();
        }
        return newsItems;
    }
    
    /**
     * With no list set, only the empty Articles element is returned. Otherwise each news entry
     * becomes one item whose Title, Description, PicUrl and Url are wrapped in CDATA.
     */
    public String getArticlesXml() {
        Element articles = DocumentHelper.createElement("Articles");
        
        if( this.newsItems ==null ){
            return articles.asXML();
        }
        
        for( WxNewsItem ni : this.newsItems){
            Element e = DocumentHelper.createElement("item");
            e.addElement("Title").add( DocumentHelper.createCDATA(ni.getTitle()) );
            e.addElement("Description").add( DocumentHelper.createCDATA(ni.getDescription()) );
            e.addElement("PicUrl").add( DocumentHelper.createCDATA(ni.getPicUrl()) );
            e.addElement("Url").add( DocumentHelper.createCDATA(ni.getUrl()) );
            articles.add(e);
        }
        return articles.asXML();
    }

    public String getTitle() {
        return this.po.title==null?"":this.po.title;
    }

    public String getDescription() {
        return this.po.description==null?"":this.po.description;
    }

    public String getUrl() {
        return this.po.url==null?"":this.po.url;
    }

    public void setNewsItems(List<WxNewsItem> newsItems) {
        this.newsItems = newsItems;
    }

    /**
     * Uses the same item layout as getArticlesXml but returns the element itself, for attaching to
     * a larger document; a null or empty list gives an element with no children.
     */
    public Element createArticlesElement() {
        Element articlesElement = DocumentHelper.createElement("Articles");
        if( this.newsItems !=null && !this.newsItems.isEmpty() ){
            for(WxNewsItem ni : this.newsItems){
                Element e = DocumentHelper.createElement("item");
                e.addElement("Title").add( DocumentHelper.createCDATA(ni.getTitle()) );
                e.addElement("Description").add( DocumentHelper.createCDATA(ni.getDescription()) );
                e.addElement("PicUrl").add( DocumentHelper.createCDATA(ni.getPicUrl()) );
                e.addElement("Url").add( DocumentHelper.createCDATA(ni.getUrl()) );
                articlesElement.add(e);
            }
        }
        return articlesElement;
    }

    /**
     * On a parse failure the error is logged and newsItems keeps its previous value; the exception
     * does not reach the caller.
     */
    public void fillNewsByXml(String articlesXml) {
        try{
            this.newsItems = Wxtools.parseNewsItem(articlesXml);
        }catch(Exception ex){
            log.error("fillNewsByXml("+articlesXml+") err:" + ex.getMessage(),ex);
        }
    }
    
    /**
     * Runs parseMainCmd first, so the check works even if nothing parsed the command before; the
     * match is exact and case-sensitive.
     */
    public boolean isOpenidMapReq(){
        parseMainCmd();
        return "HxhkWeixinOpidMap".equals(this.mainCommand);
    }

    public String mainCommand="";
    public void parseMainCmd() {
        // Once set, the command is cached. A non-text message or blank content leaves it empty, so
        // the parse repeats on every call.
        if( !this.mainCommand.isEmpty() ){
            return;
        }
        if( this.wxMsgType == WxConst.WxMsgType.text ){
            String contentTrimmed = this.getContent().trim();
            // Example: content "  bind 123\n" trims to "bind 123"; the first separator is the
            // space at index 4, so mainCommand becomes "bind". With no separator, the whole
            // trimmed text is used.
            int idx = Stringtool.findFirstChar(contentTrimmed, new char[]{' ','\t','\r','\n'});
            this.mainCommand= idx == -1 ? contentTrimmed : contentTrimmed.substring(0, idx);
        }
    }
    
    /**
     * Builds the JSON form with keys title, description, url and picurl, one object per item; a
     * null or empty list gives an empty array.
     */
    public JSONArray createArticlesJSONArray() {
        JSONArray articles = new JSONArray();
        if( this.newsItems !=null && !this.newsItems.isEmpty() ){
            for(WxNewsItem ni : this.newsItems){
                JSONObject item1 = new JSONObject();
                item1.put("title", ni.getTitle());
                item1.put("description", ni.getDescription());
                item1.put("url", ni.getUrl());
                item1.put("picurl", ni.getPicUrl());
                articles.element(item1);
            }
        }
        return articles;
    }

    public boolean isIsReplyKefuApi() {
        return isReplyKefuApi;
    }

    public void setIsReplyKefuApi(boolean isReplyKefuApi) {
        this.isReplyKefuApi = isReplyKefuApi;
    }
    
    // 如果是语音消息，从微信获得的返回值
    public String getRecognition() {
        return this.po.getRecognition();
    }

    public void setRecognition(String recognition) {
        this.po.setRecognition(recognition);
    }
    
}
