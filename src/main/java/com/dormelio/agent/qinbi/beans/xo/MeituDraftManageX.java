/*
 * Wraps a draft record and adds derived behaviour. At construction it fixes two coloured-area
 * thresholds from the draft's colour-area count and global rates. It decides from the draft's age
 * whether the stored new flag should change, and picks a share title and mood text with fallbacks.
 * It fills in a missing image or thumbnail size by downloading the file from a URL built from the
 * configured home, the theme id and the style id, then reading the size from the decoded image.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.QinbiConfigBean;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.MeituDraftManage;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.tools.Httptool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

public class MeituDraftManageX implements I_HasPojo<MeituDraftManage>
{
    protected static final Log log = LogFactory.getLog();

    final MeituDraftManage po;

    /**
     * Both thresholds are fixed at construction, so later changes to the area count or the global
     * rates are not reflected. The int cast truncates: 7 areas at a rate of 0.65 gives 4.55,
     * stored as 4.
     */
    private int minColoredCount_toReleaseWorks = 0;
    private int minColoredCount_toModifyWorks = 0;
    private MtmxDraftCompDirX compDirx;

    public MeituDraftManageX(MeituDraftManage po)
    {
        this.po = po;
        minColoredCount_toReleaseWorks = (int) (po.getColorAreaCount()
                *QinbiGlobalBean.getInst().getMinColoredRate_toReleaseWorks());
        minColoredCount_toModifyWorks = (int) (po.getColorAreaCount()
                *QinbiGlobalBean.getInst().getMinColoredRate_toModifyWorks());
    }

    @Override
    public MeituDraftManage getPojo()
    {
        return po;
    }

    /**
     * Converts the configured days to milliseconds, so 7 days is 604800000 ms. A null draft date
     * counts as time 0, which makes the draft very old. The computed flag is always written to
     * shouldNewFlag, and the method returns true only when it differs from the stored one.
     */
    public boolean isNewFlagShouldChangeNow(AtomicBoolean shouldNewFlag)
    {
        QinbiConfigBean cfgBean = QinbiConfigBean.getConfig();
        long newInterval = cfgBean.getMtmxNewFlagDays() * 24L * 60 * 60 * 1_000;
        long draftTime = po.getDraftDate()==null? 0: po.getDraftDate().getTime();
        boolean newFlag = (System.currentTimeMillis() - draftTime) < newInterval;

        shouldNewFlag.set(newFlag);
        return newFlag != po.isNewFlag();
    }

    public String getShareTitle()
    {
        // A null or empty default title falls back to the draft name. The default mood text below
        // falls back to a text built from the nickname in the same way.
        return po.getDefTitle()!=null && !po.getDefTitle().isEmpty()? po.getDefTitle()
                : po.getDraftName();
    }

    public String getShareMoodText(String wxNickName)
    {
        return po.getDefMoodText()!=null && !po.getDefMoodText().isEmpty()? po.getDefMoodText()
                : wxNickName+"与您分享\n用色彩点亮世界【米涂米秀】";
    }

    /**
     * 检查图片的大小是否精确设置
     */
    public boolean checkImgSizeProp()
    {
        // The image pair and the thumbnail pair are handled separately. A zero in either dimension
        // triggers a download, and a failed download or decode is logged without stopping the
        // other pair. When ImageIO cannot decode the bytes it returns null, and the size stays 0.
        // The result is true when at least one pair was written to po.
        boolean updateReq = false;

        if (po.getImgWidth() == 0 || po.getImgHeight() == 0)
        {
            try
            {
                byte[] fileBytes = Httptool.getImageFromNetByUrl(getMyDraftImg());
                if (fileBytes != null)
                {
                    ByteArrayInputStream is = new ByteArrayInputStream(fileBytes);
                    BufferedImage img = ImageIO.read(is);
                    if (img != null)
                    {
                        po.setImgWidth(img.getWidth());
                        po.setImgHeight(img.getHeight());
                        updateReq = true;
                    }
                    Toolfunc.closeX(is);
                }
            }
            catch (Exception ex)
            {
                log.error("checkSizeProp..1:"+ex.getMessage(), ex);
            }
        }

        if (po.getThumbnailWidth() == 0 || po.getThumbnailHeight() == 0)
        {
            try
            {
                byte[] fileBytes = Httptool.getImageFromNetByUrl(getMyThumbnail());
                if (fileBytes != null)
                {
                    ByteArrayInputStream is = new ByteArrayInputStream(fileBytes);
                    BufferedImage img = ImageIO.read(is);
                    if (img != null)
                    {
                        po.setThumbnailWidth(img.getWidth());
                        po.setThumbnailHeight(img.getHeight());
                        updateReq = true;
                    }
                    Toolfunc.closeX(is);
                }
            }
            catch (Exception ex)
            {
                log.error("checkSizeProp..2:"+ex.getMessage(), ex);
            }
        }

        if (updateReq)
            log.info("checkImgSizeProp(theme:%d, draft:%d) save: %dx%d  %dx%d",
                    po.getThemeId(), po.getStyleId(),
                    po.getImgWidth(), po.getImgHeight(),
                    po.getThumbnailWidth(), po.getThumbnailHeight());
        return updateReq;
    }

    private String getMyDraftImg()
    {
        // The path is home/themeId/styleId/img/styleId.png. The thumbnail URL below has the same
        // path but ends in .jpg.
        return String.format("%s/%d/%d/img/%d.png",
                QinbiConfigBean.getConfig().getDraftUrlHome(),
                po.getThemeId(), po.getStyleId(), po.getStyleId());
    }

    private String getMyThumbnail()
    {
        return String.format("%s/%d/%d/img/%d.jpg",
                QinbiConfigBean.getConfig().getDraftUrlHome(),
                po.getThemeId(), po.getStyleId(), po.getStyleId());
    }

    public boolean isImgSizeRefreshReq()
    {
        // Uses the same zero test that makes checkImgSizeProp download a file.
        return po.getImgWidth() == 0 || po.getImgHeight() == 0
                || po.getThumbnailWidth() == 0 || po.getThumbnailHeight() == 0;
    }

    public int getMinColoredCount_toModifyWorks()
    {
        return minColoredCount_toModifyWorks;
    }

    @Override
    public String toString()
    {
        return "MeituDraftManageX{" +
                "po=" + po +
                '}';
    }

    public int getMinColoredCount_toReleaseWorks()
    {
        return minColoredCount_toReleaseWorks;
    }

    public MtmxDraftCompDirX getCompDirx()
    {
        return compDirx;
    }

    public void setCompDirx(MtmxDraftCompDirX compDirx)
    {
        this.compDirx = compDirx;
    }
}
