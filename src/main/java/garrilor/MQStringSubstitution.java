package garrilor;

/**
 * MQ-specific variable substitution, performed on lines of text
 * such as the contents of files being copied.
 */
public class MQStringSubstitution extends StringSubstitution {

	static final String	copyright_notice		 =   
							"Licensed Materials - Property of IBM 5724-H72, 5655-R36, 5724-L26               (c) Copyright IBM Corp. 2010, 2012 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   public static final String SHORT_COPYRIGHT_STRING="(c) Copyright IBM Corporation 2010";

   public static final String SCCSID="@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/MQStringSubstitution.java";

   public static final String LONG_COPYRIGHT_STRING="Licensed Materials - Property of IBM "+ "63H9336 "+ "(c) Copyright IBM Corp. 2010. All Rights Reserved. "+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	// replacement tokens
	/**
	 * To replace with the name of the QM
	 */
	private static String qm  = "QM::";
	/**
	 * To replace with the mangled QM name
	 */
	private static String sqm = "SQM::";
	/**
	 * To replace with the QM log path
	 */
	private static String qml = "QML::";
	/**
	 * To replace with the QM data directory path
	 */
	private static String qmd = "QMD::";
	/**
	 * To replace with the MQ install directory path
	 */
	private static String mq = "MQ::";
	/**
	 * To replace with the MQ data directory path
	 */
	private static String mqd =  "MQD::";
	/**
	 * To replace with the MQ Installation Name
	 */
	private static String mqi =  "MQI::";
	
	private String mqInstall = "";
	private String mqData = "";
	
	public MQStringSubstitution(Registry reg) {
		super(reg);
		// The install and data directories are read once here; later registry changes are not seen
		// by processLine.
		getMQDirs();
	}
	
	private void getMQDirs() {
		mqInstall = reg.getInstall_directory();
		mqData = reg.getMqDirectory();
	}
	/**
	 * processLine
	 * @param line String line to process
	 * @param qmObj QM the line is being processed for, may be null
	 * @return String
	 */
	public String processLine (String line, QM qmObj) {
		String newLine = line;
		// An empty line is returned unchanged and is not logged.
		if (!(line.equalsIgnoreCase(""))) {
			logger.log("MQStringSub", "Old Line: " + line);
			newLine = replace(line, mq, mqInstall);
			newLine = replace(newLine, mqd, mqData);
			// System.getenv gives null when MQ_INSTALLATION_NAME is not set.
			newLine = replace(newLine, mqi, System.getenv("MQ_INSTALLATION_NAME"));
			// Queue manager tokens are left in the line untouched when qmObj is null.
			if (qmObj != null) {
				// only process if we have got a QM object to get the info from
				String qmName = makeNameSafe(qmObj.getName());
				String mangledName = makeOutputSafe(qmObj.getMangledName());
				// QM:: also occurs inside SQM::, so SQM:: must be replaced before QM::, or a stray
				// S is left in front of the name.
				newLine = replace(newLine,sqm, mangledName);
				newLine = replace(newLine, qml, qmObj.getLogpath());
				newLine = replace(newLine, qmd, qmObj.getDataPath());
				newLine = replace(newLine, qm, qmName);
			}
			logger.log("MQStringSub", "New Line: " + newLine);
		}
		return(newLine);
	}

}
