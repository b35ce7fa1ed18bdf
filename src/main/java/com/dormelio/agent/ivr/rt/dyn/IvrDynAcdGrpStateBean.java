/*
 * Snapshot counters for an agent group. The group state can be written out as text or as
 * Properties.
 */
package com.dormelio.agent.ivr.rt.dyn;

import java.io.Serializable;
import java.util.Properties;

public class IvrDynAcdGrpStateBean implements Serializable {
    private static final long serialVersionUID = 20090527l;
    public int idleAUsers = 0;

    public int otherSeize = 0;
    public int seizeAUsers = 0;
    public int postProcessUsers = 0;
    public int totalAUsers = 0;
    public int queueSize = 0;
    public int waitingCalls = 0;
    public int pausedAUsers = 0;
    public int loginAUsers = 0;
    public int blockedAUsers = 0;

    @Override
    public String toString() {
        // Writes every field, each as name=value followed by ';', and the last one ends with ';'
        // too. A bean that is all zeros gives "idleAUsers=0;seizeAUsers=0;...;waitingCalls=0;".
        StringBuffer sb = new StringBuffer();
        sb.append("idleAUsers").append('=').append(idleAUsers).append(';');

        sb.append("seizeAUsers").append('=').append(seizeAUsers).append(';');

        sb.append("otherSeize").append('=').append(otherSeize).append(';');

        sb.append("pausedAUsers").append('=').append(pausedAUsers).append(';');

        sb.append("blockedAUsers").append('=').append(blockedAUsers).append(';');

        sb.append("postProcessUsers").append('=').append(postProcessUsers).append(';');
        sb.append("loginAUsers").append('=').append(loginAUsers).append(';');
        sb.append("totalAUsers").append('=').append(totalAUsers).append(';');
        sb.append("queueSize").append('=').append(queueSize).append(';');
        sb.append("waitingCalls").append('=').append(waitingCalls).append(';');

        return sb.toString();
    }

    public Properties toProperties() {
        // Uses the same ten keys as toString, with names that match the fields, so a new field has
        // to be added in both places. Properties does not keep insertion order.
        Properties p = new Properties();
        p.setProperty("idleAUsers", Integer.toString(idleAUsers));
        p.setProperty("seizeAUsers", Integer.toString(seizeAUsers));
        p.setProperty("otherSeize", Integer.toString(otherSeize));
        p.setProperty("pausedAUsers", Integer.toString(pausedAUsers));
        p.setProperty("blockedAUsers", Integer.toString(blockedAUsers));
        p.setProperty("postProcessUsers", Integer.toString(postProcessUsers));
        p.setProperty("loginAUsers", Integer.toString(loginAUsers));
        p.setProperty("totalAUsers", Integer.toString(totalAUsers));
        p.setProperty("queueSize", Integer.toString(queueSize));
        p.setProperty("waitingCalls", Integer.toString(waitingCalls));
        return p;
    }
}
