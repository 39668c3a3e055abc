package garrilor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *   QmIniFile
 *   Reads the log path from a qm.ini file
 *
 */
public class QmIniFile {

	public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright IBM Corporation 2005, 2011";
	public static final String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/QmIniFile.java";
	public static final String LONG_COPYRIGHT_STRING = 
		"Licensed Materials - Property of IBM " +
		"63H9336 " +
		"(c) Copyright IBM Corp. 2005, 2011. All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	
	public static final String CLASSNAME = "QmIniFile";
	
	/**
	 * Open a qm.ini file and read the log path from it
	 * @return String the log path, or "" if none was found
	 * @param filename filename to open
	 * @param logger Logger
	 * @exception IOException
	 */
	public static String getLogDirectory(String filename, Logger logger) throws IOException {
	
		logger.log(CLASSNAME, "Opening file " + filename);
		BufferedReader in = null;
		
		// use ebcdic reader on os400
		if (Registry.OS_NAME.equals("OS/400")) {
			// On OS/400 the file is read as Cp037 EBCDIC; elsewhere FileReader uses the platform
			// default charset.
			logger.log(CLASSNAME, "Reading as ebcdic file", 'V');
			in = new BufferedReader(new InputStreamReader (new FileInputStream(filename), "Cp037"));
		} else {
			logger.log(CLASSNAME, "Reading as ascii file", 'V');
			in = new BufferedReader(new FileReader(filename));
		}
		
		int state = 0; // 0=searching for Log:; 1=inside Log
		boolean ok = true; // keep going until eof
		boolean found_dir = false;
		String qm_logpath = "";
		
		try {
			// Reading stops at the first LogPath found inside a Log: stanza.
			while (ok && !found_dir) {
				String line = in.readLine();
			
				if (line == null) {
					logger.log(CLASSNAME, "reached EOF", 'V');
					break;
				} else {
					// clean up line
					line = line.trim();
				}
			
				logger.log(CLASSNAME, "read line: " + line, 'V');
			
				// ignore comment and blank lines
				if (line.equals("") || line.startsWith("#")) {
					// Blank and comment lines are skipped before the switch, so they neither end a
					// section nor match a key.
					continue;
				}
	
				switch (state) {
					case 0:
						if (0 == line.compareToIgnoreCase("Log:")) {
							state = 1;
						}
						break;
							
					case 1:
						// inside, pick up lines of style foo=bar, but we are only interested in LogPath here
						{
							// Any line that is not key=value, such as another stanza header, ends
							// the Log section.
							Pattern pattern = Pattern.compile("\\s*(.+)=(.+)\\s*");
							Matcher matcher = pattern.matcher(line);
							if (matcher.matches()) {
								if (0 == matcher.group(1).trim().compareToIgnoreCase("LogPath")) {
									// found logpath
									qm_logpath = matcher.group(2).trim();
									logger.log(CLASSNAME, "Found logpath =" + qm_logpath);
									found_dir = true;
								}
							} else {
								// no = found, no need to remain in this section
								state = 0;
							}
						}
				} // state switch
	        }
		} finally {
			// The reader is closed even when reading throws.
			in.close();
		}
		// "" means no Log: stanza or no LogPath in it; errors while opening or reading the file
		// propagate to the caller.
		return(qm_logpath);
	}
	
}
