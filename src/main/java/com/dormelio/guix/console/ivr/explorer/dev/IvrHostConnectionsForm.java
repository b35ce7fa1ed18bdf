package com.dormelio.guix.console.ivr.explorer.dev;

import com.dormelio.agent.ivr.rt.IvrHostRt;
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
 * 主机连接：资源池中各IVR主机的接口能否连通，每次显示时重新检测。
 */
public class IvrHostConnectionsForm extends JPanel {

    final IvrExplorerDockForm ivrExplorerDockForm;
    final JTextArea connectionsArea = new JTextArea();

    public IvrHostConnectionsForm(IvrExplorerDockForm ivrExplorerDockForm) {
        super(new BorderLayout());
        this.ivrExplorerDockForm = ivrExplorerDockForm;
        setBorder(BorderFactory.createTitledBorder("主机连接"));
        connectionsArea.setEditable(false);
        add(new JScrollPane(connectionsArea), BorderLayout.CENTER);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                IvrConsoleApp app = IvrConsoleApp.getApp();
                StringBuilder sb = new StringBuilder();
                for (IvrHostRt h : app.getIvrPoolNT().getIvrHosts_TreeMap().values()) {
                    String url = String.format("//%s:%d/%s", h.getPojo().getHostIp(), h.getPojo().getPort(), "ivr");
                    sb.append(String.format("%s %s: %s\n", h.getPojo().getBcaAgentName(), url,
                            app.getIvrApiProxy().checkIvrApiReadyByUrl(url) == null ? "未连接" : "已连接"));
                }
                connectionsArea.setText(sb.toString());
            }
        });
    }

    public void setDoType(String doType) {
    }
}
