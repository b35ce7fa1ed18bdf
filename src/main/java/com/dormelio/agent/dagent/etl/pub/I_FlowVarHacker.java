package com.dormelio.agent.dagent.etl.pub;

/**
 * ETL 过程中读写流程变量的接口，交给扩展日志器使用。
 */
public interface I_FlowVarHacker {
}
