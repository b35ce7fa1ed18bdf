/*
 * Callback whose one method takes a boolean when a channel starts.
 */
package com.dormelio.agent.ivr.dev.modem;

public interface ChannelStartResponser {

    void onChannelStarted( boolean b);
}
