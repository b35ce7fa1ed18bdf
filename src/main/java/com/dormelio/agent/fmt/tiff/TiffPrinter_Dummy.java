package com.dormelio.agent.fmt.tiff;

import com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter;
import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TiffPrinter_Dummy implements I_TiffPrinter {
	public final Log log=LogFactory.getLog();
	final byte[] emptyBytes=new byte[0];
	/* (non-Javadoc)
	 * @see com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter#toTiff(java.lang.String, byte[], com.dormelio.api.pub.Ret)
	 */
	@Override
	public byte[] toTiff(String fileExt, byte[] data, Ret r) {
		// Returns null and marks r as failed, matching how other printers signal failure on this
		// path.
		r.setFailure("unsurpported");
		return null;	
	}

	@Override
	public void init() {
		
	}

	@Override
	public void close() {
		
	}

	@Override
	public Ret toTiff(String srcFileName, String tiffFileName) {
		return Ret._FAILURE_UNSURPPORTED_RET_;
	}

	@Override
	public Ret simpleTest() {
		return Ret.getSuccessRet();
	}

	@Override
	public boolean isReady() {
		return false;
	}

}
