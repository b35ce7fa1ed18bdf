package com.dormelio.agent.cmall.act.regclient;

public interface RechargeStatus {
   final public static byte
	   FAILPWD = 0x00, //密码失效
	   SUCCESS = 0x01, //充值成功
	   COMMIT = 0x02, //充值已经提交
	   FAILFAVE = 0x03, //面额错误
	   FAILSYSTEM = 0x04, //系统繁忙
	   NO_TEMPLET = 0x05, //没有对应模板
	   PWDUSED = 0x06, //密码异常
	   WRONGNUMBER = 0x07, //充值失败
	   WAIT = 0x08, //待充值
	   RECHARGEING = 0x09, //充值中
	   FAIL_READ = 0x29; //充值异常

   /**
    * Indexed by status code 0x00 to 0x09. FAIL_READ (0x29) has no title.
    */
   final public static String[] STATUS_TITLE = {"卡密无效", "已成功","已受理", "面额错误",
   "系统繁忙", "没有对应模板","卡密异常", "充值失败", "待充值", "充值中"};
   ;
}
