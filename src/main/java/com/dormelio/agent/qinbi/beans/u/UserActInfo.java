/*
 * Holds seven mutable values as a Serializable bean whose no-arg constructor starts every String
 * empty rather than null. It defines no equals or hashCode, so two instances are equal only if
 * they are the same object.
 */
package com.dormelio.agent.qinbi.beans.u;

import java.io.Serializable;

public class UserActInfo implements Serializable {
    private String squareTitle;
    private String enpCode;
    private int actId;
    private int actState;

    /**
     * The getters and setters keep the underscore, so the bean property names are icon_light and
     * icon_gray.
     */
    private String icon_light;
    private String icon_gray;
    private boolean superStarViewEnable;

    /**
     * Because the Strings start empty, their getters return non-null values until a setter is
     * given null; the zero and false assignments repeat the Java defaults.
     */
    public UserActInfo() {
        superStarViewEnable = false;
        squareTitle = "";
        enpCode = "";
        actId = 0;
        actState = 0;
        icon_light = "";
        icon_gray = "";
    }

    public String getSquareTitle() {
        return squareTitle;
    }

    public void setSquareTitle(String squareTitle) {
        this.squareTitle = squareTitle;
    }

    public String getEnpCode() {
        return enpCode;
    }

    public void setEnpCode(String enpCode) {
        this.enpCode = enpCode;
    }

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public int getActState() {
        return actState;
    }

    public void setActState(int actState) {
        this.actState = actState;
    }

    public String getIcon_light() {
        return icon_light;
    }

    public void setIcon_light(String icon_light) {
        this.icon_light = icon_light;
    }

    public String getIcon_gray() {
        return icon_gray;
    }

    public void setIcon_gray(String icon_gray) {
        this.icon_gray = icon_gray;
    }

    @Override
    public String toString() {
        // Lists six fields and leaves out superStarViewEnable, so that flag does not appear in
        // this text.
        return "UserActInfo{" +
                "squareTitle=" + squareTitle +
                ", enpCode=" + enpCode +
                ", actId=" + actId +
                ", actState=" + actState +
                ", icon_light=" + icon_light +
                ", icon_gray=" + icon_gray +
                '}';
    }

    public boolean isSuperStarViewEnable() {
        return superStarViewEnable;
    }

    public void setSuperStarViewEnable(boolean superStarViewEnable) {
        this.superStarViewEnable = superStarViewEnable;
    }
}
