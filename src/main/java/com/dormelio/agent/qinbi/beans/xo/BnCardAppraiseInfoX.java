/*
 * Wraps a stored appraisal record (the po) and adds the appraising user's member id, nickname,
 * head image URL and a thumbnail URL. Callers fill these extras through the setters after
 * construction; getPojo returns the wrapped record itself.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.BnCardAppraiseInfo;
import com.dormelio.pub.I_HasPojo;

public class BnCardAppraiseInfoX implements I_HasPojo<BnCardAppraiseInfo> {
    /**
     * The same record object passed to the constructor. It is package-visible, so classes in this
     * package can read it directly.
     */
    final BnCardAppraiseInfo po;
    private int userMemberId;
    private String userNickName;
    private String userHeadImgUrl;
    private String thumbnailUrl;

    public BnCardAppraiseInfoX(BnCardAppraiseInfo po) {
        this.po = po;
    }

    @Override
    public BnCardAppraiseInfo getPojo() {
        return po;
    }

    public String getUserHeadImgUrl() {
        return userHeadImgUrl;
    }

    public void setUserHeadImgUrl(String userHeadImgUrl) {
        this.userHeadImgUrl = userHeadImgUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    @Override
    public String toString() {
        // userMemberId is not part of this text, so two wrappers that differ only in member id
        // print the same.
        return "BnCardAppraiseInfoX{" +
                "po=" + po +
                ", userNickName=" + userNickName +
                ", userHeadImgUrl=" + userHeadImgUrl +
                ", thumbnailUrl=" + thumbnailUrl +
                '}';
    }

    public int getUserMemberId() {
        return userMemberId;
    }

    public void setUserMemberId(int userMemberId) {
        this.userMemberId = userMemberId;
    }
}
