/*
 * Runs a bulk database load as a shell activity. runInWorkThread reads folder paths, database
 * login, business keys, a column list, a table prefix and a day expression from the responded
 * variables. It builds a SqlLoadToDB from them and hands it to runProcess. runProcess turns the
 * day expression into one or more yyyyMMdd day strings and calls SqlLoadData once per day,
 * stopping at the first day that fails. It then records "success" or "failure" in runRet and
 * commits, while the other lifecycle hooks are empty or return fixed values.
 */
package com.dormelio.agent.shell.activity.ctt;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.activity.AbstractShellAct;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.util.WfProperties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ShellAct_RailSqlLoader extends AbstractShellAct {
    /**
     * Always returns a failure result whose message names the concrete class, so callbacks routed
     * to this activity are reported as unsupported.
     */
    @Override
    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    protected void runInWorkThread() {
        if (SGlobal.debugLogEnable)
            log.debug("runActivity: %s", this.getClass().getName());

        // These names match the ones registered in setRequestVars, so a rename in one place must
        // be made in the other.
        String dataFileFolder = responsedVarList.getPropValAsString("dataFileFolder");
        String controlFileFolder = responsedVarList.getPropValAsString("controlFileFolder");
        String commandFileFolder = responsedVarList.getPropValAsString("commandFileFolder");
        String dbSid = responsedVarList.getPropValAsString("dbSid");
        String userName = responsedVarList.getPropValAsString("userName");
        String password = responsedVarList.getPropValAsString("password");
        String busiKey = responsedVarList.getPropValAsString("busiKey");
        String fields = responsedVarList.getPropValAsString("fields");
        String tablePreStr = responsedVarList.getPropValAsString(ShellFieldDefExt.VN_tablePreStr);
        String dayStr = responsedVarList.getPropValAsString(ShellFieldDefExt.VN_load_dayStr);

        if (SGlobal.debugLogEnable) {
            log.debug("开始装载数据到数据库中");
        }

        // 启动进程实际进行装载数据文件的操作
        SqlLoadToDB sqlLoad = new SqlLoadToDB(dataFileFolder, controlFileFolder, commandFileFolder, dbSid, userName,
                password, busiKey, fields, tablePreStr);

        // The day expression travels on the loader object, and runProcess reads it back through
        // getDayStr rather than taking it as a parameter.
        sqlLoad.setDayStr(dayStr);

        runProcess(sqlLoad);
    }


    public void runProcess(SqlLoadToDB sqlLoad) {
        // doflag stays true unless a load returns false or date parsing throws.
        boolean doflag = true;
        String load_day_str = "";

        String dayStr = sqlLoad.getDayStr();
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyyMMdd");

        // A null or empty expression loads yesterday only, found by subtracting 24*60*60*1000 =
        // 86,400,000 ms from the current time and formatting the result as yyyyMMdd.
        if ((dayStr == null) || (dayStr.equals(""))) {
            //默认为昨天的时间
            Date yestoday = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
            load_day_str = dateFormater.format(yestoday);
            doflag = sqlLoad.SqlLoadData(load_day_str);
        } else {
            // Without a hyphen the expression is a comma-separated list of day strings; each is
            // trimmed and loaded in order, and the first failure stops the rest.
            if (dayStr.indexOf("-") == -1) {
                String[] dayStrArr = dayStr.split(",");
                for (int i = 0; i < dayStrArr.length; i++) {
                    boolean flag = sqlLoad.SqlLoadData(dayStrArr[i].trim());
                    if (!flag) {
                        doflag = false;
                        break;
                    }
                }
            } else {
                // With a hyphen, the text before the first hyphen is the start day and the text
                // after it is the end day. The loop then steps forward by 86,400,000 ms per
                // iteration.
                String startDayStr = dayStr.substring(0, dayStr.indexOf("-")).trim();
                String endDayStr = dayStr.substring(dayStr.indexOf("-") + 1).trim();
                try {
                    //指定时间段内的数据文件进行装载
                    Date startDay = dateFormater.parse(startDayStr);
                    Date endDay = dateFormater.parse(endDayStr);
                    Date cuuret_day = startDay;
                    // The comparison is <= 0, so the end day is included. If the end day is before
                    // the start day, no load runs and the result stays success.
                    while (cuuret_day.compareTo(endDay) <= 0) {
                        load_day_str = dateFormater.format(cuuret_day);
                        boolean flag = sqlLoad.SqlLoadData(load_day_str);
                        if (!flag) {
                            doflag = false;
                            break;
                        }
                        cuuret_day = new Date(cuuret_day.getTime() + 24 * 60 * 60 * 1000);
                    }

                } catch (Exception e) {
                    // A parse error on either bound, or any exception thrown while loading, ends
                    // the range and marks the run as failed.
                    doflag = false;
                    e.printStackTrace();
                }
            }
        }
        // Only runRet carries the outcome; errInfo is cleared before commitMe.
        runRet = doflag ? "success" : "failure";
        errInfo.setLength(0);
        commitMe();
    }


    /**
     * Registers every variable that runInWorkThread reads back. The last two use the name
     * constants from ShellFieldDefExt.
     */
    public void setRequestVars() {
        requestVarList.add("dataFileFolder");
        requestVarList.add("controlFileFolder");
        requestVarList.add("commandFileFolder");
        requestVarList.add("dbSid");
        requestVarList.add("userName");
        requestVarList.add("password");
        requestVarList.add("busiKey");
        requestVarList.add("fields");
        requestVarList.add(ShellFieldDefExt.VN_tablePreStr);
        requestVarList.add(ShellFieldDefExt.VN_load_dayStr);
    }

    public void buildEnv() {

    }

    public boolean fetchRequestVars() {
        return true;
    }

    public boolean checkEnvExceutable() {
        return true;
    }

    public void beforeCommit() {
    }

    public void afterCommit(Ret commitRet) {
    }

    /**
     * No business log is kept: the parser id is 0 and there is no bean.
     */
    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return null;
    }
}
