/*
 * Holds the settings for one recording, a task id, file name, dchRecord flag and voice format, in
 * public mutable fields, and a toString that prints all four.
 */
package com.dormelio.agent.ivr.dev;

import com.dormelio.agent.ivr.IvrConst;

public class RecordBean_onSession {
    public int bcaTaskID;
    public String fileName;
    public boolean dchRecord;
    public IvrConst.VoiceFileFormat vfmt;
    public RecordBean_onSession(int bcaTaskID, String fileName, boolean dchRecord, IvrConst.VoiceFileFormat vfmt) {
        this.bcaTaskID = bcaTaskID;
        this.fileName = fileName;
        this.dchRecord = dchRecord;
        this.vfmt = vfmt;
    }
    @Override
    public String toString() {
        // fileName is printed without quotes, so a null name shows as the plain word null.
        return "RecordBean_onSession{" +
                "bcaTaskID=" + bcaTaskID +
                ", fileName=" + fileName +
                ", dchRecord=" + dchRecord +
                ", vfmt=" + vfmt +
                '}';
    }
}
