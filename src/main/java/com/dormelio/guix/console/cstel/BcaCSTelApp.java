/*
 * Starts the agent console GUI. main runs on the Swing event thread: it parses the config
 * arguments, constructs the app, runs the inherited init and then initGui. initGui shows a
 * progress window while it builds the main frame, centres the frame at 1024x768 and loads its web
 * form. It then closes the progress window and shows the frame.
 */
package com.dormelio.guix.console.cstel;

import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.I_ProgressAct;
import com.dormelio.pub.tools.Layouttool;
import com.dormelio.pub.tools.ProgressbarWindow;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.wfconst.Const;

import java.awt.EventQueue;

public class BcaCSTelApp extends IvrConsoleApp {

    private BcaCSTelFrame mainFrame;

    public BcaCSTelApp() {
        super(false);
    }

    public static IvrConsoleApp getApp() {
        // Casts the inherited static app field to this class but returns it typed as
        // IvrConsoleApp. If that field holds another subclass, the cast throws ClassCastException.
        return (BcaCSTelApp) app;
    }

    private void initGui() {
        I_ProgressAct cancelAct = new I_ProgressAct() {
            @Override
            public void cancelProgress() {
                Toolfunc.SystemDelayExit(5000, 0);
            }
        };
        bar = new ProgressbarWindow("启动 BcaCSTelApp....", cancelAct);
        bar.setMaximum(10);
        bar.setVisible(true);
        bar.setAlwaysOnTop(true);
        mainFrame = new BcaCSTelFrame(this);
        mainFrame.setIconImage(Wftool.getImage("IvrConsole.png", Const.WfIconType.Util));
        bar.incValue();
        mainFrame.setBounds(Layouttool.getCenterBounds(1024, 768));
        // The frame constructor has already added the call toolbar; load adds the browser panel,
        // and it runs before the frame is made visible.
        mainFrame.load();
        bar.close();
        mainFrame.setVisible(true);
    }

    public static void main(final String[] args) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                SGlobal.parseConfigArgs(args);
                BcaCSTelApp bcaApp = new BcaCSTelApp();
                log.info("BcaCSTelApp start.");
                // init is called first because the frame built in initGui reads getStelConfig()
                // and localInfo from this app.
                bcaApp.init();
                bcaApp.initGui();
            }
        });
    }

}
