/*
 * Abstract subtype of the IVR act base with no members of its own.
 */
package com.dormelio.agent.ivr.activity;

public abstract  class IvrPluginAct extends AbstractIvrAct {

}
