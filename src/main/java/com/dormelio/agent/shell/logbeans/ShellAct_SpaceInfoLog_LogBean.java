/*
 * JAXB root element giving a target folder and its free, usable and total space as floats.
 */
package com.dormelio.agent.shell.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ShellAct_SpaceInfoLog_LogBean implements I_BlogBean {
    public String summary() {
        // Each figure is printed with two decimals: folder /data with free 12.345, usable 10 and
        // total 50 gives "/data f:12.35, u:10.00, t:50.00".
        return String.format("%s f:%.2f, u:%.2f, t:%.2f", targetFolder, freeSpace, usableSpace, totalSpace);
    }

	private String targetFolder;
	private float freeSpace;
	private float usableSpace;
	private float totalSpace;

	public String getTargetFolder() {
		return targetFolder;
	}

	public void setTargetFolder(String targetFolder) {
		this.targetFolder = targetFolder;
	}

	public float getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(float freeSpace) {
		this.freeSpace = freeSpace;
	}

	public float getUsableSpace() {
		return usableSpace;
	}

	public void setUsableSpace(float usableSpace) {
		this.usableSpace = usableSpace;
	}

	public float getTotalSpace() {
		return totalSpace;
	}

	public void setTotalSpace(float totalSpace) {
		this.totalSpace = totalSpace;
	}

}
