/*
 * Holds a web menu's title, footer and items keyed by item key, and processes ${name} placeholders
 * in their text. refillEnvVars scans the title, footer and each item's URL, key, text and image,
 * and gathers the placeholder names in usedVarsList, which a caller can read to learn which
 * variables to supply. setRuntimeText then renders those same strings in place with Templtool,
 * after turning dots inside placeholder names into underscores.
 */
package com.dormelio.agent.weixin.model;

import com.dormelio.agent.weixin.model.beans.WxWebMenuItem;
import com.dormelio.pub.tools.Templtool;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WxAct_WebMenu_Model implements Serializable {

    private static final long serialVersionUID = 20090527L;
    private String title = "";
    private String foot = "";
    private ConcurrentHashMap<String, WxWebMenuItem> items = new ConcurrentHashMap<String, WxWebMenuItem>();

    public void addItem(final WxWebMenuItem item) {
        // Adding an item whose key is already present replaces the earlier item.
        items.put(item.getKey(), item);
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the foot
     */
    public String getFoot() {
        return foot;
    }

    /**
     * @param foot the foot to set
     */
    public void setFoot(String foot) {
        this.foot = foot;
    }

    /**
     * @return the items
     */
    public ConcurrentHashMap<String, WxWebMenuItem> getItems() {
        return items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(ConcurrentHashMap<String, WxWebMenuItem> items) {
        this.items = items;
    }

    public void refillEnvVars() {
        // Cleared first so names from an earlier scan don't linger; the set keeps each name once.
        usedVarsList.clear();
        fillEnvVarsByText(title);
        fillEnvVarsByText(foot);
        for (final WxWebMenuItem item : items.values()) {
            fillEnvVarsByText(item.getActionUrl());
            fillEnvVarsByText(item.getKey());
            fillEnvVarsByText(item.getText());
            fillEnvVarsByText(item.getImg());
        }
    }

    /**
     * Takes the text between each "${" and the next "}", then restarts the search at that "}". For
     * "${a}x${b}" it adds a and b. An unclosed "${" ends the scan, "${}" adds nothing, and
     * "${a${b}}" adds "a${b".
     */
    private void fillEnvVarsByText(String aStr) {
        if (aStr == null) {
            return;
        }
        final String open_token = "${";
        final String cls_token = "}";
        int b0 = 0;
        while (b0 < aStr.length()) {
            int a = aStr.indexOf(open_token, b0);
            if (a == -1) {
                return;
            }
            b0 = aStr.indexOf(cls_token, a);
            if (b0 == -1) {
                return;
            }
            final String varName = aStr.substring(a + open_token.length(), b0);
            if (varName != null && varName.length() > 0) {
                usedVarsList.add(varName);
            }
        }
    }
    /**
     * The getter hands out this set itself, so a later refill changes what callers already hold.
     */
    private final Set<String> usedVarsList = new HashSet<String>();

    public Set<String> getUsedVarsList() {
        return usedVarsList;
    }
    /**
     * Collects Templtool messages from every render; nothing here clears it.
     */
    final StringBuffer errInfo = new StringBuffer();

    public void setRuntimeText(final Map<String, Object> envMap) {
        // With an empty map nothing is rendered, so null fields stay null instead of becoming "".
        if (envMap.isEmpty()) {
            return;
        }
        title = renderTemplate(title, envMap);
        foot = renderTemplate(foot, envMap);
        for (final WxWebMenuItem item : items.values()) {
            item.setActionUrl(renderTemplate(item.getActionUrl(), envMap));
            item.setImg(renderTemplate(item.getImg(), envMap));
            // Only the item's own key field changes; its entry in items stays under the old key.
            item.setKey(renderTemplate(item.getKey(), envMap));
            item.setText(renderTemplate(item.getText(), envMap));
        }
    }

    /**
     * Null becomes "". Every '.' inside a ${...} variable is turned into '_' before rendering;
     * literal dots are kept. For example, "${user.name}/a.html" becomes "${user_name}/a.html", so
     * envMap keys must use underscores.
     */
    private String renderTemplate(String oldStr, final Map<String, Object> envMap) {
        if (oldStr == null) {
            return "";
        }
        oldStr = underscoreVarDots(oldStr);
        return Templtool.createCodeByTemplate(oldStr, envMap, errInfo);
    }

    /**
     * Copies text outside placeholders unchanged and replaces dots from "${" up to the "}".
     * Setting from to b copies the "}" along with the next literal run. Trace: "a.${x.y}.b${c"
     * gives "a.${x_y}.b${c", because the unclosed "${c" stops the loop and the rest is appended as
     * is.
     */
    private static String underscoreVarDots(final String s) {
        final StringBuilder sb = new StringBuilder(s.length());
        int from = 0;
        while (true) {
            final int a = s.indexOf("${", from);
            if (a == -1) {
                break;
            }
            final int b = s.indexOf('}', a);
            if (b == -1) {
                break;
            }
            sb.append(s, from, a).append(s.substring(a, b).replace('.', '_'));
            from = b;
        }
        sb.append(s.substring(from));
        return sb.toString();
    }
}
