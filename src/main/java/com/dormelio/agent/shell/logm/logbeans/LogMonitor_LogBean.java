/*
 * Holds the settings and results of a log-monitor pick as a JAXB-mapped bean whose properties bind
 * through its getters and setters. Callers append picked text and count picked items. The text is
 * capped near 500 characters in two steps: appendPickText refuses to append once the text reaches
 * 500, and limitTextLen cuts off any overshoot, so limitTextLen must run after the last append for
 * the cap to hold.
 */
package com.dormelio.agent.shell.logm.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * BLOG bean
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.PROPERTY)
public class LogMonitor_LogBean implements I_BlogBean {

  private String monitorPickMode;
  private String monitorKeyPatternType;
  private int pickLevel;
  private String keyPattern;
  private int itemsLimit;
  private int logItemsPicked;
  /**
   * Starts empty so appendPickText and limitTextLen can call length() at once; both depend on
   * setPickedText never being given null.
   */
  private String pickedText = "";  // init it with empty string


  public void appendPickText(String lt) {
    // The length is checked before appending, so a single append can overshoot: text of 499
    // characters plus 100 more gives 599.
    if (pickedText.length() < 500)
      this.pickedText = pickedText + lt;
  }

  public void incLogItemsPicked() {
    this.logItemsPicked++;
  }

  public void limitTextLen() {
    // Trims to exactly 500 characters, so 599 becomes 500; shorter text is left untouched.
    if (pickedText.length() > 500)
      this.pickedText = pickedText.substring(0, 500);
  }

  /**
   * An empty format pattern yields an empty string, so the summary is always empty.
   */
  public String summary() {
    return String.format("");
  }

  public String getMonitorPickMode() {
    return monitorPickMode;
  }

  public void setMonitorPickMode(String monitorPickMode) {
    this.monitorPickMode = monitorPickMode;
  }

  public String getMonitorKeyPatternType() {
    return monitorKeyPatternType;
  }

  public void setMonitorKeyPatternType(String monitorKeyPatternType) {
    this.monitorKeyPatternType = monitorKeyPatternType;
  }

  public int getPickLevel() {
    return pickLevel;
  }

  public void setPickLevel(int pickLevel) {
    this.pickLevel = pickLevel;
  }

  public String getKeyPattern() {
    return keyPattern;
  }

  public void setKeyPattern(String keyPattern) {
    this.keyPattern = keyPattern;
  }

  public int getLogItemsPicked() {
    return logItemsPicked;
  }

  public void setLogItemsPicked(int logItemsPicked) {
    this.logItemsPicked = logItemsPicked;
  }

  public String getPickedText() {
    return pickedText;
  }

  public void setPickedText(String pickedText) {
    this.pickedText = pickedText;
  }

  public int getItemsLimit() {
    return itemsLimit;
  }

  public void setItemsLimit(int itemsLimit) {
    this.itemsLimit = itemsLimit;
  }
}
