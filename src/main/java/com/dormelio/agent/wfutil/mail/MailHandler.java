/*
 * Polls POP3 inboxes for the configured accounts, stores each new message as a MailRecvBox row and
 * writes its attachments to disk. init loads the highest stored serial into recvPtr and fills
 * accountMap, creating each account's attachment folder, so it must run before startRecvThreads.
 * Each enabled account's task repeatedly sleeps and then calls recvNewMail. That method finds the
 * last stored Message-ID in the inbox and passes each later message to updateRecvInfo, which
 * extracts headers, attachments and text, advances the account pointer and saves the row. recvPtr
 * and psApi are shared by all account tasks.
 */
package com.dormelio.agent.wfutil.mail;

import com.dormelio.agent.wfutil.BcaUtil;
import com.dormelio.agent.wfutil.mail.po.MailAccount;
import com.dormelio.agent.wfutil.mail.po.MailRecvBox;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.sun.mail.pop3.POP3Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.hibernate.Hibernate;

public class MailHandler {

    final Log log = LogFactory.getLog();

    /**
     * Lazily created under the class lock in getInst, so every caller gets the same handler and
     * the same accountMap.
     */
    private static MailHandler inst = null;

    private BcaUtil app;
    private PersistClientApi psApi;

    /**
     * Used only by init; updateRecvInfo declares its own Ret because account tasks can run at the
     * same time.
     */
    final Ret ret = new Ret();
    /**
     * Holds the last serial handed out; incrementAndGet gives each stored message a distinct
     * serial across all accounts, e.g. a stored maximum of 41 makes the next message 42.
     */
    final AtomicLong recvPtr = new AtomicLong(0);
    /**
     * Keyed by account name, so two records with the same name leave only the one loaded last.
     */
    final Map<String, MailAccountBo> accountMap = new ConcurrentHashMap<>();
    String mailAttachDir = "./mail/attach";

    public static synchronized MailHandler getInst() {
        if (inst == null) {
            inst = new MailHandler();
        }
        return inst;
    }

    private MailHandler() {
    }

    public void init() {
        app = (BcaUtil) BcaUtil.getApp();
        psApi = app.getEmbededPsApi();

        mailAttachDir = app.cfg.getCfgBean().getMailAttachDir();
        Filetool.createPaths(mailAttachDir);

        int handle = psApi.getHandle("bca", ret);
        // On failure init returns early with accountMap empty, so startRecvThreads then schedules
        // nothing.
        if (handle < 0) {
            log.error("getHandle=%d:%s", handle, ret);
            return;
        }
        try {
            //1 初始化邮箱接收指针
            String hql = String.format("Select max(t.mailRecvSerial) from %s t", MailRecvBox.class.getName());
            Number maxSerial = (Number) psApi.hqlQuery_uniqueResult(handle, hql, ret);
            // max() yields null on an empty table, leaving recvPtr at 0 so the first serial is 1.
            if (maxSerial != null) {
                recvPtr.set(maxSerial.longValue());
            }
            //2 初始化邮箱地址和附件存放目录
            hql = String.format("from %s t", MailAccount.class.getName());
            List<MailAccount> datas = psApi.hqlQuery(handle, hql, ret);
            if (datas != null) {
                for (MailAccount mailAccount : datas) {
                    MailAccountBo bo = new MailAccountBo(mailAccount);
                    bo.checkAttatchDir();
                    accountMap.put(mailAccount.getAccountName(), bo);
                }
            }
        } catch (Exception ex) {
            log.error("init err:" + ex.getMessage(), ex);
        } finally {
            // The handle is released even when a query throws.
            psApi.freeHandle(handle, ret);
        }

    }

    private void recvNewMail(MailAccountBo account) throws NoSuchProviderException, MessagingException {
        Properties props = new Properties();
        Session session = Session.getInstance(props);
        Store store = session.getStore("pop3");
        // A port of 0 counts as unset and falls back to 110, the standard POP3 port.
        store.connect(account.po.getPop3Server(), account.po.getPop3Port() == 0 ? 110 : account.po.getPop3Port(),
                account.po.getPop3Id(), account.po.getPassword());
        Folder folder = null;
        try {
            folder = store.getFolder("INBOX");
            // READ_WRITE is needed so DELETED flags can be set and then expunged by close(true).
            folder.open(Folder.READ_WRITE);

            //1 从POP3服务器上拉取的信件
            Message[] message = folder.getMessages();

            //2 构造接收指针，从后往前搜索当前接收指针位置
            int newIdx = 0;
            // With no stored pointer, or a pointer no longer found in the inbox, newIdx stays 0
            // and the whole inbox is processed. Otherwise processing starts just after the match,
            // e.g. 5 messages with the pointer at index 2 give newIdx 3, so indexes 3 and 4 are
            // handled.
            if (!Stringtool.isStringEmpty(account.po.getRecvMessageIdPtr())) {
                for (int i = message.length - 1; i >= 0; i--) {
                    MimeMessage msg = (MimeMessage) message[i];
                    if (Toolfunc.isObjectEquals(msg.getMessageID(), account.po.getRecvMessageIdPtr(), true)) {
                        newIdx = i + 1;
                        break;
                    }
                }
            }

            //3 处理接收的邮件
            for (; newIdx < message.length; newIdx++) {   //遍历信件，从上至下接收
                POP3Message msg = (POP3Message) message[newIdx];
                // Messages already flagged DELETED are skipped but still invalidated below.
                if (!msg.isSet(Flags.Flag.DELETED)) {
                    log.debug("收到新邮件:<%d>", newIdx + 1);
                    //如果需要可以删除指定邮件，未存入库的邮件留在服务器上
                    if (updateRecvInfo(newIdx, account, msg) && account.po.isMailDeleteEnable()) {
                        //将邮件打上删除标记
                        msg.setFlag(Flags.Flag.DELETED, true);
                    }
                }
                //释放邮件缓存的数据
                msg.invalidate(true);
            }
        } finally {
            try {
                if (folder != null && folder.isOpen()) {
                    // close(true) expunges the messages flagged DELETED above.
                    folder.close(true);
                }
            } finally {
                // The nested finally closes the store even if closing the folder throws.
                store.close();
            }
        }
    }

    /**
     * Returns true only when the final Ret reports success. The serial is taken before anything is
     * written, so a failed save leaves a gap in the serials.
     */
    private boolean updateRecvInfo(int idx, MailAccountBo account, POP3Message msg) throws MessagingException {
        //1 从POP收取的邮件信息
        MailRecvBox recvPo = new MailRecvBox();
        recvPo.setMailRecvSerial(recvPtr.incrementAndGet());
        recvPo.setMessageId(msg.getMessageID());
        recvPo.setAccountName(account.po.getAccountName());
        // The subject is cut to 200 characters and the attachment list to 1000 to fit the stored
        // columns.
        recvPo.setSubject(Stringtool.getLeftSubstr(msg.getSubject(), 200));

        recvPo.setMailSize(msg.getSize());
        recvPo.setMailSizeT(Filetool.getFileSizeString(msg.getSize()));
        recvPo.setMsgFrom(getNameAndAddr(msg.getFrom()));
        recvPo.setMsgTo(getNameAndAddr(msg.getRecipients(Message.RecipientType.TO)));
        recvPo.setCopyTo(getNameAndAddr(msg.getRecipients(Message.RecipientType.CC)));
        recvPo.setSendTime(getSendTime(msg));
        recvPo.setRecvTime(Timetool.getSysTimestamp());

        // Attachments are written to disk before the database update, in a folder named after this
        // message's serial.
        String attatchFiles = saveAttachMent(account, recvPo.getMailRecvSerial(), msg);
        recvPo.setAttatchList(Stringtool.getLeftSubstr(attatchFiles, 1000));

        String content = getMailContent(msg);
        recvPo.setMailContent(content);

        //2 保存邮件信息到DB
        Ret ret = new Ret();
        int handle = psApi.getHandle("bca", ret);
        if (handle < 0) {
            log.error("getHandle=%d:%s", handle, ret);
            return false;
        }
        try {
            //2.1 通过hql把账户信息表中的接收指针提前，以更新到当前收取的这封邮件
            String hql = String.format("update %s t set t.recvMessageIdPtr=? where t.accountName=?", MailAccount.class.getName());
            HqlParameters params = new HqlParameters();
            params.addParameter(Hibernate.STRING, msg.getMessageID());
            params.addParameter(Hibernate.STRING, account.po.getAccountName());
            psApi.hqlUpdate(handle, hql, params, ret);

            //2.2 保存邮件po
            psApi.updatePo(handle, PoUpdateAction.Save, recvPo, ret);

            //2.3 更新bo中的接收指针字段
            account.po.setRecvMessageIdPtr(msg.getMessageID());
            // The Ret reflects the last calls made, so this reports whether the save succeeded.
            return ret.isRetSuccess();
        } catch (Exception ex) {
            log.error("init err:" + ex.getMessage(), ex);
            return false;
        } finally {
            psApi.freeHandle(handle, ret);
        }
    }

    /*
        启动收件线程
     */
    public void startRecvThreads() {
        // Each enabled account gets one task, which polls only that account.
        for (final MailAccountBo account : accountMap.values()) {
            // A per-account try keeps one account's failure from stopping the others being
            // scheduled.
            try {
                if (account.po.isWorkEnable()) {
                    Wftool.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            log.info("MailHandler<" + account.po.getAccountName() + "> thread start:" + Timetool.getSysTimeString());
                            // The loop sleeps before each poll, so the first poll comes one
                            // interval after start. The interval is reread on every pass, so a
                            // config change applies from the next sleep.
                            while (app.isRunning()) {
                                try {
                                    // An interrupt only cuts the sleep short; the loop keeps
                                    // running while the app runs.
                                    Thread.sleep(app.cfg.getCfgBean().getMailRecvSleepLen());
                                } catch (InterruptedException ex) {
                                }
                                try {
                                    // Any receive failure is logged and the account is polled
                                    // again after the next sleep.
                                    recvNewMail(account);
                                } catch (Exception ex) {
                                    log.error("recvNewMail<" + account.po.getAccountName() + ">:" + ex.getMessage(), ex);
                                }
                            }
                            log.info("MailHandler<" + account.po.getAccountName() + "> thread end:" + Timetool.getSysTimeString());
                        }
                    });
                }
            } catch (Exception ex) {
                log.error("recvNewMail<" + account.po.getAccountName() + ">:" + ex.getMessage(), ex);
            }
        }
    }

    /*
        获取邮件相关信息的方法
     */
    public String getNameAndAddr(Address[] a) throws MessagingException {

        // Assumes the headers parsed as InternetAddress; a missing header arrives as null and
        // yields "".
        InternetAddress[] address = (InternetAddress[]) a;
        if (address == null) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();

        for (InternetAddress iaddr : address) {
            String addrStr = iaddr.getAddress();
            if (addrStr == null) {
                addrStr = "";
            }
            String personal = iaddr.getPersonal();
            if (personal == null) {
                personal = "";
            }
            // Entries are appended without a separator, e.g. personal "Sales" with address X gives
            // "Sales<X>", and a missing personal gives "<X>".
            String nameAddr = personal + "<" + addrStr + ">";
            sb.append(nameAddr);
        }

        return sb.toString();
    }

    public Timestamp getSendTime(POP3Message msg) throws MessagingException {
        Date senddate = msg.getSentDate();
        // A message without a Date header has no send time, stored as null.
        if (senddate == null) {
            return null;
        }
        return new Timestamp(senddate.getTime());
    }

    public String getMailContent(Part part) {
        try {
            String contenttype = part.getContentType();
            log.debug("邮件内容类型为：" + part.getContentType());
            // A "name" anywhere in the content type, such as a name= or filename parameter, marks
            // the part as a named part, whose text is not used as body.
            int nameindex = contenttype.indexOf("name");

            log.debug("nameindex：" + nameindex);

            boolean conname = false;
            if (nameindex != -1) {
                conname = true;
            }
            
            final StringBuilder bodytext = new StringBuilder();
            if (part.isMimeType("text/*") && !conname) {
                bodytext.append((String) part.getContent());
            } else if (part.isMimeType("multipart/alternative")) {

                Multipart mp = (Multipart) part.getContent();
                // A one-part alternative is taken whatever its type; otherwise only text/plain
                // alternatives are kept and others such as text/html are skipped.
                if (mp.getCount() == 1) {
                    bodytext.append((String) mp.getBodyPart(0).getContent());
                } else {
                    for (int j = 0; j < mp.getCount(); j++) {
                        if (mp.getBodyPart(j).isMimeType("text/plain")) {
                            bodytext.append((String) mp.getBodyPart(j).getContent());
                        }
                    }
                }
            } else if (part.isMimeType("multipart/*") && !part.isMimeType("multipart/alternative")) {
                Multipart multipart = (Multipart) part.getContent();
                int counts = multipart.getCount();
                log.debug("count的值为：" + counts);
                for (int i = 0; i < counts; i++) {
                    bodytext.append(getMailContent(multipart.getBodyPart(i)));
                }
            } else if (part.isMimeType("message/rfc822")) {
                // An attached message is parsed as if it were a part of this mail.
                bodytext.append(getMailContent((Part) part.getContent()));
            }
            return bodytext.toString();
        } catch (Exception e) {
            log.error("邮件解析错误，无法获得附件结构:" + e.getMessage(), e);
        }
        return "";
    }

    /**
     * Returns the saved file paths concatenated without a separator. Body parts of a multipart are
     * saved when their description is "attachment" or "inline", or when any other non-multipart
     * part has a file name. Nested multiparts are not descended into.
     */
    private String saveAttachMent(MailAccountBo account, long mailRecvSerial, Part part) {
        final StringBuilder sb = new StringBuilder();
        try {
            String fileName = "";
            if (part.isMimeType("multipart/*")) {
                Multipart mp = (Multipart) part.getContent();
                for (int j = 0; j < mp.getCount(); j++) {
                    BodyPart mpart = mp.getBodyPart(j);
                    String disposition = mpart.getDescription();
                    if (disposition != null && (disposition.equals("attachment") || disposition.equals("inline"))) {
                        fileName = mpart.getFileName();
                        // Names containing "gbk" are MIME-decoded here; the other branch decodes
                        // every file name.
                        if (fileName.toLowerCase().indexOf("gbk") != -1) {
                            fileName = MimeUtility.decodeText(fileName);
                        }
                        fileName = getSavableAttatchFile(account, mailRecvSerial, fileName);
                        log.debug("文件路径为1：" + fileName);
                        saveFile(fileName, mpart.getInputStream());
                        sb.append(fileName);
                    } else if (mpart.isMimeType("multipart/*")) {
                        fileName = mpart.getFileName();
                    } else {
                        fileName = mpart.getFileName();
                        if (fileName != null) {
                            fileName = getSavableAttatchFile(account, mailRecvSerial, MimeUtility.decodeText(fileName));
                            saveFile(fileName, mpart.getInputStream());
                            sb.append(fileName);
                        }
                    }
                }
            } else if (part.isMimeType("message/rfc822")) {
                sb.append(saveAttachMent(account, mailRecvSerial, (Part) part.getContent()));
            }
        } catch (Exception e) {
            log.debug("邮件解析错误，无法获得附件结构");
        }
        return sb.toString();
    }

    private void saveFile(String fileName, InputStream in) throws Exception {
        // An empty name means there is nothing to write.
        if (fileName.isEmpty()) {
            return;
        }

        String osName = System.getProperty("os.name");
        if (osName == null) {
            osName = "";
        }

        File strorefile = new File(fileName);

        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            // FileOutputStream replaces any existing file with the same path, so two attachments
            // of one message with the same name keep only the later one.
            bos = new BufferedOutputStream(new FileOutputStream(strorefile));
            log.debug("文件存放路径为：" + strorefile.getAbsolutePath());
            bis = new BufferedInputStream(in);
            int ch;

            // Copies one byte at a time; the buffered streams keep this from hitting the file for
            // every byte.
            while ((ch = bis.read()) != -1) {
                bos.write(ch);
            }
            bos.flush();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            // Rethrown after logging, so saveAttachMent stops at the first failed attachment.
            throw ex;
        } finally {
            // Both streams are closed in the finally block whether the copy succeeded or failed.
            Toolfunc.closeX(bos);
            Toolfunc.closeX(bis);
        }
    }

    private String getSavableAttatchFile(MailAccountBo account, long mailRecvSerial, String fileName) {
        String dir = account.getAttatchDir()
                + File.separator + Timetool.getSysTimeString_yyyymmdd() + "_" + mailRecvSerial;
        Filetool.createPaths(dir);
        // 只取附件名的文件名部分，防止路径穿越
        String path = dir + File.separator + new File(fileName).getName();
        return path;
    }

    /**
     * Returns the live concurrent map, so changes made by callers affect the accounts the handler
     * uses.
     */
    public Map<String, MailAccountBo> getAccountMap() {
        return accountMap;
    }
}
