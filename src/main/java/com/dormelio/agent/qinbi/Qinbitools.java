/*
 * Static helpers for the qinbi agent. They build file paths for templates and per-user storage,
 * name cloud files, and split id lists into pages that grow in size. Other helpers compute page
 * start offsets, turn enum names into values with a fallback, and pull marked segments out of
 * comment text. Paging rests on getNextPageSize, which both fillworkSerialsPageData and
 * getPageStartEnd use to grow each page from the one before.
 */
package com.dormelio.agent.qinbi;

import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.utils.MtmxCommentParaBean;
import com.dormelio.agent.qinbi.beans.xo.PageStartEnd;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class Qinbitools {
    static Log log = LogFactory.getLog();

    //---------------------------------------------
    public static String getTrackFilename(BnCardWorksTemplate po) {
        // Example: osPath "/d/t" and serial 7 give "/d/t/7.qbtmp". The material and praise names
        // follow the same pattern with their own suffixes.
        return po.getOsPath() + "/" + po.getWorksTemplateSerl() + ".qbtmp";
    }

    public static String getFilePath(String userOpenid) {
        // A fallback sub-path is appended as is. A null openid gives "./qinbi/usrfile/./temp".
        return getUsrFileHome() + getSubFilePath(userOpenid);
    }

    public static String getUsrFileHome() {
        return "./qinbi/usrfile/";
    }

    /**
     * Spreads user folders over four levels, using the last four bytes of the id in reverse order.
     * Example: "ab-cdef" becomes "ab_cdef", then "f/e/d/c/ab_cdef". Null or fewer than four bytes
     * in the platform's default charset gives "./temp".
     */
    public static String getSubFilePath(String openid) {
        if (openid == null) {
            return "./temp";
        }
        String openid2 = openid.replace('-', '_');
        byte[] bb = openid2.getBytes();
        if (bb.length < 4) {
            return "./temp";
        }
        StringBuilder sb = new StringBuilder();
        sb.append((char) bb[bb.length - 1]).append('/').append((char) bb[bb.length - 2]).append('/').append((char) bb[bb.length - 3]).append('/').append((char) bb[bb.length - 4]).append('/').append(openid2);
        return sb.toString();
    }

    /**
     * Uses only the last two bytes, reversed. Example: "ab-cdef" gives "img/fe". Null or short ids
     * give plain "img".
     */
    public static String getSubFilePath_img(String openid) {
        if (openid == null) {
            return "img";
        }
        String openid2 = openid.replace('-', '_');
        byte[] bb = openid2.getBytes();
        if (bb.length < 4) {
            return "img";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("img").append('/').append((char) bb[bb.length - 1]).append((char) bb[bb.length - 2]);
        return sb.toString();
    }

    public static String getMaterialFilename(BnCardWorksTemplate po) {
        return po.getOsPath() + "/" + po.getWorksTemplateSerl() + ".qbmtr";
    }


    public static String getPraiseFilename(BnCardWorksTemplate po) {
        return po.getOsPath() + "/" + po.getWorksTemplateSerl() + ".praise";
    }

    public static String getMediaFilePath(String userOpenid){
        return  getFilePath(userOpenid)+"/media";
    }

    /**
     * Fixes the member in place: a null origin openid becomes "" and a null entry time becomes the
     * current system time.
     */
    public static void checkFixOpenidNotNull(BnMember m) {
        if (m.getOriginOpenid() == null) {
            m.setOriginOpenid("");
        }
        if(m.getUserEntryTime() == null){
            m.setUserEntryTime(Timetool.getSysTimestamp());
        }
    }
    //------------------------------------------------------------------
    public static String getCloudFileNo(QinbiConst.QinbiCloudFileNoType fntype,int id){
        switch (fntype){

            case WorksImg:
                return "aw_"+id+"_"+ Timetool.getSysTimeString_yyyymmddhhmmss();
            case WorksThumbnail:
                return "at_"+id+"_"+ Timetool.getSysTimeString_yyyymmddhhmmss();
            case DraftImg:
                return "df_"+id+"_"+ Timetool.getSysTimeString_yyyymmddhhmmss();
            case DraftThumbnail:
                return "dt_"+id+"_"+ Timetool.getSysTimeString_yyyymmddhhmmss();
            case ShareImg:
                return "sh_"+id+"_"+ Timetool.getSysTimeString_yyyymmddhhmmss();
            case CommentImg:
                return "cmt_"+id+"_"+ Timetool.getSysTimeString_yyyymmddhhmmss();
            case Image:
                return "img_"+id+"_"+ Timetool.getSysTimeString_yyyymmddhhmmss();
            default:
             return "";
        }
    }
    //------------------------------------------------------------------
    public static String getFileNoFromUrl(String url) {
        if (url == null) {
            return "";
        }
        int idx = url.lastIndexOf('/');
        if (idx == -1) {
            return url;
        }
        return url.substring(idx + 1);
    }


    /**
     * Builds two page layouts in one pass over datas, and a null target list skips that layout.
     * Two-column pages hold 10, 12, 14, 16… ids, each rounded to a multiple of 2. Three-column
     * pages hold 15, 18, 21, 27… ids, since 21*1.2 = 25 is rounded up to a multiple of 3. Pages
     * are appended to the lists passed in.
     */
    public static void fillworkSerialsPageData(Object ownerId, List<Number> datas, List<List<Integer>> workIdsPage2, List<List<Integer>> workIdsPage3) {
        int pageSize2 = 10;
        int pageSize3 = 15;
        List<Integer> serials_inThisPage2 = new ArrayList<>();
        List<Integer> serials_inThisPage3 = new ArrayList<>();


        for (Number n : datas) {
            if (workIdsPage2 != null) {
                serials_inThisPage2.add(n.intValue());
                if (serials_inThisPage2.size() >= pageSize2) {
                    //凑足一组，存pages
                    workIdsPage2.add(serials_inThisPage2);
                    //准备下一组
                    serials_inThisPage2 = new ArrayList<>();
                    pageSize2 = getNextPageSize(pageSize2, 2);
                }
            }
            if (workIdsPage3 != null) {
                serials_inThisPage3.add(n.intValue());
                if (serials_inThisPage3.size() >= pageSize3) {
                    //凑足一组，存pages
                    workIdsPage3.add(serials_inThisPage3);
                    //准备下一组
                    serials_inThisPage3 = new ArrayList<>();
                    pageSize3 = getNextPageSize(pageSize3, 3);
                }
            }
        }
        //最后一组
        if (workIdsPage2 != null && !serials_inThisPage2.isEmpty()) {
            workIdsPage2.add(serials_inThisPage2);
        }
        if (workIdsPage3 != null && !serials_inThisPage3.isEmpty()) {
            workIdsPage3.add(serials_inThisPage3);
        }
        //--------------------------------------------------
        if (QinbiGlobal.pageDataLogEnable) log.debug("<%s> fillworkSerialsPageData:\n(%s)\n(%s)",
                ownerId, workIdsPage2,workIdsPage3);
    }
    /**
     * Uses one column and no rounding. The compound *= truncates to int, so page sizes run 10, 12,
     * 14, 16, 19, 22, 26…
     */
    public static void fillworkSerialsPageData_1col(Object ownerId, List<Number> datas, List<List<Integer>> workIdsPage) {
        int pageSize = 10;
        List<Integer> serials_inThisPage = new ArrayList<>();

        for (Number n : datas) {
            serials_inThisPage.add(n.intValue());
            if (serials_inThisPage.size() >= pageSize) {
                //凑足一组，存pages
                workIdsPage.add(serials_inThisPage);
                //准备下一组
                serials_inThisPage = new ArrayList<>();
                pageSize *=1.2;
            }
        }
        //最后一组
        if (!serials_inThisPage.isEmpty()) {
            workIdsPage.add(serials_inThisPage);
        }
        //--------------------------------------------------
        if (QinbiGlobal.pageDataLogEnable) log.debug("<%s> fillworkSerialsPageData_1col:\n(%s)",
                ownerId, workIdsPage);
    }
    /**
     * Grows by 20% (truncated), then rounds up to the next multiple of mod. Example: 21 with mod 3
     * gives 25, which becomes 27. A mod of 0 throws ArithmeticException.
     */
    public static int getNextPageSize(int pageSizeNow, int mod) {
        int nextSize = (int) (pageSizeNow * 1.2);
        int yushu = nextSize % mod;
        return yushu == 0 ? nextSize : nextSize + (mod - yushu);
    }
    /**
     * Returns the id next to idx in the chosen direction, or 0 at either end. For Previous, 0 is
     * also returned when idx is out of range.
     */
    public static int getMtmxWorks_NextPrevious_a(int [] workids,int idx, QinbiConst.PreviousNext n_p){
        switch (n_p){
            case Next:
                if(idx<workids.length-1){
                    return workids[idx+1];
                }
                return 0;
            case Previous:
                if(idx>0 && idx<workids.length){
                    return workids[idx-1];
                }
                return 0;

            default:
                log.error("getMtmxWorks_NextPrevious_a:"+n_p);
        }
        return 0;
    }
    //------------------------------------------------------------------------------------------
    public static PageStartEnd getPageStartEnd(int rowWidth, int pageNo){
        int page0_size = rowWidth<3?20:rowWidth*10;
        PageStartEnd pse = new PageStartEnd(rowWidth, 0,0,page0_size);

        for(int i=1;i<=pageNo;i++){
            pse.pageNo = i;
            pse.startIdx += pse.pageSize;
            pse.pageSize = getNextPageSize(pse.pageSize,rowWidth);
        }
        return pse;
    }
    //------------------------------------------------------------------------------------------
    public static QinbiConst.QinbiRedPkgState parseRedPkgState(String redPkgState){
        try {
            return QinbiConst.QinbiRedPkgState.valueOf(redPkgState);

        } catch (Exception ex) {
            log.error("parseRedPkgState err:"+ex.getMessage(),ex);
            return QinbiConst.QinbiRedPkgState.Unknown;
        }
    }
    public static QinbiConst.QinbiRedPkgType parseRedPkgType(String redPkgType){
        try {
            return QinbiConst.QinbiRedPkgType.valueOf(redPkgType);

        } catch (Exception ex) {
            log.error("parseRedPkgType err:"+ex.getMessage(),ex);
            return QinbiConst.QinbiRedPkgType.None;
        }
    }
    /**
     * Its fallback is a real mode, MtmxUser, rather than an Unknown value.
     */
    public static QinbiConst.ShareRedPkgEnableMode parseShareRedPkgEnableMode(String redPkgType){
        try {
            return QinbiConst.ShareRedPkgEnableMode.valueOf(redPkgType);

        } catch (Exception ex) {
            log.error("parseShareRedPkgEnableMode err:"+ex.getMessage(),ex);
            return QinbiConst.ShareRedPkgEnableMode.MtmxUser;
        }
    }
    public static QinbiConst.QinbiFinActState parseFinActState(String finActState){
        try {
            return QinbiConst.QinbiFinActState.valueOf(finActState);

        } catch (Exception ex) {
            log.error("parseFinActState err:"+ex.getMessage(),ex);
            return QinbiConst.QinbiFinActState.Unknown;
        }
    }
    public static QinbiConst.MtmxOrderState parseOrderState(String orderState){
        try {
            return QinbiConst.MtmxOrderState.valueOf(orderState);

        } catch (Exception ex) {
            log.error("parseOrderState err:"+ex.getMessage(),ex);
            return QinbiConst.MtmxOrderState.Unknown;
        }
    }
    //------------------------------------------------------------------------------------
    public static List<MtmxCommentParaBean> parseCommentPara(String text){
        List<MtmxCommentParaBean> paraBeanList = new ArrayList<>();
        int ptr = 0;
        while (true) {
            MtmxCommentParaBean pbean = parseComment_seg(text,ptr);
            if(pbean==null){
                return paraBeanList;
            }
            ptr=pbean.getEndIdx();
            paraBeanList.add(pbean);
        }
    }
    private static MtmxCommentParaBean parseComment_seg(String text,int ptr){

        // Both markers are searched from ptr on their own. If a "}____" comes before the next
        // "____{", parsing stops, even when a whole segment follows later.
        int startIdx = text.indexOf("____{",ptr);
        int endIdx = text.indexOf("}____",ptr);
        if(startIdx==-1||endIdx<=startIdx){
            return null;
        }
        // Example: "____{tag##1,2}____" gives raw "tag##1,2", head "tag" and parameters ["1","2"].
        // Any text after a second "##" is dropped.
        String t1 = text.substring(startIdx+5, endIdx);
        String[] t2 = t1.split("##");
        String[] t3 = t2.length>1?t2[1].split(","):new String[0];

        // endIdx+5 is the index just past "}____", which becomes the next scan start.
        return new MtmxCommentParaBean(startIdx,endIdx+5 ,t1,t2[0],t3);
    }
    //------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------
}
