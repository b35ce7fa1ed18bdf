/*
 * Sends SMS messages by rendering a configured Velocity SQL template and executing it against a
 * database pool. init builds the pool from the alias and connection settings in WfUtilCfgBean and
 * compiles the template, and sendSms needs both, so init must run first. Each call escapes single
 * quotes in the text fields, then renders and executes one SQL statement per recipient on a single
 * connection. It commits once at the end.
 */
package com.dormelio.agent.wfutil.activity.sms;

import com.dormelio.agent.wfutil.WfUtilCfgBean;
import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.tools.Htool;
import com.dormelio.pub.tools.Templtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.Template;

/**
 * 通过执行指定的SQL语句来完成消息发送
 *
 */
public class SmsImpl_bySQL implements I_SendSMS {

  final Log log = LogFactory.getLog();
  final WfUtilCfgBean cfgBean;
  C3p0_onBca c3p0;
  /**
   * Template errors collect in this shared buffer; sendSms clears it at the start of each call.
   */
  final StringBuffer errInfo = new StringBuffer();
  private Template sqlTemplate = null;

  public SmsImpl_bySQL() {
    cfgBean = WfUtilCfgBean.getInst();
  }

  @Override
  public void init() {
    c3p0 = C3p0_onBca.getC3p0(cfgBean.getSms_dbalias());
    try {
      Properties p = new Properties();
      p.setProperty("c3p0.driverClass", cfgBean.getSms_sql_driver_class());
      p.setProperty("c3p0.jdbcUrl", cfgBean.getSms_sql_url());
      p.setProperty("c3p0.user", cfgBean.getSms_sql_username());
      p.setProperty("c3p0.password", cfgBean.getSms_sql_sql_password());
      p.setProperty("c3p0.maxStatements", Integer.toString(cfgBean.getSms_sql_poolsize()));
      // A failure here is only logged, so init still goes on to compile the template.
      c3p0.load(p);
    }
    catch (Exception ex) {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
    }

    sqlTemplate = Templtool.createVelocityTemplate(cfgBean.getSms_sql(), errInfo);
  }

  /**
   * 批量发送手机短信，sendSms仅完成信息的发送
   *
   * 而不进行身份的检测、消息聚合、是否进入发送流程由上层进行处理，
   *
   * @param called       收信号码，多号码时通过逗号分隔
   * @param message      信息，暂不进行加密
   * @param caller       发信号码
   * @param chargePhone  计费号码
   * @param sign         签名
   * @param priority     优先级
   * @return 发送结果
   */
  @Override
  public Ret sendSms(String called, String message, String caller, String chargePhone, String sign,
                     int priority) {

    // The recipient list comes from the shared WfUtilConfig parser; an empty list fails before any
    // connection is taken.
    List<String> calledList = WfUtilConfig.getConfig().parseSmsCalled(called);
    if (calledList.isEmpty()) {
      return Ret.getFailureRet("calledList is empty:" + called);
    }

    Connection c = c3p0.getConnection();
    if (c == null) {
      return Ret.getFailureRet("connection null");
    }

    try {
      errInfo.setLength(0);
      // The map is built once and only the called key is overwritten inside the loop, so every
      // recipient gets the same content, caller, chargePhone, sign and priority.
      Map<String, Object> m = new HashMap<>();
      m.put("content", message.replace("'", "''"));       //转义单引号
      m.put("caller", escapeQuote(caller));
      m.put("chargePhone", escapeQuote(chargePhone));
      m.put("sign", escapeQuote(sign));
      m.put("priority", priority);

      Statement stmt = c.createStatement();

      //逐个号码生成SQL并执行
      for (String realCalled : calledList) {
        m.put("called", escapeQuote(realCalled));
        String sql = Templtool.createCodeByTemplate(sqlTemplate, m, errInfo);
        if (SGlobal.debugLogEnable) {
          log.debug("sendSms:%s", sql);
        }
        stmt.execute(sql);
      }
      // There is a single commit after all recipients; if any statement throws, the commit is
      // skipped and a failure Ret carries the exception message.
      c.commit();
      return Ret.getSuccessRet();
    }
    catch (Exception ex) {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
      return Ret.getFailureRet(ex.getMessage());
    }
    finally {
      Htool.closeConnection(c);
    }
  }

  /**
   * Doubles each single quote for use inside SQL string literals, so O'Neil becomes O''Neil; null
   * stays null.
   */
  private static String escapeQuote(String s) {
    return s == null ? null : s.replace("'", "''");
  }

}
