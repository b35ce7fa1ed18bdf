/*
 * Empty public class with only a no-argument constructor and no behavior.
 */
package com.dormelio.agent.wfutil.estyle;

public class NewClass {
  public NewClass() {
  }
}
