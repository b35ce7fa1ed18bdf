/*
 * Entry point that forwards its arguments unchanged to Shell.main.
 */
package com.dormelio.agent.shell.activity.ctt;

import com.dormelio.agent.shell.Shell;

public class Test {
	public static void main(String[] args) {
		Shell.main(args);
	}
}
