/*
 * Joins the IVR act base to the persistent-act interface, so runActivity never commits its
 * subclasses.
 */
package com.dormelio.agent.ivr.activity;

import com.dormelio.agent.ivr.util.I_IvrPersistentAct;

public abstract class AbstractPersistIvrAct extends AbstractIvrAct implements I_IvrPersistentAct{

}
