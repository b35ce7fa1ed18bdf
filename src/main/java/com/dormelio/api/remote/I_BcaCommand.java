package com.dormelio.api.remote;

/**
 * 命令行式命令：按名字注册在命令表中，runCommand 收到的 args[0] 为命令名。
 */
public interface I_BcaCommand {

	String getCommand();

	SRDU runCommand(String[] args);

	String getHelpInfo();
}
