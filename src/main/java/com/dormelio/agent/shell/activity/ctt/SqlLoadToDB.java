/*
 * Generates and runs bulk-load scripts for a single day. SqlLoadData first writes one control file
 * per business key; each appends pipe-delimited rows into a table named from the prefix, the key
 * and the day's first six digits. It then scans the data folder for files whose names contain the
 * day and start with a key, and writes one sqlldr line per match into a batch file. Finally it
 * runs that file through cmd.exe and waits for it to finish. The constructor fixes the paths,
 * login and column list, while dayStr is only carried for callers.
 */
package com.dormelio.agent.shell.activity.ctt;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.io.FileOutputStream;

public class SqlLoadToDB {
    private String dataFileFolder;   //数据文件的输出路径
    private String controlFileFolder;  //数据控制文件的输出路径
    private String commandFileFolder;  //批处理命令文件的输出路径
    private String dbSid;          //数据库实例
    private String userName;       //数据库账号名
    private String password;       //数据库账号密码
    private String busiKey;        //不同的业务数据标识
    private String fields;         //文件数据对应的列字段
    private String tablePreStr;

    // 要装载的数据时间
    private String dayStr = null;

    public SqlLoadToDB(String dataFileFolder, String controlFileFolder, String commandFileFolder,
                       String dbSid, String userName, String password, String busiKey, String fields,
                       String tablePreStr) {

        this.dataFileFolder = dataFileFolder;
        this.controlFileFolder = controlFileFolder;
        this.commandFileFolder = commandFileFolder;
        this.dbSid = dbSid;
        this.userName = userName;
        this.password = password;
        this.busiKey = busiKey;
        this.fields = fields;
        this.tablePreStr = tablePreStr;


    }

    /**
     * dayStr is null until this is called, and ShellAct_RailSqlLoader treats null or empty as
     * yesterday.
     */
    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public String getDayStr() {
        return dayStr;
    }


    static Log log = LogFactory.getLog();

    public boolean SqlLoadData(String day_str) {
        boolean doFlag = false;

        // Only all-digit strings pass. A digit string shorter than six characters still passes
        // here, but substring(0, 6) below then throws, and the catch turns that into false.
        if (day_str == null || !day_str.matches("\\d+")) {
            log.error("invalid load day: " + day_str);
            return doFlag;
        }

        try {
            // Keys are split on commas without trimming, so any spaces stay part of the
            // control-file names and of the file-name prefix match.
            String[] busiKeys = busiKey.split(",");
            StringBuffer control_sql = new StringBuffer();

            //首先生成各业务的控制文件
            if (SGlobal.debugLogEnable)
                log.debug("生成各业务的控制文件");
            for (int i = 0; i < busiKeys.length; i++) {

                FileOutputStream out = new FileOutputStream(
                        controlFileFolder + "/control" + busiKeys[i] + ".ctl");
                // One buffer is reused: it is reset for each key's control file, and reset again
                // below for the batch script.
                control_sql.setLength(0);
                control_sql.append("load data\n");
                control_sql.append("append\n");
                // Hyphens in the key become underscores. For example, prefix "T", key "a-b" and
                // day "12345678" give table T_a_b_123456.
                control_sql.append("into table " + tablePreStr + "_" + busiKeys[i].replaceAll("-", "_")
                        + "_" + day_str.substring(0, 6));
                control_sql.append("\n");
                control_sql.append("fields terminated by \"|\"\n");
                control_sql.append("(" + fields + ")\n");
                out.write(control_sql.toString().getBytes());
                out.close();

            }
            if (SGlobal.debugLogEnable)
                log.debug("生成sqlload批处理文件");

            control_sql.setLength(0);
            File dataFile = new File(dataFileFolder);
            File[] files = dataFile.listFiles();
            if (files == null) {
                log.error("cannot list data folder: " + dataFileFolder);
                return doFlag;
            }
            // curretKey is reset after each use, so a file that matches the day but no key adds no
            // line.
            String curretKey = "";
            for (int i = 0; i < files.length; i++) {
                // A file qualifies if its name contains the day string anywhere and starts with a
                // key. The first listed key that matches wins, so with keys "a" and "ab" a file
                // named "ab…" is loaded with control file "a".
                if (files[i].getName().indexOf(day_str) != -1) {
                    for (int j = 0; j < busiKeys.length; j++) {
                        if (files[i].getName().startsWith(busiKeys[j])) {
                            curretKey = busiKeys[j];
                            break;
                        }
                    }
                    if (!curretKey.equals("")) {
                        control_sql.append("sqlldr " + userName + "/" + password + "@" + dbSid);
                        control_sql.append(" control=" + controlFileFolder + "/control" + curretKey + ".ctl");
                        // File.toString gives the file's path, which is inserted in single quotes
                        // as the data argument.
                        control_sql.append(" data='" + files[i] + "'\n");
                        curretKey = "";
                    }
                }
            }
            // The script ends with exit so the command shell closes after the last load line.
            control_sql.append("exit\n");
            FileOutputStream out = new FileOutputStream(
                    commandFileFolder + "/load_data" + day_str + ".bat");
            out.write(control_sql.toString().getBytes());
            out.close();
            Runtime runtime = Runtime.getRuntime();

            // waitFor blocks until the batch finishes, and only exit value 0 counts as success.
            Process process = runtime.exec("cmd.exe /c " + commandFileFolder + "/load_data" + day_str + ".bat");
            process.waitFor();
            if (process.exitValue() == 0) {
                doFlag = true;
            }
        } catch (Exception e) {
            // Any I/O, process or indexing exception is printed and the method returns false.
            e.printStackTrace();
        }

        return doFlag;
    }
}
