/*
 * Builds a table cell editor whose editable combo box lists the names of mail accounts with
 * workEnable set. The names are read through the persistence client of the studio app. A blank
 * first entry allows an empty value, and when no handle can be obtained the editor holds only that
 * blank entry.
 */
package com.dormelio.agent.wfutil.estyle;

import com.dormelio.agent.wfutil.mail.po.MailAccount;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.kernel.BcaSuperBean;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.util.WfPropertyView;
import com.dormelio.templ.pub.AbstractStudioApp;
import com.dormelio.templ.pub.I_PropEditStyle;

import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

import org.hibernate.Hibernate;

/**从服务库中获取MailAccount并构建Combobox
 *
 */
public class CellEditor_4_MailAcctSelect
    implements I_PropEditStyle {

  public TableCellEditor getCellEditor() {
    AbstractStudioApp app = AbstractStudioApp.getApp();
    JComboBox comboBox = new JComboBox<>();

    comboBox.addItem("");

    Ret ret = new Ret();

    String hql = String.format("from %s t where t.workEnable=? order by t.accountName", MailAccount.class.getName());

    PersistClientApi api = app.getPersistClientApi();
    int handle = api.getHandle("bca", ret);
    if (handle < 0) {
      return new DefaultCellEditor(comboBox);
    }
    // The MailAccount class is checked as loaded on the handle before the HQL query against it
    // runs.
    api.checkPoClassLoaded(handle, MailAccount.class.getName(), ret);
    HqlParameters p = new HqlParameters();
    p.addParameter(Hibernate.BOOLEAN, true);

    List<MailAccount> list = api.hqlQuery(handle, hql, p, ret);
    if (list != null) {
      for (MailAccount a : list) {
        comboBox.addItem(a.getAccountName());
      }
    }

    // The combo box is editable so a name not in the list can still be typed.
    comboBox.setEditable(true);

    api.freeHandle(handle, ret);

    return new DefaultCellEditor(comboBox);
  }

  public void initEnv(WfFlowBuildRt fvb, BcaSuperBean nodeOrSubj, WfPropertyView pv) {
  }

  /**
   * The edited text is used as the property value unchanged.
   */
  public String getPropValue(String propText) {
    return propText;
  }

}
