package com.dormelio.agent.wfutil.ussd.sunfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SunflySockUssdImpl against a plain local socket in the gateway's place. */
public class SunflySockUssdImplTest {
	SunflySockUssdImpl ussd = new SunflySockUssdImpl();
	ServerSocket gateway;
	Socket peer;

	@Before
	public void connect() throws Exception {
		gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ussd.server = "127.0.0.1";
		ussd.port = gateway.getLocalPort();
		ussd.load();
		peer = gateway.accept();
	}

	@After
	public void close() throws Exception {
		ussd.shutdown();
		peer.close();
		gateway.close();
	}

	@Test
	public void bytesOfTheNextFrameWaitForItsEnd() throws Exception {
		peer.getOutputStream().write("ab\0cd".getBytes());
		Thread.sleep(500);
		assertEquals(2, ussd.inBuffer.size());
	}

	@Test
	public void fullwidthPunctuationIsSentWhole() {
		assertEquals("FF0C0041", SunflySockUssdImpl.listByteArray_unicode_sunfly("\uFF0CA", 'u'));
	}

	@Test
	public void aFailedSocketEndsThePump() throws Exception {
		ussd.in.close();
		for (int i = 0; i < 50 && ussd.ready; i++)
			Thread.sleep(20);
		assertFalse(ussd.ready);
	}

	@Test
	public void shutdownEndsTheReaderAndLoadStartsItAgain() throws Exception {
		ussd.shutdown();
		ussd.ussdReader.join(3000);
		assertFalse(ussd.ussdReader.isAlive());
		ussd.load();
		peer.close();
		peer = gateway.accept();
		assertTrue(ussd.ussdReader.isAlive());
	}
}
