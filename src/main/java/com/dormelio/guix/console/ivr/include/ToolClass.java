/*
 * Static Swing helpers: an info dialog, icon lookup in a classpath resource folder, resolving an
 * XML config path and centring a window.
 */
package com.dormelio.guix.console.ivr.include;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ToolClass {

	public static void showMessage(Component formName, String messageContent) {
		JOptionPane.showMessageDialog(formName, messageContent, "BCA提示", JOptionPane.INFORMATION_MESSAGE);
	}

	public static URL getIconLocation(String iconName) {
		URL returnValue = null;

		// A null name yields null, and so does a missing resource, which makes getIcon return null
		// too.
		if (iconName == null) {
			return null;
		}

		returnValue = ToolClass.class.getResource("/com/dormelio/guix/console/ivr/include/resource/" + iconName);
		return returnValue;
	}

	public static Icon getIcon(String iconName) {
		URL location = getIconLocation(iconName);
		if (location != null) {
			return new ImageIcon(location);
		}
		return null;
	}
	
	public static String getConfigPath(String xmlFileName){
		String returnValue = "";
		try{
			URL xmlURL = ToolClass.class.getResource("/com/dormelio/guix/console/ivr/include/xml/"+xmlFileName);
			returnValue = xmlURL.getPath();
			// For a Windows URL path like "/C:/cfg/a.xml", index 2 is ':', so the leading slash is
			// dropped, giving "C:/cfg/a.xml".
			if (returnValue.length() > 2 && returnValue.charAt(2) == ':')
				returnValue = returnValue.substring(1, returnValue.length());
		}catch(Exception e){
			// A missing file gives a null URL, and the resulting exception is turned into an
			// "Error-" string rather than thrown.
			returnValue = "Error-"+e.toString();
		}
		return returnValue;
		
	}
	
	public static void setWindowCenter(Window window){
		Toolkit   kit = Toolkit.getDefaultToolkit();  
		Dimension screenSize = kit.getScreenSize();  
		int widthS = (int)screenSize.getWidth(); 
		int heightS = (int)screenSize.getHeight(); 
		int width = window.getWidth();
		int height = window.getHeight();  
		
		
		// On a 1920x1080 screen, an 800x600 window goes to (560,240); an unsized 0x0 window would
		// put its corner at the screen centre.
		window.setLocation( (widthS - width) / 2, (heightS - height) / 2);

	}

}
