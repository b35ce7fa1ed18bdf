package com.dormelio.agent.wfutil.mail;

import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 通过SMTP发送一封邮件：正文为纯文本或HTML，可带附件；validate 时以用户名和口令登录SMTP服务器。
 */
public class BcaSmtp {
	final Log log = LogFactory.getLog();

	private String from = "";
	private String displayName = "";
	private String to = "";
	private String smtpServer = "";
	private int smtpPort;
	private boolean validate;
	private String userName = "";
	private String password = "";
	private String subject = "";
	private String content = "";
	private boolean htmlFormat;
	private final List<String> attachFiles = new ArrayList<String>();

	/**
	 * 收件人可有多个，以逗号或分号分隔。端口为0时用25。失败时返回失败及原因。
	 */
	public Ret send() {
		try {
			Properties props = new Properties();
			props.setProperty("mail.smtp.host", smtpServer);
			props.setProperty("mail.smtp.port", Integer.toString(smtpPort == 0 ? 25 : smtpPort));
			props.setProperty("mail.smtp.auth", Boolean.toString(validate));
			Session session = Session.getInstance(props, !validate ? null : new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(userName, password);
				}
			});

			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(from, displayName, "UTF-8"));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to.replace(';', ',')));
			msg.setSubject(subject, "UTF-8");
			msg.setSentDate(new Date());

			MimeMultipart mp = new MimeMultipart();
			MimeBodyPart body = new MimeBodyPart();
			if (htmlFormat) {
				body.setContent(content, "text/html;charset=UTF-8");
			} else {
				body.setText(content, "UTF-8");
			}
			mp.addBodyPart(body);
			for (String fn : attachFiles) {
				MimeBodyPart att = new MimeBodyPart();
				att.attachFile(fn);
				att.setFileName(MimeUtility.encodeText(new File(fn).getName(), "UTF-8", null));
				mp.addBodyPart(att);
			}
			msg.setContent(mp);

			Transport.send(msg);
			log.info("mail <%s> sent to <%s> by %s:%d", subject, to, smtpServer, smtpPort);
			return Ret.getSuccessRet();
		} catch (Exception ex) {
			log.error(String.format("send mail <%s> to <%s> error: %s", subject, to, ex.toString()), ex);
			return Ret.getFailureRet(ex.toString());
		}
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public void setSmtpPort(int smtpPort) {
		this.smtpPort = smtpPort;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHtmlFormat(boolean htmlFormat) {
		this.htmlFormat = htmlFormat;
	}

	public void addAttachfile(String fileName) {
		attachFiles.add(fileName);
	}
}
