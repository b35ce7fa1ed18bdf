package com.dormelio.agent.timer.work;

/**
 * 定时任务的一项计划。
 */
public class SchItem {
}
