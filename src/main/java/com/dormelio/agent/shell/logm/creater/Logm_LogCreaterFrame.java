/*
 * Swing control window for the log generator: sets the per-minute rate and the fixed text, starts
 * and stops the generator thread, and shows log output in a LogTextPane. The frame and the app
 * hold each other. The frame writes app.logsPerMin and app.runningFlag directly, and the app reads
 * fixText for every message. Closing the window exits the JVM, which also ends a running
 * generator.
 */
package com.dormelio.agent.shell.logm.creater;

import com.dormelio.log.LogTextPane;
import com.dormelio.pub.tools.Numtool;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class Logm_LogCreaterFrame extends JFrame {
	
	final Logm_LogCreaterApp app ;
	/** Creates new form Logm_LogCreaterFrame */
	public Logm_LogCreaterFrame(Logm_LogCreaterApp app) {
		this.app = app;
		// initComponents must run first, since it creates jScrollPane1, which receives the log
		// pane.
		initComponents();
		setTitle("日志生成工具.目标文件: ./log/LogCreater.log");
		LogTextPane logText = LogTextPane.getLogTextPane();
		jScrollPane1.setViewportView(logText);
	}

	
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        startButton = new JButton();
        stopButton = new JButton();
        logsPerMinField = new JTextField();
        jLabel2 = new JLabel();
        statusField = new JTextField();
        jLabel3 = new JLabel();
        fixText = new JTextField();
        jScrollPane1 = new JScrollPane();
        clearButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // A CardLayout with a single card just makes jPanel2 fill the frame.
        jPanel1.setLayout(new CardLayout());

        jLabel1.setText("每分钟日志条数:");

        startButton.setText("启动");
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startButtonActionPerformed(evt);
            }
        });

        stopButton.setText("停止");
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        // Same default as the app's fallback rate of 60.
        logsPerMinField.setText("60");

        jLabel2.setText("状态:");

        // Display only; the start and stop handlers write it.
        statusField.setEditable(false);

        jLabel3.setText("固定文本:");

        // Initial fixed text; the app reads it again for every generated message while running.
        fixText.setText("演示日志");

        clearButton.setText("清除");
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Horizontally, the scroll pane spans the full width (preferred 582, grows without limit).
        // The controls sit in one row: rate label and field, fixed-text label and field, status
        // label and field, then the start, stop and clear buttons.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 582, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(logsPerMinField, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fixText, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(startButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(stopButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(clearButton)))
                .addContainerGap())
        );
        // Vertically, the control row aligns on text baselines, and the scroll pane below takes
        // any extra height beyond its preferred 249.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(logsPerMinField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(fixText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(startButton)
                    .addComponent(stopButton)
                    .addComponent(clearButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanel1.add(jPanel2, "card3");

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        // pack sizes the frame to the layout's preferred sizes.
        pack();
    }

    private void startButtonActionPerformed(ActionEvent evt) {
		// Start is ignored while the app's flag says the generator is running.
		if(app.runningFlag.get()) //已在运行
			return;
		// The rate is passed to Numtool.parseInt with 60 as its fallback; run copies it once at
		// start, so edits made later take effect only after a restart.
		app.logsPerMin = Numtool.parseInt(logsPerMinField.getText(),60);
		// Each start creates a new thread that runs the same app instance and shares its flag.
		Thread t = new Thread(app);
		t.start();
		statusField.setText("运行中");
    }

    private void stopButtonActionPerformed(ActionEvent evt) {
    		// Only clears the flag; the loop sees it after its current sleep and pass, so up to
    		// one more batch of messages can appear.
    		app.runningFlag.set(false);
    		statusField.setText("停止");
    }

    private void clearButtonActionPerformed(ActionEvent evt) {
    		// Clears only the on-screen pane; app.logText is set whenever this frame exists, since
    		// both are created in GUI mode.
    		app.logText.setText("");
    }

    
    /**
     * All created in initComponents; of these, only fixText is read from outside this class, by
     * the app.
     */
    ButtonGroup buttonGroup1;
    JButton clearButton;
    JTextField fixText;
    JLabel jLabel1;
    JLabel jLabel2;
    JLabel jLabel3;
    JPanel jPanel1;
    JPanel jPanel2;
    JScrollPane jScrollPane1;
    JTextField logsPerMinField;
    JButton startButton;
    JTextField statusField;
    JButton stopButton;

}
