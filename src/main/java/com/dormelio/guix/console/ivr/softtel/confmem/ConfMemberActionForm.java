package com.dormelio.guix.console.ivr.softtel.confmem;

import javax.swing.JPanel;

/**
 * 会议成员的行操作面板；成员的操作在会议成员表的工具栏上。
 */
public class ConfMemberActionForm extends JPanel {
}
