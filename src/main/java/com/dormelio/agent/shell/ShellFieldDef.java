/*
 * String keys for the subject id, the action class names and the VN_ variable names, grouped by
 * feature: command line, SQL loader, FTP, file reading, HTTP client, transfer, platform,
 * monitoring, terminals and templates. Each VN_ value repeats the constant's name after the
 * prefix, so VN_command is the string "command". Keys are compared as exact strings, so look-alike
 * names such as fileName and fileNames are different variables. SubjectID_Shell holds the same
 * text, "shell", that Shell returns as its app and RMI name.
 */
package com.dormelio.agent.shell;

import com.dormelio.agent.AgentFieldDef;

/**
 * 本代理所特有的一些域定义（常量）。
 *
 * 这里负责定义本app的所有处理过程中使用的一些域名。
 *
 */
public class ShellFieldDef extends AgentFieldDef{

	//subjectId
	public static final String SubjectID_Shell = "shell";

	//actionClass
	/**
	 * 执行shell命令行的动作代理
	 */
	public static final String AC_Command = "Command";

	/**
	 * 执行sqlldr动作对象的名称。
	 */
	public static final String AC_SQLLDR = "SQLLDR";

	//Variables

	/**
	 * 外部命令行
	 */
	public static final String VN_command ="command";

	/**
	 * 是否创建外部命令行本地文件。
	 *
	 * 有时由于外部命令行太长，可将执行系统命令行的方式改为先创建shell文件，然后调用此文件。
	 */
	public static final String VN_createShellFile="createShellFile";

	/**
	 * 外部命令行的响应信息的预算长度。
	 */
	public static final String VN_maxResponseLen ="maxResponseLen";

	/**
	 * 命令行的启动目录。命令行有时需要在特定目录下执行。
	 */
	public static final String VN_startDir ="startDir";

	/**
	 * 外部命令行可接受运行的最大时长。单位：毫秒。
	 */
	public static final String VN_maxRunLen ="maxRunLen";



	/**
	 * 标准输出信息（字符串）。
	 */
	public static final String VN_response ="response";

	/**
	 * 命令行执行返回的响应的真实长度。
	 */
	public static final String VN_realResponseLen ="realResponseLen";


	/**
	 * 文件名模板。
	 */
	public static final String VN_fileNamePattern="fileNamePattern";

	/**
	 * 目录名称模板
	 */
	public static final String VN_dirPattern="dirPattern";


	/*
	 * SQLLDR
	 *
	 */


	/**
	 * 目标表名称
	 */
	public static final String VN_targetTable ="targetTable";

	/**
	 * 对应目标表的列的名称列表。
	 */
	public static final String VN_colnameList ="colnameList";

	/**
	 * 导入前清空目标表。
	 */
	public static final String VN_clearTargetBeforeLoading ="clearTargetBeforeLoading";


	/*
	 * ftp相关
	 */

	/**
	 * ftp服务端地址。
	 */
	public static final String VN_server = "server";

	/**
	 * ftp服务端port。
	 */
	public static final String VN_port = "port";

	/**
	 * ftp服务端用户名
	 */
	public static final String VN_userid = "userid";

	/**
	 * ftp服务端密码
	 */
	public static final String VN_password = "password";

	/**
	 * 源目录。
	 */
	public static final String VN_sourceFolder = "sourceFolder";

	/**
	 * 目标目录
	 */
	public static final String VN_destFolder = "destFolder";

	/**
	 * 自动删除之前几天的文件。
	 */
	public static final String VN_saveDays=  "saveDays";
	

	/**
	 * sqlloader动作代理时的模板名称定义
	 *
	 * <br/>数据文件所在的基础目录。
	 */
	public static final String VN_dataFileFolder="dataFileFolder";

	/**
	 * sqlloader动作代理时的模板名称定义
	 *
	 * <br/>控制文件所在的根目录。
	 */
	public static final String VN_controlFileFolder="controlFileFolder";

	/**
	 * sqlloader动作代理时的模板名称定义
	 *
	 * <br/>指令文件所在的根目录。
	 */
	public static final String VN_commandFileFolder="commandFileFolder";

	/**
	 * sqlloader动作代理时的模板名称定义
	 *
	 * 临时指定连接ORACLE所使用的DBSID
	 */
	public static final String VN_dbSid="dbSid";

	/**
	 * sqlloader动作代理时的模板名称定义
	 * <br/>加载进oracle所使用的用户名
	 */
	public static final String VN_userName="userName";

	/**
	 * sqlloader动作代理时的模板名称定义
	 * <br/>给本次加载动作定义的keyinfo
	 */
	public static final String VN_busiKey="busiKey";

	/**
	 * sqlloader动作代理时的模板名称定义
	 *
	 */
	public static final String VN_fields="fields";

	/*
	 * 文件读取相关的
	 *
	 */
	public static final String VN_fileName="fileName";

	/**
	 * Key in the file-reading group, declared between VN_fileName and VN_maxLines.
	 */
	public static final String VN_text="text";

	/**
	 * 最大读取的内容长度
	 */
	public static final String VN_maxLines = "maxLines";


	/**
	 * Key "targetFolder", distinct from VN_destFolder and VN_dataFileFolder, which name other
	 * folder variables.
	 */
	public static final String VN_targetFolder = "targetFolder";


	//目录磁盘信息
	/**
	 * 操作系统预算的空闲空间
	 */
	public static final String VN_freeSpace = "freeSpace";
	/**
	 * 目录所能用的空闲空间
	 */
	public static final String VN_usableSpace = "usableSpace";
	/**
	 * 空间总量
	 */
	public static final String VN_totalSpace = "totalSpace";
	
	/**
	 * Proxy key that, with VN_proxyHost and VN_proxyPort, sits just before the HTTP client group.
	 */
	public static final String VN_useProxyFlag = "useProxyFlag";
	
	/**
	 * Paired with VN_proxyPort.
	 */
	public static final String VN_proxyHost = "proxyHost";
	
	/**
	 * Proxy port key, separate from VN_port, which the FTP group defines.
	 */
	public static final String VN_proxyPort = "proxyPort";
	
	
	//--------------------------
	//httpclient相关的变量。
	
	/**
	 * 请求地址。
	 */
	public static final String VN_currentUrl = "currentUrl";
	
	/**
	 * 重定向地址。正常情况下，请求和重定向地址应该是一样的。
	 */
	public static final String VN_forwardUrl = "forwardUrl";
	
	/**
	 * 重定向模式。
	 * 0：一直不重定向
	 * 1：自动判别重定向。
	 * 2：altova重定向。
	 */
	public static final String VN_forwardMode = "forwardMode";
	
	/**
	 * 是否设置相对地址根目录。
	 */
	public static final String VN_setRootAddressEnable = "setRootAddressEnable";
	
	/**
	 * 相对地址根目录。
	 */
	public static final String VN_rootAddress = "rootAddress";
	
	/**
	 * 请求执行后的状态码。
	 */
	public static final String VN_statusCode = "statusCode";
	
	/**
	 * 请求执行后（主要是Get）返回的内容。
	 */
	public static final String VN_htmlSource = "htmlSource"; 
	
	
	/**
	 * 目标服务器地址。
	 */
	public static final String VN_hostName = "hostName";
	
	
	/**
	 * 连接模式。便捷连接或自由连接。
	 */
	public static final String VN_connectMode = "connectMode";
	
	/**
	 * Key "remoteDir" in the HTTP client group, declared after VN_connectMode.
	 */
	public static final String VN_remoteDir = "remoteDir";
	
	/**
	 * 代理类型。
	 */
	public static final String VN_proxyType = "proxyType";
	
	/**
	 * 地址验证模式
	 */
	public static final String VN_proxyAuthRequired = "proxyAuthRequired";
	
	/**
	 * 用户名
	 */
	public static final String VN_proxyAuthUserName = "proxyAuthUserName";
	
	/**
	 * 密码
	 */
	public static final String VN_proxyAuthPassword = "proxyAuthPassword";
	
	/**
	 * 字符集，用于解析html源码。
	 */
	public static final String VN_parserLocale = "parserLocale";
	
	/**
	 * Key "timeoutLen", separate from VN_maxRunLen, VN_maxReplyWaitLen and VN_maxDownloadLen.
	 */
	public static final String VN_timeoutLen = "timeoutLen";



	/*
	 * 上传下载相关的
	 */
	public static final String VN_remoteFileName = "remoteFileName";
	
	/**
	 * Local side of a transfer, paired with VN_remoteFileName under the upload and download
	 * heading.
	 */
	public static final String VN_localFileName = "localFileName";
	
	/**
	 * 传输类型。ascii还是binary（对tar.gz这样的文件而言）。
	 */
	public static final String VN_transferType = "transferType";
	
	//------------------------------------------------------------
	//平台功能相关的。
	/**
	 * 工作目录
	 */
	public static final String VN_dirName = "dirName";
	
	/**
	 * 结果填满信息。
	 * 0：无结果。
	 * 1：新目录下的文件都是满的。
	 * 2：新目录下的文件先有满的，后有不满的。
	 */
	public static final String VN_fullFlag = "fullFlag";
	
	/**
	 * Key "filesList" in the platform group after VN_fullFlag; it is not the same key as
	 * VN_fileNames or VN_filesCount.
	 */
	public static final String VN_filesList = "filesList";

	/**
	 * 业务分组。
	 */
	public static final String VN_businessGrp = "businessGrp";

	/**
	 * 代理（操作）使用的ORACLE数据库的ALIAS。
	 */
	public static final String VN_dbAlias = "dbAlias";

	/**
	 * 本次代理（操作）存入数据库的批次号。
	 */
	public static final String VN_saveBatchId = "saveBatchId";

	
	/**
	 * Count key declared beside VN_filesList in the platform group.
	 */
	public static final String VN_filesCount = "filesCount";
	
	/**
	 * Key "cmdText", a different variable from VN_command.
	 */
	public static final String VN_cmdText = "cmdText";
	
	
	/**
	 * Source half of the VN_sourceFile and VN_destFile pair; both differ from the folder keys
	 * VN_sourceFolder and VN_destFolder.
	 */
	public static final String VN_sourceFile = "sourceFile";
	/**
	 * Destination half of the pair above.
	 */
	public static final String VN_destFile = "destFile";
	
	/**
	 * Key "entryName", declared right after the source and destination file pair.
	 */
	public static final String VN_entryName = "entryName";

	/**
	 * 是否追加模式
	 */
	public static final String VN_appendMode = "appendMode";

	/**
	 * 日志选择模式。分成指定的某个日志文件采集，或者该目录下，最新的、指定名称模式的文件采集模式。
	 */
	//A：该目录下指定时间范围内的文件。
	//B：最新版本的指定日志文件。
	public static final String VN_monitorPickMode = "monitorPickMode";
	
	
	/**
	 * 关键字模式。关键字是有先后顺序的。比如，某文件中有2个关键字，a和b。
	 * 那么，处理该文件时，需要找到文件中出现a，再出现b的上面一段内容。
	 */
	public static final String VN_monitorKeyPatternType = "monitorKeyPatternType"; 
	
	
	/**
	 * 取出模式。
	 */
	public static final String VN_pickLevel = "pickLevel"; 
	
	
	/**
	 * 关键字。多个关键字需要使用;分段存放在该变量中。
	 */
	public static final String VN_keyPattern = "keyPattern";
	
	
	/**
	 * 采集条数限制
	 */
	public static final String VN_itemsLimit = "itemsLimit";
	

	/**
	 * 采集的内容是否写入日志。
	 */
	public static final String VN_logItemsPicked = "logItemsPicked";
	

	/**
	 * 采集的内容。
	 */
	public static final String VN_pickedText = "pickedText";


	/**
	 * 业务标签。
	 */
	public static final String VN_busiLabel = "busiLabel";
	
	
	/**
	 * Key "path", separate from VN_dirName and the folder keys.
	 */
	public static final String VN_path = "path";
	
	/**
	 * Paired with VN_endTime; both follow VN_path.
	 */
	public static final String VN_startTime = "startTime";
	
	public static final String VN_endTime = "endTime";
	
	/**
	 * Key "newFiles", declared after the time pair.
	 */
	public static final String VN_newFiles = "newFiles";
	
	
	/**
	 * Plural key "fileNames", one letter away from VN_fileName, which is a different variable.
	 */
	public static final String VN_fileNames = "fileNames";
	
	
	/**
	 * Key string "fileType_1file_2dir", used exactly as written.
	 */
	public static final String VN_fileType_1file_2dir = "fileType_1file_2dir";
	
	/**
	 * Plural of VN_remoteFileName; the two are separate keys.
	 */
	public static final String VN_remoteFileNames = "remoteFileNames";
	
	/**
	 * Paired with VN_failureFiles; the ...Names variants below are separate keys.
	 */
	public static final String VN_successFiles = "successFiles";
	
	public static final String VN_failureFiles = "failureFiles";

	/**
	 * Name counterparts of VN_successFiles and VN_failureFiles, stored under their own keys.
	 */
	public static final String VN_successFileNames = "successFileNames";
	
	public static final String VN_failureFileNames = "failureFileNames";

	/**
	 * 目标终端的唯一名称。客户端通过名称获取指定终端的实例。
	 */
	public static final String VN_termUniqueName = "termUniqueName";
	
	/**
	 * 终端类型（本代理）。{@link ShellConst.TerminalModel}
	 */
	public static final String VN_termModel = "termModel";
	
	/**
	 * terminal的feedbackpattern。这里只实时传递相关信息。
	 */
	public static final String VN_replyKeywords = "replyKeywords";
	
	
	/**
	 * 服务端响应时长。
	 */
	public static final String VN_maxReplyWaitLen = "maxReplyWaitLen";
	
	/**
	 * 服务端响应信息截取长度。
	 */
	public static final String VN_replyTextTrunLen = "replyTextTrunLen";
	
	/**
	 * 服务端响应到客户端的原始文本。截取到了 VN_replyTextTrunLen指定的长度的内容。
	 */
	public static final String VN_replyText = "replyText";
	
	
	/**
	 * 对必须带\n结尾的telnet命令，其自动追加的内容。
	 */
	public static final String VN_autoAppendStr = "autoAppendStr";
	

	/**
	 * 响应判别为成功的关键字。
	 */
	public static final String VN_successKeyWordOnReply = "successKeyWordOnReply";
	
	
	/**
	 * 服务端响应的原始长度。
	 */
	public static final String VN_replyTextOrigLen = "replyTextOrigLen";
	
	/**
	 * 终端失联时，最大等待时长（毫秒）。
	 */
	public static final String VN_maxWaitLenOnReconnect = "maxWaitLenOnReconnect";
	
	
	
	/**
	 * 终端状态
	 */
	public static final String VN_status = "status";
	
	/**
	 * 是否在断开后自动重连。
	 */
	public static final String VN_autoReconnect = "autoReconnect";
	/**
	 * 端口名称（对com口）。
	 */
	public static final String VN_comPort = "comPort";
	
	/**
	 * comport的其他设置
	 */
	public static final String VN_comSettings = "comSettings";
	
	
	/**
	 * 根据模板组合信息，获取模板的方式。0：指定的唯一模板，1：组合模板
	 */
	public static final String VN_templatePickMode = "templatePickMode";
	

	/**
	 * 生成的模板内容。
	 */
	public static final String VN_sTemplate = "sTemplate";

	/**
	 * 存储的模板其他说明或者注释的变量。
	 */
	public static final String VN_templateComment = "templateComment";

	/**
	 * 创建templateComment的时间。
	 */
	public static final String VN_createdText = "createdText";

	/**
	 * Key "httpURL", not the same variable as VN_currentUrl or VN_forwardUrl.
	 */
	public static final String VN_httpURL = "httpURL";
	
	/**
	 * Key "fileSize", declared between VN_httpURL and VN_maxDownloadLen.
	 */
	public static final String VN_fileSize = "fileSize";
	
	
	/**
	 * 最大允许下载时长
	 */
	public static final String VN_maxDownloadLen = "maxDownloadLen";



}
