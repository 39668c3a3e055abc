/*
 * Holds one queue manager's name, data path, mangled name, log path and installation name;
 * MqIniFile builds one per QueueManager stanza and MQStringSubstitution reads these fields to fill
 * its tokens. The constructor trims trailing separators from the log path, while setLogPath stores
 * its argument as given.
 */
package garrilor;

import java.io.File;

/**
 *   QM
 *   A queue manager's name, paths and installation
 *
 */
public class QM {

	public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright IBM Corporation 2005, 2011";
	public static final String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/QM.java";
	public static final String LONG_COPYRIGHT_STRING = 
		"Licensed Materials - Property of IBM " +
		"63H9336 " +
		"(c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private String name;
	private String dataPath;
	/**
	 * MqIniFile fills this from the stanza's Directory value, which it also uses to build default
	 * data and log paths.
	 */
	private String mangledName;
	private String logPath;
	private String installationName;
	
	/**
	 * Create a new QM
	 */
	public QM(String qm_name, String qm_datapath, String qm_mangledname, String qm_logpath, String qm_installationname) {
		super();
		
		name = qm_name;
		dataPath = qm_datapath;
		mangledName = qm_mangledname;
		// The log path must not be null, since the loop below calls endsWith on it; every trailing
		// separator is removed, so with "/" as separator "/logs/QM1//" becomes "/logs/QM1".
		logPath = qm_logpath;
		
		// remove trailing separators
		while (logPath.endsWith(File.separator)) {
			logPath = logPath.substring(0, logPath.length() - 1);
		}
		
		installationName = qm_installationname;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDataPath () {
		return dataPath;
	}
	
	public String getLogpath() {
		return logPath;
	}
	
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public String getMangledName() {
		return mangledName;
	}

	public void setMangledName(String mangledName) {
		this.mangledName = mangledName;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}
	
	public String getInstallationName() {
		return installationName;
	}
	
	public void setInstallationname(String installationName) {
		this.installationName = installationName;
	}
	
	
}
