package com.dormelio.agent.shell.ftp.logbeans;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * FTP上传文件的业务日志：字段与下载相同（远程文件名、本地文件名、传输类型）。
 */
@XmlRootElement
public class FtpSend_LogBean extends FtpRecv_LogBean {
}
