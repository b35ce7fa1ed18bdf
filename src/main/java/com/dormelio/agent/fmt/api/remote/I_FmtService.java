/*
 * Remote contract of the format service: convert uploaded bytes to TIFF, convert files by name on
 * the server, and report whether the fax formatter is ready.
 */
package com.dormelio.agent.fmt.api.remote;

import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;

import java.rmi.RemoteException;

public interface I_FmtService extends I_WfRemote {
	public SRDU toTiff(String fileExt,byte[] data)throws RemoteException;
	public SRDU toTiff_local(String srcFileName,String tiffFileName)throws RemoteException;
	public SRDU isFaxFormatterReady() throws RemoteException;
}
