/*
 * Wraps one stored mail account, giving it a per-account attachment folder under the configured
 * mail attachment root and a sender string for outgoing headers. The account name is turned into a
 * file-name-safe folder name, and the folder is created on disk. checkAttatchDir must run before
 * getAttatchDir returns anything but the empty string.
 */
package com.dormelio.agent.wfutil.mail;

import com.dormelio.agent.wfutil.BcaUtil;
import com.dormelio.agent.wfutil.mail.po.MailAccount;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;

public class MailAccountBo {
    Log log = LogFactory.getLog();
    public final MailAccount po;
    String attatchDir = "";

    public MailAccountBo(MailAccount po) {
        this.po = po;
    }

    public void checkAttatchDir() {
        BcaUtil app = (BcaUtil) BcaUtil.getApp();
        attatchDir = app.cfg.getCfgBean().getMailAttachDir()
                + File.separator + Stringtool.maskCharsToFilenameFormat(po.getAccountName(), "_");
        Filetool.createPaths(attatchDir);
        log.info("邮箱<%s>的附件存放目录:%s", po.getAccountName(), attatchDir);
    }

    public String getAttatchDir() {
        return attatchDir;
    }

    public String getMailFrom() {
        // Display name and address form a single header value, e.g. sender "Sales" and address X
        // give "Sales<X>".
        return po.getSenderName() + '<' + po.getEmailAddr() + '>';
    }

    @Override
    public String toString() {
        return "MailAccountBo{" + po + '}';
    }
    
}
