/*
 * Drives the native converter printer directly over ten demo documents, then cleans up and exits.
 */
package com.dormelio.agent.fmt.tiff.dj;

public class Test_TiffPrinter_Donjin {

	public static void main(String[] args) {
		TiffPrinter_Donjin p=new TiffPrinter_Donjin();
		p.init();
		for(int i=1;i<=10;i++){
			String s=String.format("f:\\share\\demo_%02d.doc", i);
			String d=String.format("f:\\share\\demo_%02d.tif", i);
			p.toTiff(s, d);
		}
		
		p.close();
		// Ends the process, including the converter thread that init started.
		System.exit(0);

	}

}
