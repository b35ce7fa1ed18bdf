package com.dormelio.agent.weixin.model.beans;

import java.io.Serializable;

/**
 * 网页菜单的一项：键、点击后的链接、文字和图片，各项可含 ${变量}
 */
public class WxWebMenuItem implements Serializable {

    private static final long serialVersionUID = 20090527L;
    private String key = "";
    private String actionUrl = "";
    private String text = "";
    private String img = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
