/*
 * Defines the three variable names the sample activity requests.
 */
package com.dormelio.agent.shell.sample;

import com.dormelio.agent.AgentFieldDef;

/**
 * demo field name defs
 */
public class ZxDemoFieldDef extends AgentFieldDef {

  public static final String VN_demoName = "demoName";

  public static final String VN_demoAge = "demoAge";

  public static final String VN_demoInfo = "demoInfo";

}
