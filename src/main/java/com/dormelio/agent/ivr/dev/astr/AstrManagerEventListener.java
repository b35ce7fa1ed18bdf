/*
 * Receives Asterisk manager events, picks a handler by event type, and forwards each event to the
 * AstrDevice on the shared AstrBoard whose key is taken from the event's channel or peer name.
 * Events whose key matches no device are dropped silently, and event types not listed here are
 * only logged. The application, workspace and board are captured once in the constructor, so IVR
 * and AstrBoard must already be set up when this listener is created.
 */
package com.dormelio.agent.ivr.dev.astr;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.LogSwitch_ivr;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.event.DtmfEvent;
import org.asteriskjava.manager.event.HangupEvent;
import org.asteriskjava.manager.event.LinkEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.NewCallerIdEvent;
import org.asteriskjava.manager.event.NewChannelEvent;
import org.asteriskjava.manager.event.NewStateEvent;
import org.asteriskjava.manager.event.PeerStatusEvent;

public class AstrManagerEventListener implements ManagerEventListener
{
	static final Log log = LogFactory.getLog();

	final IVR app;
	final IvrWorkSpace ws;
	final AstrBoard board;

	public AstrManagerEventListener()
	{
		app = IVR.getApp();
		ws = app.ws;
		board = AstrBoard.getInst();
	}

	/**
	 * Numbers the debug lines and advances only when jniLogEnable is on, so it counts logged
	 * events, not all events; being atomic, concurrent callbacks still get distinct numbers.
	 */
	final AtomicInteger eventSerial = new AtomicInteger(0);
	@Override
	public void onManagerEvent(ManagerEvent event)
	{
		if (LogSwitch_ivr.jniLogEnable)
			log.debug("---%d--onManagerEvent(%s):cls=<%s>, e=<%s>", eventSerial.incrementAndGet(),
				Timetool.getSysTimestamp(), event.getClass().getName(), event.toString());
		// The first matching instanceof branch wins, so a more specific event class must be tested
		// before any class it extends.
		if (event instanceof NewCallerIdEvent)
		{
			onManager_NewCallerIdEvent((NewCallerIdEvent) event);
		}
		else if (event instanceof NewChannelEvent)
		{
			onManager_NewChannelEvent((NewChannelEvent) event);
		}
		else if (event instanceof HangupEvent)
		{
			onManager_HangupEvent((HangupEvent) event);
		}
		else if (event instanceof NewStateEvent)
		{
			onManager_NewStateEvent((NewStateEvent) event);
		}
		else if (event instanceof LinkEvent)
		{
			onManager_LinkEvent((LinkEvent) event);
		}
		else if (event instanceof DtmfEvent)
		{
			onManager_DtmfEvent((DtmfEvent) event);
		}
		else if (event instanceof PeerStatusEvent)
		{
			onManager_PeerStatusEvent((PeerStatusEvent) event);
		}
		else
		{
			log.debug("----Unknown ManagerEvent----" + event);
		}
	}

	public void onManager_LinkEvent(LinkEvent event)
	{
		if (LogSwitch_ivr.jniLogEnable)
			log.debug("========LinkEvent:" + event.getChannel1() + " && " + event.getChannel2());
		// Both ends of the bridge are told: each device gets its own channel first, then the other
		// channel and the other side's user name; an end unknown to the board is skipped while the
		// other end is still notified.
		String sipCh1 = event.getChannel1();
		String sipCh2 = event.getChannel2();
		String userName1 = Stringtool.findSubStr(sipCh1, 0, "/", "-");
		String userName2 = Stringtool.findSubStr(sipCh2, 0, "/", "-");
		AstrDevice dev1 = board.getDev(userName1);
		if (dev1 != null)
			dev1.onLinkEvent(sipCh1, sipCh2, userName2);
		AstrDevice dev2 = board.getDev(userName2);
		if (dev2 != null)
			dev2.onLinkEvent(sipCh2, sipCh1, userName1);
	}

	public void onManager_NewStateEvent(NewStateEvent event)
	{
		if (LogSwitch_ivr.jniLogEnable)
			log.debug("========NewStateEvent:" + event.getChannel());
		String sipCh = event.getChannel();
		// The device key is taken from the channel name by findSubStr with '/' and '-' as
		// delimiters; a key with no device on the board ends the handling here.
		String userName = Stringtool.findSubStr(sipCh, 0, "/", "-");
		AstrDevice dev = board.getDev(userName);
		if (dev == null)
			return;
		dev.onNewStateEvent(sipCh, event);
	}

	public void onManager_NewChannelEvent(NewChannelEvent event)
	{
		if (LogSwitch_ivr.jniLogEnable)
			log.debug("========newChannel:" + event.getChannel());
		String sipCh = event.getChannel();
		// A null channel is dropped before any parsing or device lookup.
		if (sipCh == null)
			return;
		String userName = Stringtool.findSubStr(sipCh, 0, "/", "-");
		AstrDevice dev = board.getDev(userName);
		if (dev == null)
			return;
		dev.onNewChannelEvent(sipCh, event);
	}

	public void onManager_HangupEvent(HangupEvent event)
	{
		if (LogSwitch_ivr.jniLogEnable)
			log.debug("========onManager_HangupEvent:" + event.getChannel());
		String sipCh = event.getChannel();
		String userName = Stringtool.findSubStr(sipCh, 0, "/", "-");
		AstrDevice dev = board.getDev(userName);
		if (dev == null)
			return;
		dev.onHangupEvent(sipCh, event);
	}

	private void onManager_DtmfEvent(DtmfEvent event)
	{
		if (LogSwitch_ivr.jniLogEnable)
			log.debug("========onManager_DtmfEvent:" + event.getChannel());
		String sipCh = event.getChannel();
		String userName = Stringtool.findSubStr(sipCh, 0, "/", "-");
		AstrDevice dev = board.getDev(userName);
		if (dev == null)
			return;
		dev.onManager_DtmfEvent(sipCh, event);
	}

	private void onManager_PeerStatusEvent(PeerStatusEvent event)
	{
		if (LogSwitch_ivr.jniLogEnable)
			log.debug("========onManager_PeerStatusEvent:" + event.getPeer() + "," + event.getPeerStatus());
		String peer = event.getPeer();
		// Peer status events carry a peer rather than a channel, so the key comes from
		// findLastSubStr on '/' instead of the '/' and '-' extraction used for channel events.
		String userName = Stringtool.findLastSubStr(peer, "/");
		AstrDevice dev = board.getDev(userName);
		if (dev == null)
			return;
		dev.onManager_PeerStatusEvent(event);
	}

	private void onManager_NewCallerIdEvent(NewCallerIdEvent event)
	{
		if (LogSwitch_ivr.jniLogEnable)
			log.debug("========onManager_NewCallerIdEvent:" + event.getChannel());
		String sipCh = event.getChannel();
		String userName = Stringtool.findSubStr(sipCh, 0, "/", "-");
		AstrDevice dev = board.getDev(userName);
		if (dev == null)
			return;
		dev.onManager_NewCallerIdEvent(sipCh, event);
	}
}
