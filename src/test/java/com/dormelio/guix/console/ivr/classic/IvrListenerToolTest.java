package com.dormelio.guix.console.ivr.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormelio.testutil.Programs;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.configuration.XMLConfiguration;
import org.junit.Test;

/**
 * IvrListenerCfg, run as its own program, writes the listener layout that IvrListenerTool reads: the
 * 16 agent channels enabled, the 120 trunk channels disabled.
 */
public class IvrListenerToolTest {

	@Test
	public void cfgWritesTheListenerLayout() throws Exception {
		File work = Files.createTempDirectory("ivrlistener").toFile();
		assertEquals(0, Programs.run(work, "cfg", 60, "com.dormelio.guix.console.ivr.classic.IvrListenerCfg").exitCode);
		XMLConfiguration cfg = new XMLConfiguration(new File(work, "config/ivr-listener-config.xml"));
		assertEquals(16, cfg.getString("Instance.AgentListener.channelNames").split(";").length);
		assertTrue(cfg.getBoolean("Instance.AgentListener.enabled"));
		assertEquals(120, cfg.getString("Instance.TrunkListener.channelNames").split(";").length);
		assertFalse(cfg.getBoolean("Instance.TrunkListener.enabled"));
	}
}
