package com.dormelio.guix.console.ivr.explorer.dev;

import com.dormelio.agent.ivr.rt.IvrChannelBindingRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 通道绑定清单：资源池中各A通道与B通道的绑定，每次显示时重新列出。
 */
public class ChannelBindingsForm extends JPanel {

    final IvrExplorerDockForm ivrExplorerDockForm;
    final JTextArea bindingsArea = new JTextArea();

    public ChannelBindingsForm(IvrExplorerDockForm ivrExplorerDockForm) {
        super(new BorderLayout());
        this.ivrExplorerDockForm = ivrExplorerDockForm;
        setBorder(BorderFactory.createTitledBorder("通道绑定"));
        bindingsArea.setEditable(false);
        add(new JScrollPane(bindingsArea), BorderLayout.CENTER);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                StringBuilder sb = new StringBuilder();
                for (IvrChannelBindingRt b : IvrConsoleApp.getApp().getIvrPoolNT().getChannelBindings().values()) {
                    sb.append(String.format("%s <-> %s (%s)\n", channelName(b.getAch(), b.getPojo().getAchId()),
                            channelName(b.getBch(), b.getPojo().getBchId()), b.getPojo().getBindinMode()));
                }
                bindingsArea.setText(sb.toString());
            }
        });
    }

    private static String channelName(IvrChannelRt ch, int chId) {
        return ch == null ? "<通道" + chId + "不存在>" : ch.getChannelName();
    }

    public void setDoType(String doType) {
    }
}
