/*
 * Reads the physical boards, channels, channel groups and their parameters from an IVR host
 * through its client API, lists them as text, and saves them to the IVR resource pool. Detection
 * fills five shared lists, and saving reads them back. Saving keeps only channels inside an
 * optional channel-number range, plus only the parameters of channels actually saved. The
 * incremental checkbox decides whether those lists and the existing registrations are cleared
 * first. A per-reader settings dialog produces a private bean that the next detection passes to
 * the host, and a separate button wipes every device registration through the CMS API.
 */
package com.dormelio.guix.console.ivr.explorer.dev;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.po.IvrChannelPara;
import com.dormelio.agent.ivr.po.IvrGrpPara;
import com.dormelio.agent.ivr.rt.IvrBoardRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.explorer.dev.dlg.DevReaderSetDialog_avaya;
import com.dormelio.guix.console.ivr.explorer.dev.dlg.DevReaderSetDialog_keygoe;
import com.dormelio.guix.console.ivr.tools.Ivr_DevWizTool;
import com.dormelio.pub.tools.Layouttool;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.ProgressbarWindow;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

/**
 * Package-private constructor, so the dialog is opened only from this package; the constructor
 * needs a ready host to fill the reader list and register the per-reader settings dialogs.
 */
public class IvrHost_CheckChannelsDlg extends javax.swing.JDialog {

    /**
     * Shared class-wide logger; the save handler uses it to record the outcome of the host
     * configuration update.
     */
    final static Log log = LogFactory.getLog();

    /**
     * Host whose IP and port form the API URL; the save handler also uses its id to clear that
     * host's channel groups.
     */
    IvrHostRt host;
    /**
     * Maps a reader key, as shown in byApiBox, to a dialog class that must have a public no-arg
     * constructor. The extension-settings button is enabled only when the selected key has an
     * entry here.
     */
    final Map<String, Class> exSetDialogClasses = new HashMap<>();

    /**
     * Builds the widgets first so the fields exist, then connects. If the host is not ready it
     * returns early: the combo keeps the three designer defaults, the start IP keeps its default,
     * and no settings dialogs are registered.
     */
    IvrHost_CheckChannelsDlg(IvrHostRt bean, JFrame parent, boolean modal) {
        super(parent, modal);
        host = bean;
        initComponents();
        hostField.setText(bean.getPojo().getHostIp());
        IvrConsoleApp app = IvrConsoleApp.getApp();
        String url = String.format("//%s:%s/%s", host.getPojo().getHostIp(), host.getPojo().getPort(), "ivr");
        IvrClientApi api = app.getIvrApiProxy().checkIvrApiReadyByUrl(url);
        if (api == null) {
            Wftool.messageDialog(false, "IVR主机未就绪。");
            return;
        }
        // Changing the items fires byApiBoxItemStateChanged while exSetDialogClasses is still
        // empty, so the settings button is disabled until initPrivateDialogRegs re-checks it.
        byApiBox.removeAllItems();
        Ret r = new Ret();
        // A null set leaves the combo empty, and detection then stops with the "no device type
        // selected" message.
        Set<String> apis = api.getKnownApis(r);
        if (apis != null) {
            for (String x : apis) {
                byApiBox.addItem(x);
            }
        }
        IvrConfigBean cfgBean = api.getIvrConfigBean(r);
        // Preselects the reader the host configuration names as default; a non-editable combo
        // ignores a name that is not among its items.
        byApiBox.setSelectedItem(cfgBean.getDefaultPhysicReader());
        String startExtensionIp = Nettool.getMyHostIp();
        int lastDot = startExtensionIp.lastIndexOf('.');
        String ipPrefix = Stringtool.leftSubstr(startExtensionIp, lastDot + 1);
        startExtensionIpField.setText(ipPrefix + "100");
        // Must run after the combo is filled, because it registers the dialogs and then refreshes
        // the button state that the earlier item events left disabled.
        initPrivateDialogRegs();
    }

    /**
     * Registers three reader keys; two of them share the same settings dialog class. The null
     * event is accepted because the handler ignores its argument.
     */
    private void initPrivateDialogRegs() {
        exSetDialogClasses.put("ByKeygoeApi", DevReaderSetDialog_keygoe.class);
        exSetDialogClasses.put("ByAvayaApi", DevReaderSetDialog_avaya.class);
        exSetDialogClasses.put("ByTAPI", DevReaderSetDialog_avaya.class);
        byApiBoxItemStateChanged(null);
    }

    /**
     * Form-designer layout and listener wiring; each listener forwards to the matching handler
     * below.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        checkChannelsButton = new JButton();
        byApiBox = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        channelsPane = new JTextPane();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        saveChannelsButton = new JButton();
        jLabel3 = new JLabel();
        hostField = new JTextField();
        jLabel4 = new JLabel();
        startExtensionNumberField = new JTextField();
        jLabel5 = new JLabel();
        startExtensionIpField = new JTextField();
        jLabel6 = new JLabel();
        startChannelIdField = new JTextField();
        exsetButton = new JButton();
        clearAllDevButton = new JButton();
        incCheckBox = new JCheckBox();
        jLabel7 = new JLabel();
        chnoRangeToSaveField = new JTextField();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("重新读入IVR通道");

        checkChannelsButton.setText("检测");
        checkChannelsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkChannelsButtonActionPerformed(evt);
            }
        });

        // Designer defaults; once the host answers, the constructor replaces them with the host's
        // known readers.
        byApiBox.setModel(new DefaultComboBoxModel<>(new String[]{"BySynwayApi", "ByMedouApi", "ByTelewindApi"}));
        byApiBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                byApiBoxItemStateChanged(evt);
            }
        });

        jScrollPane1.setViewportView(channelsPane);

        jLabel1.setText("通道清单:");

        jLabel2.setText("设备类型:");

        saveChannelsButton.setText("保存");
        saveChannelsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveChannelsButtonActionPerformed(evt);
            }
        });

        jLabel3.setText("主机:");

        hostField.setEditable(false);

        jLabel4.setText("座席分机号码(起始号码):");

        // These defaults match the fallbacks used when detection cannot parse the fields: 2100 for
        // the extension number and 1 for the channel id.
        startExtensionNumberField.setText("2100");

        jLabel5.setText("起始座席ip:");

        startExtensionIpField.setText("192.168.1.100");

        jLabel6.setText("起始通道ID:");

        startChannelIdField.setText("1");

        exsetButton.setText("扩展设置");
        exsetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exsetButtonActionPerformed(evt);
            }
        });

        clearAllDevButton.setBackground(new Color(240, 0, 0));
        clearAllDevButton.setText("清除所有设备");
        clearAllDevButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearAllDevButtonActionPerformed(evt);
            }
        });

        incCheckBox.setText("增量检测设备");
        // Toggling incremental mode also rewrites the start channel id; see
        // incCheckBoxActionPerformed.
        incCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                incCheckBoxActionPerformed(evt);
            }
        });

        jLabel7.setText("本次保存的通道号范围:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 791, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                    .addComponent(jLabel3)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(hostField, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jLabel2)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(byApiBox, 0, 540, Short.MAX_VALUE))
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jLabel1)
                                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLabel7)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(chnoRangeToSaveField, GroupLayout.PREFERRED_SIZE, 189, GroupLayout.PREFERRED_SIZE))
                                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                    .addComponent(jLabel4)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(startExtensionNumberField, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jLabel5)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(startExtensionIpField, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(saveChannelsButton)
                                .addComponent(checkChannelsButton)))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel6)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(startChannelIdField, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(exsetButton, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(incCheckBox)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(clearAllDevButton, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(checkChannelsButton)
                        .addComponent(byApiBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3)
                        .addComponent(jLabel2)
                        .addComponent(hostField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel6)
                        .addComponent(startChannelIdField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(exsetButton)
                        .addComponent(clearAllDevButton)
                        .addComponent(incCheckBox))
                    .addGap(8, 8, 8)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(saveChannelsButton)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel4)
                                .addComponent(startExtensionNumberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel5)
                                .addComponent(startExtensionIpField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(jLabel7)
                                .addComponent(chnoRangeToSaveField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE)
                    .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Detection results shared between the detect and save handlers. They persist between
     * detections, so in incremental mode each detection adds to what is already here until a full
     * detection clears them.
     */
    final List<IvrBoard> boards = new ArrayList<>();
    final List<IvrChannel> ivrChannels = new ArrayList<>();
    final List<IvrChannelGrp> channelGroups = new ArrayList<>();
    final List<IvrChannelPara> channelParaPojos = new ArrayList<>();
    final List<IvrGrpPara> channelGroupParas = new ArrayList<>();

    /**
     * Reconnects on each click, so a host that became ready after the dialog opened can still be
     * read.
     */
    private void checkChannelsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkChannelsButtonActionPerformed
        IvrConsoleApp app = IvrConsoleApp.getApp();
        String url = String.format("//%s:%s/%s", host.getPojo().getHostIp(), host.getPojo().getPort(), "ivr");
        IvrClientApi api = app.getIvrApiProxy().checkIvrApiReadyByUrl(url);
        if (api == null) {
            Wftool.messageDialog(false, "IVR主机未就绪。");
            return;
        }

        // Full mode clears the lists before the selection check below, so a detection rejected for
        // having no device type still empties them.
        if (!incCheckBox.isSelected()) {
            boards.clear();
            ivrChannels.clear();
            channelGroups.clear();
            channelParaPojos.clear();
            channelGroupParas.clear();
        }

        if (byApiBox.getSelectedItem() == null) {
            Wftool.messageDialog(false, "未选择设备类型。");
            return;
        }

        // Text that cannot be parsed falls back to 1; incremental mode pre-fills this field with
        // the next free id from the CMS.
        int startChannelId = Numtool.parseInt(startChannelIdField.getText(), 1);

        int startExtensionNumber = Numtool.parseInt(startExtensionNumberField.getText(), 2100);
        String startExtensionIp = startExtensionIpField.getText();
        // The host appends into the five lists passed here. privateInfoBean is null unless the
        // settings dialog has been used.
        Ret ret = api.getAllPhysicChannels(byApiBox.getSelectedItem().toString(), privateInfoBean, startChannelId,
                startExtensionNumber, startExtensionIp,
                boards, ivrChannels, channelGroups, channelParaPojos, channelGroupParas,
                incCheckBox.isSelected());
        if (ret.isRetSuccess()) {
            StringBuffer sb = new StringBuffer();
            // Builds one line per channel. Trunk lines omit the extension number and agent IP.
            for (IvrChannel ch : ivrChannels) {
                if (ch.isIsTrunk()) {
                    // Blanking the trunk agent IP changes the stored pojo, so a later save writes
                    // trunk channels with an empty IP.
                    ch.setAhostIp("");
                    sb.append(String.format("通道id:%d, 通道号:%d,通道名称:%s\n", ch.getIvrChannelId(), ch.getChannelNo(), ch.getChannelName()));
                } else {
                    sb.append(String.format("通道id:%d, 通道号:%d,通道名称:%s,分机号码:%s,座席ip:%s\n", ch.getIvrChannelId(), ch.getChannelNo(), ch.getChannelName(), ch.getAphoneNumber(), ch.getAhostIp()));
                }
            }
            // Counts reflect the whole lists, which in incremental mode include earlier
            // detections.
            Wftool.messageDialogFmt(true, "读入成功: boards:%d, ivrChannels:%d, channelGroups:%d。",
                    boards.size(), ivrChannels.size(), channelGroups.size());
            channelsPane.setText(sb.toString());
        } else {
            // On failure only the text pane is cleared; anything the host added to the lists
            // before failing stays and would be saved.
            Wftool.messageDialog(false, "读入失败:" + ret.toString());
            channelsPane.setText("");
        }

    }//GEN-LAST:event_checkChannelsButtonActionPerformed

    /**
     * The confirmation appears only in full mode, because only full mode deletes the existing
     * registrations.
     */
    private void saveChannelsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveChannelsButtonActionPerformed
        if (!incCheckBox.isSelected()) {
            boolean b = Wftool.confirmDialog("保存确认",
                    "保存检测到的通道集合，将删除原来注册的通道。\n确认吗？");
            if (!b) {
                return;
            }
        }
        // The progress window opens before the connection check, so the not-ready branch must
        // close it itself.
        ProgressbarWindow progressBar = new ProgressbarWindow("保存设备注册....");
        progressBar.setAlwaysOnTop(true);
        progressBar.setVisible(true);
        Ivr_DevWizTool tool = new Ivr_DevWizTool(progressBar);

        IvrConsoleApp app = IvrConsoleApp.getApp();
        String url = String.format("//%s:%d/%s", host.getPojo().getHostIp(), host.getPojo().getPort(), "ivr");
        IvrClientApi api = app.getIvrApiProxy().checkIvrApiReadyByUrl(url);
        if (api == null) {
            progressBar.close();
            Wftool.messageDialog(false, "IVR主机未就绪。");
            return;
        }

        // clear
        if (!incCheckBox.isSelected()) {
            progressBar.setText("清除通道");
            tool.clearAllChannels();
            tool.clearAllSrhMaps();
            tool.clearAllBoards();
            tool.clearAllChannGroups(host.getPojo().getIvrHostId());
        }
        // update ivr cfg.
        Ret ret = api.saveEnvByApi(byApiBox.getSelectedItem().toString());
        if (ret.isRetSuccess()) {
            log.debug(ret);
        } else {
            log.warn(ret);
        }
        //boards
        for (IvrBoard pojo : boards) {
            IvrBoardRt r = new IvrBoardRt(pojo);
            tool.getPoolNT().saveIvrResObj(r, PoUpdateAction.Save);
        }

        //ivrChannels
        progressBar.setText("保存通道");
        progressBar.setMaximum(ivrChannels.size());
        progressBar.setValue(0);
        int i = 0;
        // Must run before the channel loop because it also empties savedChannelIds, which the
        // parameter loop below depends on.
        initChRanges();
        for (IvrChannel pojo : ivrChannels) {
            // The range test uses the channel number, but the set records channel ids for matching
            // parameters.
            if (isChannelInRange(pojo)) {
                IvrChannelRt r = new IvrChannelRt(pojo);
                tool.getPoolNT().saveIvrResObj(r, PoUpdateAction.Save);
                savedChannelIds.add(pojo.getIvrChannelId());
            }
            // The post-increment makes the bar end at size minus one rather than size.
            progressBar.setValue(i++);
        }

        //channelParaPojos
        progressBar.setText("保存通道扩展参数");
        progressBar.setMaximum(channelParaPojos.size());
        progressBar.setValue(0);
        i = 0;
        for (IvrChannelPara pojo : channelParaPojos) {
            // Saves a parameter only if its channel was saved in this run. For example, with range
            // 1-30, a parameter belonging to channel number 45 is skipped.
            if (savedChannelIds.contains(pojo.getIvrChannelId())) {
                tool.getPoolNT().savePojo(pojo, PoUpdateAction.Save);
            }
            progressBar.setValue(i++);
        }

        //channelGroups      
        progressBar.setText("保存通道组");
        // One bar spans both group loops, so i is not reset between them and reaches the combined
        // count minus one.
        progressBar.setMaximum(channelGroups.size() + channelGroupParas.size());
        progressBar.setValue(0);
        i = 0;
        // Channel groups are saved without any range filter.
        for (IvrChannelGrp pojo : channelGroups) {
            IvrChannelGrpRt r = new IvrChannelGrpRt(pojo);
            tool.getPoolNT().saveIvrResObj(r, PoUpdateAction.Save);
            progressBar.setValue(i++);
        }

        //channelGroupParas
        for (IvrGrpPara pojo : channelGroupParas) {
            // Group parameters use SaveOrUpdate, unlike the plain Save used for every other object
            // here.
            tool.getPoolNT().savePojo(pojo, PoUpdateAction.SaveOrUpdate);
            progressBar.setValue(i++);
        }
        progressBar.close();
        Wftool.messageDialog(true, "已保存。请重新打开bcacc-console刷新。");
    }//GEN-LAST:event_saveChannelsButtonActionPerformed

    /**
     * Reader-specific settings kept across settings-dialog openings and sent with every detection;
     * they stay null until the settings dialog returns one.
     */
    Object privateInfoBean;
    /**
     * Creates a fresh settings dialog for the selected reader each time. Unregistered keys return
     * quietly, although the disabled button normally prevents that.
     */
    private void exsetButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exsetButtonActionPerformed
        String byApi = byApiBox.getSelectedItem().toString();
        Class c = exSetDialogClasses.get(byApi);
        if (c == null) {
            return;
        }
        Object o;
        try {
            // Reflection needs an accessible no-arg constructor; any failure is shown to the user
            // instead of being thrown.
            o = c.newInstance();
        } catch (Exception ex) {
            Wftool.messageDialog(false, "创建对话框err："+ex.toString());
            return;
        }
        // The instance is used only if it is both a dialog and an info-bean reader. The current
        // bean is handed in so earlier edits can be shown again.
        if (o != null && o instanceof JDialog && o instanceof I_PrivateInfoBean_onDevReader) {
            I_PrivateInfoBean_onDevReader infoReader = (I_PrivateInfoBean_onDevReader) o;
            infoReader.setPrivateInfoBean(privateInfoBean);
            JDialog dlg = (JDialog) o;
            dlg.setBounds(Layouttool.getCenterBounds(dlg.getPreferredSize()));
            // setVisible blocks only for a modal dialog, so the bean read back below holds the
            // user's edits only in that case.
            dlg.setVisible(true);
            privateInfoBean = infoReader.getPrivateInfoBean();
        }
    }//GEN-LAST:event_exsetButtonActionPerformed

    /**
     * Asks for confirmation twice; declining either prompt aborts without any call.
     */
    private void clearAllDevButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clearAllDevButtonActionPerformed
        boolean b = Wftool.confirmDialog("警告",
                "将清除所有的通道、设备注册（一般只在系统初始化时使用）。\n\n继续吗？");
        if (!b) {
            return;
        }
        b = Wftool.confirmDialog("再次警告",
                 "再次提醒：将清除所有的通道、设备注册（一般只在系统初始化时使用）。\n\n继续吗？");
        if (!b) {
            return;
        }
        IvrConsoleApp app = IvrConsoleApp.getApp();
        BcaCmsClientApi api = app.checkCmsApiReady();
        // The CMS is cleared first, and the local IVR pool is cleared only when that succeeds; the
        // result dialog is shown either way.
        Ret r = api.clearAllDev();
        if (r.isRetSuccess())
            app.getIvrPoolNT().clearAllDev();
        Wftool.messageRet(r, "清除结果", "清除设备成功", "失败");
    }//GEN-LAST:event_clearAllDevButtonActionPerformed

    /**
     * Called both by the combo listener and directly with a null event, so the event is never
     * read.
     */
    private void byApiBoxItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_byApiBoxItemStateChanged
        String byApi = Toolfunc.toStringX(byApiBox.getSelectedItem());
        Class c = exSetDialogClasses.get(byApi);
        exsetButton.setEnabled(c != null);
    }//GEN-LAST:event_byApiBoxItemStateChanged

    /**
     * Checking the box pre-fills the start id with the CMS's next channel id so appended channels
     * do not reuse existing ids; the returned status is not checked. Unchecking resets the start
     * id to 1.
     */
    private void incCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_incCheckBoxActionPerformed
        if (incCheckBox.isSelected()) {
            IvrConsoleApp app = IvrConsoleApp.getApp();
            BcaCmsClientApi cms = app.checkCmsApiReady();
            Ret ret = new Ret();
            int nextChid = cms.getNextChannelId(ret);
            startChannelIdField.setText(Integer.toString(nextChid));
        } else {
            startChannelIdField.setText("1");
        }
    }//GEN-LAST:event_incCheckBoxActionPerformed

    /*------------------------------------------------ChannelRange------------------------------------------------*/
    int chRange_min = 0;
    /**
     * The defaults 0 and Integer.MAX_VALUE accept every channel number; initChRanges restores them
     * before each save.
     */
    int chRange_max = Integer.MAX_VALUE;

    /**
     * Ids of the channels written during the current save; the parameter loop uses them to keep
     * only matching parameters.
     */
    Set<Integer> savedChannelIds = new HashSet<>();

    /**
     * Parses the range field. "10-20" gives min 10 and max 20, "15" gives 15 to 15, and "5-" also
     * gives 5 to 5 because split drops the trailing empty part. An empty field keeps the full
     * default range.
     */
    private void initChRanges() {
        chRange_min = 0;
        chRange_max = Integer.MAX_VALUE;
        savedChannelIds.clear();
        String s = chnoRangeToSaveField.getText().trim();
        if (s.isEmpty()) {
            return;
        }
        String[] ss = s.split("-");
        chRange_min = Numtool.parseInt(ss[0]);
        if (ss.length >= 2) {
            chRange_max = Numtool.parseInt(ss[1]);
        } else {
            chRange_max = Numtool.parseInt(ss[0]);
        }
    }

    /**
     * Both bounds are inclusive; with range 10-20, channel numbers 10 and 20 are saved but 21 is
     * not.
     */
    private boolean isChannelInRange(IvrChannel pojo) {
        return pojo.getChannelNo() >= chRange_min && pojo.getChannelNo() <= chRange_max;
    }

    // Variables declaration//GEN-BEGIN:variables
    private JComboBox byApiBox;
    private JTextPane channelsPane;
    private JButton checkChannelsButton;
    private JTextField chnoRangeToSaveField;
    private JButton clearAllDevButton;
    private JButton exsetButton;
    private JTextField hostField;
    private JCheckBox incCheckBox;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JButton saveChannelsButton;
    private JTextField startChannelIdField;
    private JTextField startExtensionIpField;
    private JTextField startExtensionNumberField;
    // End of variables declaration//GEN-END:variables
}
