package com.dormelio.guix.console.ivr.explorer.dev;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.bean.CallStateSummary;
import com.dormelio.agent.ivr.bean.IvrChannelStateSummary;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.I_TableRowGuiBinder;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 通道表中选中通道的运行状态：CMS 上的呼叫状态、占用和登录信息。
 */
public class IvrChannelRuntimeForm extends JPanel implements I_TableRowGuiBinder<IvrChannelRt> {

    IvrChannelRt bean;
    final JTextArea stateArea = new JTextArea();

    public IvrChannelRuntimeForm() {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder("通道运行状态"));
        stateArea.setEditable(false);
        add(new JScrollPane(stateArea), BorderLayout.CENTER);
    }

    @Override
    public void rebind(int rowNo, IvrChannelRt bean) {
        this.bean = bean;
        BcaCmsClientApi cms = IvrConsoleApp.getApp().checkCmsApiReady();
        if (bean == null || cms == null) {
            stateArea.setText(bean == null ? "" : "CMS未连接");
            return;
        }
        String ch = bean.getChannelName();
        Ret ret = new Ret();
        StringBuilder sb = new StringBuilder("通道: ").append(ch).append('\n');
        CallStateSummary sum = cms.getChannelCallStateSummary(ch, ret);
        if (sum != null) {
            sb.append(String.format("呼叫状态: %s, 呼叫序列号: %d, 呼叫监听器ID: %d\n", sum.getCallState(), sum.getCallSerial(),
                    sum.getCallLinsterId()));
        }
        IvrChannelStateSummary st = cms.getChannelState(ch, ret);
        if (st != null) {
            sb.append(String.format("占用: %s, 占用者: %s, 流程节点: %s\n", st.channelSeizedFlag, st.channelSeizeOwner, st.nodeLabel));
        }
        sb.append("登录信息: ").append(cms.getChannelLoginInfo(ch, ret));
        stateArea.setText(sb.toString());
    }

    @Override
    public IvrChannelRt getBindingBean() {
        return bean;
    }

    @Override
    public IvrChannelRt updateBean() {
        return bean;
    }
}
