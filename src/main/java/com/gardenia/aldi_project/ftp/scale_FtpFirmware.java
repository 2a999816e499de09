/*
 * Version check always returns 0 and the download always returns null.
 */
package com.gardenia.aldi_project.ftp;

import java.io.File;

public class scale_FtpFirmware {

	private static String FW_CRC;
	
	public static int checkFirmwareVersion(String FW_file){
		
		return 0;
		
		
	}

	public static File FileDownload() {
		return null;
	}
}
