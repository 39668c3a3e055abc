package garrilor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *   MqIniFile
 *   Parser for the mqs.ini file
 *
 */

public class MqIniFile {

	public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright IBM Corporation 2005, 2011";
	public static final String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/MqIniFile.java";
	public static final String LONG_COPYRIGHT_STRING = 
		"Licensed Materials - Property of IBM " +
		"63H9336 " +
		"(c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	private ArrayList qm_list;
	private Logger logger;
	
	/**
	 * Open an mqs.ini file
	 * @param filename name of file to open
	 * @param the_logger Logger
	 * @exception Exception
	 */
	public MqIniFile(String filename, Logger the_logger) throws Exception {
		super();

		logger = the_logger;
		qm_list = new ArrayList();
		
		logger.log("MqIniFile", "opening file " + filename);
		
		// parse the file
		
		BufferedReader in = new BufferedReader(new FileReader(filename));
		
		// State 4 is forced whenever readLine returns null, whatever the current state, so the
		// other states never see a null line.
		int state = 0; // 0=searching for AllQMs; 1=searching for QM; 2=inside QM; 3=inside LogDefaults 4=EOF
		boolean ok = true; // keep going until eof
		boolean found_qm = false; // have we found any queue managers at all?
		String qm_name = "";
		String qm_prefix = "";
		String qm_datapath = "";
		String qm_library = "";
		String qm_directory = "";
		String default_log = "";
		String qm_installation = "";
		
		while (ok) {
			String line = in.readLine();
			
			if (line == null) {
				// at the end of the file
				state = 4;
			} else {
				// clean up line
				line = line.trim();
			}

			switch (state) {

				case 0:
					// Lines are trimmed and compared ignoring case, so stanza headers match with
					// surrounding spaces or any capitalisation.
					if (0 == line.compareToIgnoreCase("AllQueueManagers:")) {
						state = 1;
					} else if (line.startsWith("#")) {
						// ignore comment
					} else {
						// ignore other lines
					}
					break;

				case 1:
					if (0 == line.compareToIgnoreCase("QueueManager:")) {
						found_qm = true;
						state = 2;
					} else if (0 == line.compareToIgnoreCase("LogDefaults:")) {
						state = 3;
					} else if (line.startsWith("#")) {
						// ignore comment
					} else {
						// ignore other lines
					}
					break;
							
				case 2:
					// inside QM - pick up lines of style foo=bar
					{
						// Keys and values are not trimmed here, so "Name = X" gives the key "Name
						// " and matches nothing; keys must touch the '='. (.+) is greedy: for
						// a=b=c the key is "a=b" and the value is "c".
						Pattern pattern = Pattern.compile("\\s*(.+)=(.+)\\s*");
						Matcher matcher = pattern.matcher(line);
						if (matcher.matches()) {
							logger.log("MqIniFile", "found " + line);
							// found title=value
							if (0 == matcher.group(1).compareToIgnoreCase("Name")) {
								qm_name = matcher.group(2);
							} else if (0 == matcher.group(1).compareToIgnoreCase("Prefix")) {
								qm_prefix = matcher.group(2);
							} else if (0 == matcher.group(1).compareToIgnoreCase("DataPath")) {
								qm_datapath = matcher.group(2);
							} else if (0 == matcher.group(1).compareToIgnoreCase("Library")) {
								qm_library = matcher.group(2);
							} else if (0 == matcher.group(1).compareToIgnoreCase("Directory")) {
								qm_directory = matcher.group(2);
							} else if (0 == matcher.group(1).compareToIgnoreCase("InstallationName")) {
								qm_installation = matcher.group(2);
							}
							state = 2;
						} else {
							// no = found, remain in state 2 until the next stanza (implies end of last one)
							if (line.endsWith(":") && !line.startsWith("#")) {
								// store the last QM ...
								logger.log("QM name: " + qm_name);
								logger.log("QM pre: " + qm_prefix);
								logger.log("QM data: " + qm_datapath);
								logger.log("QM Lib: " + qm_library);
								logger.log("QM Dir: " + qm_directory);
								logger.log("QM Inst: " + qm_installation);
								
								// no DataPath given, so build it from the prefix
								if (qm_datapath.equals("")) {
									// Example: Prefix /var/mqm and Directory QM1 give
									// /var/mqm/qmgrs/QM1 with a '/' separator.
									qm_datapath = qm_prefix + File.separator + "qmgrs" + File.separator + qm_directory;
								}
								
								// A queue manager is stored when the next stanza header appears.
								// default_log is whatever was seen so far; a LogDefaults stanza
								// later in the file does not reach queue managers already stored.
								addQm(qm_name, qm_datapath, qm_library, qm_directory, qm_installation, default_log);
									
								// ready to continue to next QM in file (this state again)
								// no need to reset state anyway as it is already 2
								
								// reset qm variables
								qm_name = "";
								qm_datapath = "";
								qm_prefix = "";
								qm_library = "";
								qm_directory = "";
								qm_installation = "";
								
								state = 2;
								// A following QueueManager: stanza stays in state 2. Any other
								// header leaves the section, and found_qm is cleared so EOF does
								// not store a second, empty queue manager.
								if (0 != line.compareToIgnoreCase("QueueManager:")) {
									// another stanza: read it as state 1 does
									found_qm = false;
									state = (0 == line.compareToIgnoreCase("LogDefaults:")) ? 3 : 1;
								}
							}
						}
					}
					break;
					
				case 3:
					// inside defaults - pick up lines of style foo=bar, but we are only interested in LogDefaultPath here
					{
						Pattern pattern = Pattern.compile("\\s*(.+)=(.+)\\s*");
						Matcher matcher = pattern.matcher(line);
						if (matcher.matches()) {
							// Only LogDefaultPath is kept, and finding it ends the section; any
							// line without '=' also returns to state 1.
							if (0 == matcher.group(1).compareToIgnoreCase("LogDefaultPath")) {
								// found default logpath
								default_log = matcher.group(2);
								state = 1;
							}
						} else {
							// no = found, no need to remain in this section
							state = 1;
						}
					}
					break;
					
				case 4:
					// end of file, so end parsing of this file
					ok = false;
					// found_qm is true only while a QueueManager stanza is still open, so the last
					// one in the file is stored here.
					if (found_qm) {
						// store the last QM ...
						logger.log("QM name: " + qm_name);
						logger.log("QM pre: " + qm_prefix);
						logger.log("QM data: " + qm_datapath);
						logger.log("QM Lib: " + qm_library);
						logger.log("QM Dir: " + qm_directory);
						logger.log("QM Inst: " + qm_installation);
						
						// no DataPath given, so build it from the prefix
						if (qm_datapath.equals("")) {
							qm_datapath = qm_prefix + File.separator + "qmgrs" + File.separator + qm_directory;
						}
						
						addQm(qm_name, qm_datapath, qm_library, qm_directory, qm_installation, default_log);
					}
			} // state switch
        }
		in.close();
	}

	// try a QM log path and see if it works ...
	// if not, use default log path / QM directory
	
	private void addQm(String qm_name, String qm_data, String qm_library, String qm_directory, String qm_installation, String default_log) {
		String qm_log = "";
		
		try {
			// An unreadable qm.ini is only logged; the queue manager is still added, using the
			// default log path.
			qm_log = QmIniFile.getLogDirectory(qm_data + File.separator + "qm.ini", logger);
			
		} catch (IOException io) {
			logger.log("IO exception reading QM.ini");
		}
		
		if (qm_log.equals("")) {
			logger.log("Failed to get log directory from QM.ini, using default");
			//log not specified in qm.ini, so use default
			qm_log = default_log + File.separator + qm_directory;
		}
		
		logger.log("MqIniFile", "adding qm: " + qm_name + ", inst: " + qm_installation + ", data: " + qm_data + ", log: " + qm_log);
		QM qm = new QM(qm_name, qm_data, qm_directory, qm_log, qm_installation);
		
		qm_list.add(qm);
	}

	/**
	 * Get list of all queue managers found in the file
	 * @return ArrayList
	 */
	public ArrayList getQueueManagers() {
		// Returns the internal list itself, so changes made by callers affect this object.
		return qm_list;
	}
	
}
