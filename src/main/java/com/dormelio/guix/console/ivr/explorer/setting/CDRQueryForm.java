package com.dormelio.guix.console.ivr.explorer.setting;

import javax.swing.JPanel;

/**
 * 话务查询：设置卡片以本类名登记，卡片内容为 CDRQueryFormDockingForm 的停靠窗口。
 */
public class CDRQueryForm extends JPanel {
}
