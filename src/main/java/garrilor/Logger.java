package garrilor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * The <B>Logger</B> is used to log messages and exceptions within the system.
 * By default messages are written to it's log member array 'store'
 * On calling the setFile(String path) method, this storage is then directed to a PrintStream object, 
 * which is used to prefix the date to each message written to file. If the method is not called, logging
 * will continue in the array 'store', until it goes out of scope or a call to setFile is made - 
 * defaulting to using the output PrintStream from then on. This provides a mechanism for any log information prior
 * to the log file being determined to be stored appropriately.
 */
public class Logger {
	public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright IBM Corporation 2005, 2008";
	public static final String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/Logger.java";
	public static final String LONG_COPYRIGHT_STRING = 
		"Licensed Materials - Property of IBM " +
		"63H9336 " +
		"(c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * LogState
	 * Store class to indicate log state.
	 */
	private enum LogState {
		/** Normal logging state */
		LogStateNormal,
		/** Progress logging state - rewriting messages to the same line */
		LogStateProgress,
		/** Error logging state */
		LogStateErrorReport
	};
	
	/**
	 * Singleton class instance
	 */
	private static Logger the_logger = null;
	/**
	 * out  set to null by default, initialised using the setFile(String path) method
	 */
	private FileOutputStream out = null;
	/**
	 * the new PrintStream object which uses out as its destination
	 * set by calling the setFile(String path) method
	 */
	private PrintStream ps = null;
	/**
	 * array to store each write until setFile is called
	 */
	private ArrayList store;
	/**
	 * Flag to indicate verbose mode logging
	 */
	private boolean verboseMode = false;
	/**
	 * String writer and print writer used for nice exception logging
	 */
	private StringWriter sw;
	/**
	 * pw writes into sw; log(String, Exception) empties sw after each trace so traces don't pile
	 * up in the buffer.
	 */
	private PrintWriter pw;
	/**
	 * Progress overwrite state
	 */
	private int lastMessageLength;
	/**
	 * This state only shapes console output; the file and the store are written the same way in
	 * every state.
	 */
	private LogState currentLoggingState;
	/**
	 * Activate the overwrite state
	 */
	public void enableOverwriteState() {
		currentLoggingState = LogState.LogStateProgress;
	} 
	/**
	 * Disable the overwrite state.  This ends the line holding the last progress message
	 */
	public void disableOverwriteState() {
		// Only progress mode is left here; in the other states this does nothing, so an error
		// report state is kept.
		if(LogState.LogStateProgress == currentLoggingState) {
			currentLoggingState = LogState.LogStateNormal;
			// Move on to a new line
			if(lastMessageLength > 0) {
				// The newline is printed only when a progress message is on the line, so no blank
				// line appears.
				lastMessageLength = 0;
				System.out.print("\n");
			}
		}
	}
	/**
	 * Activate the error report state.  Disables progress state to tidy up the final output and
	 * then re-enables it.
	 */
	public void enableErrorReportState() {
		// Error report is entered only from progress mode; the progress line is ended first so the
		// error starts on a fresh line. From normal mode errors print as ordinary lines.
		if (LogState.LogStateProgress ==  currentLoggingState) {
			disableOverwriteState();
			currentLoggingState = LogState.LogStateErrorReport;
		}
	}
	/**
	 * Get verbose mode
	 * @return boolean
	 */
	public boolean isVerboseMode() {
		return verboseMode;
	}

	/**
	 * Enable verbose logging
	 */
	public void setVerboseMode() {
		verboseMode = true;
		// Logged after the flag is set; as an 'N' message it is written in any mode.
		log("", "running in verbose mode ", 'N');
	}
	/**
	 * Constructor
	 * @exception IOException
	 */
	public Logger() throws IOException {
		super();
		store = new ArrayList();
		sw = new StringWriter();
		pw = new PrintWriter(sw);
		currentLoggingState = LogState.LogStateNormal;
		lastMessageLength = 0;
		// Only the first Logger constructed becomes the shared instance; later ones still work,
		// but getInstanceOf keeps returning the first.
		if (the_logger == null) {
			the_logger = this;
		}
	}
	/**
	 * Method to get singleton reference
	 * @return Logger
	 */
	public static Logger getInstanceOf () {
		// Returns null until a Logger has been constructed.
		return(the_logger);
	}
	/**
	 * Set the path for any file which is to be used as the logging file
	 * @param path  The directory in which console.log is created
	 * @exception Exception
	 */
	public void setFile(String path) throws Exception {
		//create the file if it does not exist 
		out = new FileOutputStream(path + File.separator + "console.log");
		// Entries stored before this call already carry their timestamp and are written unchanged,
		// in the order they arrived.
		ps = new PrintStream(out);
		Iterator it = store.iterator();
		while (it.hasNext()) {
			String entry = (String)it.next();
			ps.println(entry);
			ps.flush();
		}
		//empty the store collection on successfully creating the out PrintStream for the file.
		store.clear();
	}
	/**
	 * If logging to a file has been set, this method logs message s to that file
	 * 
	 * @param type  A character to specify the message type:
	 * 				'V' - verbose logging message
	 * 				'N' - normal logging message
	 * @param class_name String The class name for the log message
	 * @param s  String The log message to be written.
	 * @param logToConsole boolean true if you wish to print the message to console
	 */
	public void log(String class_name, String s, char type, boolean logToConsole) {
		String timeStamp;
		String line;
		// 'V' messages pass only in verbose mode; any other type character is always logged.
		boolean ok = (((type == 'V') && (isVerboseMode())) ||
					  (type != 'V'));
		//Write to ps if we have one, but if not and we are sending message to an out file (ps == null) & we have a store object, write to that.
		if (ok) {
			timeStamp = getDate();
			// Before setFile lines go to the store and afterwards to the file. close() sets ps
			// back to null, so later lines return to the store.
			if (ps == null && store != null) {
				line = class_name + ":" + s;
				if (class_name.length() > 0) {
					line = timeStamp + ":     " + class_name + ":" + s;
				} else {
					line = timeStamp + ":    " + s;
				}
				store.add(line);
			} else {
				ps.print(timeStamp + ":    ");
				if (class_name.length() > 0) {
					ps.print(class_name + ":");
				}
				ps.println(s);
				ps.flush();
			}
			// The console shows only the message, with no timestamp or class name.
			if (logToConsole) {
				switch (currentLoggingState) {
				case LogStateNormal:
					System.out.println(s);
					break;
				case LogStateProgress:
					// Example: a 10-character message after a 14-character one prints \r, the 10
					// characters, then 4 spaces to cover the old tail.
					int thisMessageLength = s.length();
					System.out.print("\r");
					System.out.print(s);
					if (0 < lastMessageLength) {
						// blank out the rest of the longer previous message
						int spaces = lastMessageLength - thisMessageLength;
						if (spaces > 0) {
							for (int spaceCount = 0; spaceCount < spaces; spaceCount++) {
								System.out.print(' ');
							}
						}
					}
					// Remember last message length for next round
					lastMessageLength = thisMessageLength;
					break;
				case LogStateErrorReport:
					System.out.println("error: " + s);
					// An error report covers one message only; the next console message overwrites
					// the progress line again.
					enableOverwriteState();  // Re-enable the overwrite state
					break;
				}
			}
		}
	}
	/**
	 * If logging to a file has been set, this method logs message s to that file
	 * 
	 * @param type  A character to specify the message type:
	 * 				'V' - verbose logging message
	 * 				'N' - normal logging message
	 * @param class_name String The class name for the log message
	 * @param s  String The log message to be written.
	 */
	public void log(String class_name, String s, char type) {
		log(class_name, s, type, false);
	}
	/**
	 * If logging to a file has been set, this method logs message s to that file
	 *   
	 * Log message type is 'N' (normal) @see #log(String, String, char)
	 * 
	 * @param s message to be written.
	 * @param logToConsole boolean true if you wish to print the message to console
	 */
	public void log(String s, boolean logToConsole) {
		log("", s, 'N', logToConsole);
	}
	/**
	 * If logging to a file has been set, this method logs message s to that file
	 *   
	 * Log messagetype is 'N' (normal) @see #log(String, String, char)
	 * 
	 * @param s  The log message to be written.
	 */
	public void log(String s) {
		log (s, false);
	}
	/**
	 * Logs message s followed by the stack trace of e, also to the console
	 *   
	 * Log messagetype is 'N' (normal) @see #log(String, String, char)
	 * 
	 * @param s message to be written.
	 * @param e Exception from which to print the stacktrace
	 */
	public void log(String s, Exception e) {
		// The trace goes to the console as well as the log, and through the error report state
		// when progress mode is active.
		e.printStackTrace(pw);
		enableErrorReportState();
		log("", s.concat(sw.toString()), 'N', true);
		// Emptied so the next trace does not repeat this one.
		sw.getBuffer().setLength(0);
	}
	/**
	 * If logging to a file has been set, this method logs message class_name : s to that file
	 *   
	 * Log message type is 'N' (normal) @see #log(String, String, char)
	 * 
	 * @param class_name class name which is logging the message
	 * @param s message to be written.
	 * @param logToConsole boolean true if you wish to print the message to console
	 */
	public void log(String class_name, String s, boolean logToConsole) {
		log(class_name, s, 'N', logToConsole);
	}
	/**
	 * If logging to a file has been set, this method logs message class_name : s to that file
	 *    
	 * Log messagetype is 'N' (normal) @see #log(String, String, char)
	 * 
	 * @param class_name class name which is logging the message
	 * @param s message to be written.
	 */
	public void log(String class_name, String s) {
		log (class_name, s, false);
	}
	/**
	 * Close the log file
	 * @exception Exception thrown if log file was not selected for log file creation
	 */
	public void close() throws Exception {
		if (ps != null) {
			// After close, a second close throws because ps is null.
			ps.close();
			ps = null;
			out = null;
		} else {
			//if the console has not been opened for the first time then throw an exception
			throw new Exception("ERROR: console file has not been opened");
		}
	}
	/**
	 * Get time and date.
	 * @return String
	 */
	public String getDate() {
		// Date.toString uses the default time zone and its fixed English layout.
		Date date = new Date();
		String time = date.toString();
		return time;
	}
}
