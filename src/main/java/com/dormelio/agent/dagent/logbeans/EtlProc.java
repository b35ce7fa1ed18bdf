package com.dormelio.agent.dagent.logbeans;

/**
 * ETL 活动中一个子计划的执行记录。
 */
public class EtlProc {
}
