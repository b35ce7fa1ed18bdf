/*
 * Holds one queued-task record as a plain serializable bean: a long serial, a type, an executor
 * class name, a JSON parameter string, a scheduled time, a state, a return code, a deadline, a
 * creator id and a note. Nothing here runs the task, parses paraJson or loads execClass; the
 * values are only stored and handed back through the getters. toString, equals and hashCode go
 * through all ten fields in the same order.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 任务队列表
 * 
 */
public class MtmxTaskQueue implements Serializable {
    /**
     * A primitive long, so a serial that was never set reads 0.
     */
    private long      mtmxTaskSerial;
    private String    taskType;
    private String    execClass;
    /**
     * Kept as raw text; this class does no JSON parsing or validation.
     */
    private String    paraJson;
    private Timestamp timeToExec;
    /**
     * taskState and execRetCode are bare ints with no constants or range checks here, so any value
     * the caller sets is kept as is.
     */
    private int       taskState;
    private int       execRetCode;
    /**
     * Independent of timeToExec; nothing here checks that one comes before the other or that
     * either is non-null.
     */
    private Timestamp deadline;
    private String    creatorId;
    private String    note;
    
    /**
     * Leaves the Strings and both Timestamps null and the serial and ints 0.
     */
    public MtmxTaskQueue() {
        super();
    }
    
    /**
     * Sets only the serial. equals still compares the other fields, so this object matches only a
     * task whose remaining fields are also null or 0.
     */
    public MtmxTaskQueue(long mtmxTaskSerial) {
        super();
        this.mtmxTaskSerial = mtmxTaskSerial;
    }
    
    /**
     * Assigns all ten fields by position. The two ints (taskState, execRetCode) or the two
     * Timestamps can be swapped at a call site without a compiler error.
     */
    public MtmxTaskQueue(long mtmxTaskSerial, String taskType, String execClass, String paraJson, Timestamp timeToExec,
                         int taskState, int execRetCode, Timestamp deadline, String creatorId, String note) {
        super();
        this.mtmxTaskSerial = mtmxTaskSerial;
        this.taskType = taskType;
        this.execClass = execClass;
        this.paraJson = paraJson;
        this.timeToExec = timeToExec;
        this.taskState = taskState;
        this.execRetCode = execRetCode;
        this.deadline = deadline;
        this.creatorId = creatorId;
        this.note = note;
    }
    
    /**
     * @param mtmxTaskSerial the mtmxTaskSerial to set
     */
    public void setMtmxTaskSerial(long mtmxTaskSerial) {
        this.mtmxTaskSerial = mtmxTaskSerial;
    }
    
    /**
     * @return the mtmxTaskSerial
     */
    public long getMtmxTaskSerial() {
        return mtmxTaskSerial;
    }
    
    /**
     * @param taskType
     *            the taskType to set
     */
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
    
    /**
     * @return the taskType
     */
    public String getTaskType() {
        return taskType;
    }
    
    /**
     * @param execClass
     *            the execClass to set
     */
    public void setExecClass(String execClass) {
        this.execClass = execClass;
    }
    
    /**
     * @return the execClass
     */
    public String getExecClass() {
        return execClass;
    }
    
    /**
     * @param paraJson
     *            the paraJson to set
     */
    public void setParaJson(String paraJson) {
        this.paraJson = paraJson;
    }
    
    /**
     * @return the paraJson
     */
    public String getParaJson() {
        return paraJson;
    }
    
    /**
     * @param timeToExec
     *            the timeToExec to set
     */
    public void setTimeToExec(Timestamp timeToExec) {
        this.timeToExec = timeToExec;
    }
    
    /**
     * @return the timeToExec
     */
    public Timestamp getTimeToExec() {
        // Returns the stored Timestamp, not a copy, so a caller that mutates it changes this
        // task's equals and hashCode.
        return timeToExec;
    }
    
    /**
     * @param taskState
     *            the taskState to set
     */
    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }
    
    /**
     * @return the taskState
     */
    public int getTaskState() {
        return taskState;
    }
    
    /**
     * @param execRetCode
     *            the execRetCode to set
     */
    public void setExecRetCode(int execRetCode) {
        this.execRetCode = execRetCode;
    }
    
    /**
     * @return the execRetCode
     */
    public int getExecRetCode() {
        return execRetCode;
    }
    
    /**
     * @param deadline
     *            the deadline to set
     */
    public void setDeadline(Timestamp deadline) {
        this.deadline = deadline;
    }
    
    /**
     * @return the deadline
     */
    public Timestamp getDeadline() {
        return deadline;
    }
    
    /**
     * @param creatorId
     *            the creatorId to set
     */
    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }
    
    /**
     * @return the creatorId
     */
    public String getCreatorId() {
        return creatorId;
    }
    
    /**
     * @param note
     *            the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }
    
    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }
    
    /**
     * Prints every field in ToStringBuilder's default style. paraJson appears in full, so long
     * parameter text makes a long line.
     */
    public String toString() {
        return new ToStringBuilder(this).append("mtmxTaskSerial", mtmxTaskSerial)
                                        .append("taskType", taskType)
                                        .append("execClass", execClass)
                                        .append("paraJson", paraJson)
                                        .append("timeToExec", timeToExec)
                                        .append("taskState", taskState)
                                        .append("execRetCode", execRetCode)
                                        .append("deadline", deadline)
                                        .append("creatorId", creatorId)
                                        .append("note", note)
                                        .toString();
    }
    
    /**
     * Compares all ten fields, so the same task read before and after its taskState or execRetCode
     * changed gives two unequal objects, even though the serial matches. A null argument returns
     * false.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof MtmxTaskQueue) ) {
            return false;
        }
        MtmxTaskQueue castOther = (MtmxTaskQueue) other;
        return new EqualsBuilder().append(mtmxTaskSerial, castOther.mtmxTaskSerial)
                                  .append(taskType, castOther.taskType)
                                  .append(execClass, castOther.execClass)
                                  .append(paraJson, castOther.paraJson)
                                  .append(timeToExec, castOther.timeToExec)
                                  .append(taskState, castOther.taskState)
                                  .append(execRetCode, castOther.execRetCode)
                                  .append(deadline, castOther.deadline)
                                  .append(creatorId, castOther.creatorId)
                                  .append(note, castOther.note)
                                  .isEquals();
    }
    
    /**
     * The long serial is folded as (int)(serial ^ (serial >> 32)). A serial of 5 adds 5, while
     * serials 1 and 2^32 both add 1: they hash alike, but equals still tells them apart.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(mtmxTaskSerial)
                                    .append(taskType)
                                    .append(execClass)
                                    .append(paraJson)
                                    .append(timeToExec)
                                    .append(taskState)
                                    .append(execRetCode)
                                    .append(deadline)
                                    .append(creatorId)
                                    .append(note)
                                    .toHashCode();
    }
    
}
