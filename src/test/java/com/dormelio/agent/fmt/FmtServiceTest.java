package com.dormelio.agent.fmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.fmt.api.local.FmtClientApi;
import com.dormelio.agent.fmt.tiff.TiffPrinter_Client;
import com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cl.ClassPool;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The fmt service as the README starts it, with the engine stand-in as its base. The conversion library's
 * stand-in refuses the licence, as the real one does without a key: every conversion is tried behind that
 * check and answers the library's SM_NOT_INIT.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FmtServiceTest {
	static File work, doc;
	static Process bwe, fmt;
	static FmtClientApi api = new FmtClientApi();

	@BeforeClass
	public static void startService() throws Exception {
		work = Files.createTempDirectory("fmt").toFile();
		doc = new File(work, "page.ps");
		Files.write(doc.toPath(), "%!PS\n/Times-Roman findfont 24 scalefont setfont 72 700 moveto (fax) show showpage\n"
				.getBytes(StandardCharsets.US_ASCII));
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
		fmt = Programs.start(work, "fmt", "com.dormelio.agent.fmt.FmtService");
		Programs.waitBound("bcafmt", 30);
		assertTrue(api.connectServer().isRetSuccess());
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(fmt, bwe);
	}

	@Test
	public void a_serviceRegistersAndTheRefusedLicenceLeavesTheFormatterNotReady() throws Exception {
		assertFalse(api.isFaxFormatterReady());
		String out = Programs.waitOutput(work, "fmt", "fmt-service regProcess: Ret(0)", 20);
		assertTrue(out, out.contains("fmt-service regProcess: Ret(0)"));
		assertTrue(out, out.contains("InitAgent:SM_LINCESE_ERROR(-5)"));
	}

	@Test
	public void b_toTiffOfBytesIsRefusedByTheLibraryAndLeavesNoTempFiles() throws Exception {
		assertNull(api.toTiff("ps", Files.readAllBytes(doc.toPath())));
		File tif = new File(work, "page.tif");
		Ret r = api.toTiff(doc.getPath(), tif.getPath());
		assertEquals("ConvertDoc err:SM_NOT_INIT(-11)", r.getInfoString());
		assertFalse(tif.exists());
		assertEquals(0, new File(work, "tiff_tmp").list().length);
		File dotDir = new File(work, "a.d/page");
		dotDir.getParentFile().mkdir();
		Files.copy(doc.toPath(), dotDir.toPath());
		assertEquals("invalid file ext:d/page", api.toTiff(dotDir.getPath(), tif.getPath()).getInfoString());
	}

	@Test
	public void c_toTiffLocalAnswersTheLibrarysFailure() throws Exception {
		Ret r = api.toTiff_local(doc.getPath(), new File(work, "local.tif").getPath());
		assertFalse(r.isRetSuccess());
		assertTrue(r.getInfoString(), r.getInfoString().endsWith("error:SM_NOT_INIT(-11)"));
		File wide = new File(work, "传真.ps");
		Files.copy(doc.toPath(), wide.toPath());
		r = api.toTiff_local(wide.getPath(), new File(work, "wide.tif").getPath());
		assertEquals("ConvertDoc err:SM_NOT_INIT(-11)", r.getInfoString());
	}

	@Test
	public void d_testProgramRunsAgainstTheService() throws Exception {
		Programs.Result r = Programs.run(work, "testfmt", 60, "com.dormelio.agent.fmt.test.TestFmtService");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output, r.output.contains("toTiff(f:\\share\\demo_10.doc,f:\\share\\demo_10.tif)=Ret(-1)"));
	}

	@Test
	public void e_cmsFaxFormatterReachesTheService() throws Exception {
		I_TiffPrinter printer = (I_TiffPrinter) ClassPool.getClassPool()
				.getNewInstance(TiffPrinter_Client.class.getName(), new StringBuffer());
		printer.init();
		assertFalse(printer.isReady());
		assertEquals("ConvertDoc err:SM_NOT_INIT(-11)",
				printer.toTiff(doc.getPath(), new File(work, "cms.tif").getPath()).getInfoString());
	}

	@Test
	public void f_serviceUnregistersAndStopsOnItsShutdownFlag() throws Exception {
		new File(work, "status/fmt-service.shutdown").createNewFile();
		assertTrue(fmt.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, fmt.exitValue());
		assertTrue(Programs.waitOutput(work, "bwe", "process <fmt-service> unregistered.", 10).contains("process <fmt-service> unregistered."));
	}
}
