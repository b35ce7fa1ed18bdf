/*
 * Serializable type with no fields beyond its fixed version id.
 */
package com.dormelio.agent.shell;

import java.io.Serializable;

public class SqlLoaderProcessInfo implements Serializable{

	private static final long serialVersionUID = 20090527L;

}
