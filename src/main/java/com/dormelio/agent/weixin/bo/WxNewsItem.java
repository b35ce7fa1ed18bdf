/*
 * Serializable value object for one news article: serial number, title, description, picture URL,
 * link URL and display position. The full constructor turns null strings into empty ones. The
 * other constructors and the setters store values as given, so those fields can still be null.
 * Equality and hash code cover all six fields through the commons-lang builders.
 */
package com.dormelio.agent.weixin.bo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class WxNewsItem implements Serializable{
    
    private static final long serialVersionUID = 20090527L; 
    
    private int wxNewSrl;
    private String title;
    private String description;
    private String picUrl;
    private String url;
    private int idx; // 图文消息的顺序

    public WxNewsItem() {
        ;
    }

    public WxNewsItem(int wxNewSrl) {
        this.wxNewSrl = wxNewSrl;
    }

    /**
     * Example: new WxNewsItem(7, null, "d", null, "u", 1) holds title "" and picUrl "", so the XML
     * and JSON renderers get empty strings instead of null.
     */
    public WxNewsItem(int wxNewSrl, String title, String description, String picUrl, String url, int idx) {
        this.wxNewSrl = wxNewSrl;
        this.title = title == null ? "" : title;
        this.description = description == null ? "" : description;
        this.picUrl = picUrl == null ? "" : picUrl;
        this.url= url == null ? "" : url;
        this.idx = idx;
    }

    public void setWxNewSrl(int newSrl) {
        wxNewSrl = newSrl;
    }

    public int getWxNewSrl() {
        return wxNewSrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getIdx() {
        return idx;
    }
    
    @Override
    public String toString() {
        return new ToStringBuilder(this).append("wxNewSrl", wxNewSrl).append("title", title).append("description", description)
                .append("picUrl", picUrl).append("url", url).append("idx", idx).toString();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof WxNewsItem)) {
            return false;
        }
        WxNewsItem castOther = (WxNewsItem) other;
        // Two items with equal text but a different wxNewSrl or idx are not equal; a null title
        // and an empty title also differ.
        return new EqualsBuilder().append(wxNewSrl, castOther.wxNewSrl).append(title, castOther.title)
                .append(description, castOther.description).append(picUrl, castOther.picUrl).append(url, castOther.url)
                .append(idx, castOther.idx).isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same fields in the same order as equals, so equal items hash alike. Changing a
        // field after inserting the item into a hash set changes its hash.
        return new HashCodeBuilder().append(wxNewSrl).append(title).append(description).append(picUrl)
                .append(url).append(idx).toHashCode();
    }

}
