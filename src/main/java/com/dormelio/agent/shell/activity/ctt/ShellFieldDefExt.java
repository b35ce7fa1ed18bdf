/*
 * Adds three variable-name constants to ShellFieldDef; the table-prefix and load-day names are the
 * ones ShellAct_RailSqlLoader uses.
 */
package com.dormelio.agent.shell.activity.ctt;

import com.dormelio.agent.shell.ShellFieldDef;

public class ShellFieldDefExt extends ShellFieldDef {
    public static final String VN_tablePreStr	= "tablePreStr";
    public static final String VN_ftp_dayStr	= "ftp_dayStr";
    public static final String VN_load_dayStr	= "load_dayStr";

}
