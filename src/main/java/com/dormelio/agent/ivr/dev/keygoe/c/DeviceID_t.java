/*
 * Identifies one device channel by six integer coordinates plus a mutable call reference, and
 * turns the coordinates into a readable channel name. Equality and hashing use only the six
 * coordinates, so two instances that differ only in call reference still match as map keys.
 * toString delegates to getRecommendChannelName, which takes its prefix from getDevNameLeading
 * and, for main code 5, from getDevLeading_InterfaceChannel. Codes 10 and 18 also read
 * Kgtool.highDensityFlag on every call, so the same object can yield a different name after that
 * flag changes.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

import com.dormelio.agent.ivr.dev.keygoe.Kgtool;

public class DeviceID_t {
    public int m_s16DeviceMain = 0;
    public int m_s16DeviceSub = 0;
    public int m_s8ModuleID = 0;
    public int m_s8MachineID = 0;
    public int m_s16ChannelID = 0;
    public int m_s16DeviceGroup = 0;
    /**
     * Each instance gets its own CallID_t built from (-1, -1). It is not part of equals, hashCode
     * or either string form, so changing it never moves the object within a hash set.
     */
    public CallID_t m_CallID = new CallID_t(-1, -1);

    /**
     * Copies the arguments in order into the six coordinate fields without range checks, and the
     * call reference keeps its (-1, -1) default.
     */
    public DeviceID_t(int main_id, int sub_id, int module_id, int machine, int channel, int group) {
        this.m_s16DeviceMain = main_id;
        this.m_s16DeviceSub = sub_id;
        this.m_s8ModuleID = module_id;
        this.m_s8MachineID = machine;
        this.m_s16ChannelID = channel;
        this.m_s16DeviceGroup = group;
    }

    public int getM_s16DeviceMain() {
        return m_s16DeviceMain;
    }

    public void setM_s16DeviceMain(int m_s16DeviceMain) {
        this.m_s16DeviceMain = m_s16DeviceMain;
    }

    public int getM_s16DeviceSub() {
        return m_s16DeviceSub;
    }

    public void setM_s16DeviceSub(int m_s16DeviceSub) {
        this.m_s16DeviceSub = m_s16DeviceSub;
    }

    public int getM_s8ModuleID() {
        return m_s8ModuleID;
    }

    public void setM_s8ModuleID(int m_s8ModuleID) {
        this.m_s8ModuleID = m_s8ModuleID;
    }

    public int getM_s8MachineID() {
        return m_s8MachineID;
    }

    public void setM_s8MachineID(int m_s8MachineID) {
        this.m_s8MachineID = m_s8MachineID;
    }

    public int getM_s16ChannelID() {
        return m_s16ChannelID;
    }

    public void setM_s16ChannelID(int m_s16ChannelID) {
        this.m_s16ChannelID = m_s16ChannelID;
    }

    public int getM_s16DeviceGroup() {
        return m_s16DeviceGroup;
    }

    public void setM_s16DeviceGroup(int m_s16DeviceGroup) {
        this.m_s16DeviceGroup = m_s16DeviceGroup;
    }

    public CallID_t getM_CallID() {
        return m_CallID;
    }

    public void setM_CallID(CallID_t m_CallID) {
        this.m_CallID = m_CallID;
    }

    /**
     * Uses instanceof, so null or any other type gives false and a subclass instance can compare
     * equal; m_CallID is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DeviceID_t) {
            DeviceID_t cmp = (DeviceID_t) obj;
            return this.m_s16DeviceMain == cmp.m_s16DeviceMain
                    && this.m_s16DeviceSub == cmp.m_s16DeviceSub
                    && this.m_s8ModuleID == cmp.m_s8ModuleID
                    && this.m_s8MachineID == cmp.m_s8MachineID
                    && this.m_s16ChannelID == cmp.m_s16ChannelID
                    && this.m_s16DeviceGroup == cmp.m_s16DeviceGroup;
        }
        return false;
    }

    /**
     * Joins the prefix, machine, module and channel with underscores, padding the module to two
     * digits and the channel to three; wider numbers print in full. Example: main 2, machine 1,
     * module 3, channel 7 gives "v__1_03_007", where the doubled underscore comes from the
     * prefix's own trailing one, while main 4 gives "_1_03_007".
     */
    public String getRecommendChannelName() {
        String strdevlead = getDevNameLeading();
        return String.format("%s_%d_%02d_%03d", strdevlead, m_s8MachineID, m_s8ModuleID, m_s16ChannelID);
    }

    /**
     * Folds the same six fields as equals, multiplying by 29 before each add, so field order
     * matters. With all fields zero the result is 3 × 29^6 = 1784469963, and larger values wrap
     * around in int arithmetic.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 29 * hash + this.m_s16DeviceMain;
        hash = 29 * hash + this.m_s16DeviceSub;
        hash = 29 * hash + this.m_s8ModuleID;
        hash = 29 * hash + this.m_s8MachineID;
        hash = 29 * hash + this.m_s16ChannelID;
        hash = 29 * hash + this.m_s16DeviceGroup;
        return hash;
    }

    public static String getToStringDesc() {
        return "m_s16DeviceMain m_s16DeviceSub m_s8ModuleID m_s8MachineID m_s16ChannelID";
    }

    /**
     * Codes without a case, such as 0 or 7, fall through the switch and return the empty string.
     */
    public String getDevNameLeading() {
        String result = "";
        switch (m_s16DeviceMain) {
            case 2:
                result = "v_";
                break;
            case 3:
                result = "f_";
                break;
            case 4:
                result = "";
                break;
            case 5:
                result = getDevLeading_InterfaceChannel();
                break;
            case 8:
                result = "dsp_";
                break;
            // The prefix switches between rtp_ and sip_ with the shared high-density flag, and
            // code 18 below uses sip_ only when that flag is set.
            case 10:
                result = Kgtool.highDensityFlag ? "rtp_" : "sip_";
                break;
            case 12:
                result = "conf_";
                break;
            case 18:
                result = Kgtool.highDensityFlag ? "sip_" : "";
                break;
        }
        return result;
    }

    /**
     * Called only for main code 5; it maps the sub code to a prefix, and every sub code not listed
     * gives the empty string.
     */
    private String getDevLeading_InterfaceChannel() {
        String result = "";
        switch (getM_s16DeviceSub()) {
            case 0:
                result = "";
                break;
            case 1:
                result = "fxo_";
                break;
            case 2:
                result = "fxs_";
                break;
            case 3:
                result = "";
                break;
            case 4:
                result = "";
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = "cas_";
                break;
            case 7:
                result = "pri_";
                break;
            case 8:
                result = "tup_";
                break;
            case 9:
                result = "isup_";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Dumps every field including the group, for logs where the channel-name form from toString
     * hides the raw codes.
     */
    public String toString_mval() {
        return "DeviceID_t{" + "m_s16DeviceMain=" + m_s16DeviceMain + ", m_s16DeviceSub=" + m_s16DeviceSub + ", m_s8ModuleID=" + m_s8ModuleID + ", m_s8MachineID=" + m_s8MachineID + ", m_s16ChannelID=" + m_s16ChannelID + ", m_s16DeviceGroup=" + m_s16DeviceGroup + '}';
    }

    @Override
    public String toString() {
        return getRecommendChannelName();
    }
}
