package com.dormelio.agent.ivr.dev;

/**
 * Adds one operation, startSignalCheck, to the voice device contract.
 */
public interface  I_VoiceDevice_Extension extends I_VoiceDevice
{
    public abstract void startSignalCheck();
}
