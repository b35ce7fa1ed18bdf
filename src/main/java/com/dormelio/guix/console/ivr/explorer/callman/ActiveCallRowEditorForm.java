package com.dormelio.guix.console.ivr.explorer.callman;

import javax.swing.JPanel;

/**
 * 活动呼叫的行编辑面板；活动呼叫表只显示，不编辑行。
 */
public class ActiveCallRowEditorForm extends JPanel {
}
