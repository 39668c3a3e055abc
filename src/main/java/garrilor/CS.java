package garrilor;

import com.ibm.mq.commonservices.internal.trace.Trace;
import com.ibm.mq.commonservices.internal.utils.CommonServices;
import com.ibm.mq.commonservices.internal.utils.NativeCalls;
import com.ibm.mq.commonservices.internal.utils.QueryValue;
import com.ibm.mq.commonservices.internal.utils.QueueManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collects details of the MQ installation and of its queue managers
 */
public class CS {
    public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright IBM Corporation 2005, 2011";
    public static final String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/CS.java";
    public static final String LONG_COPYRIGHT_STRING = "Licensed Materials - Property of IBM " + "63H9336 " + "(c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private Trace trace;
    private String mq_directory;
    private String mq_ver;
    private String exe_directory;
    private String install_directory;
    private String error_message = "";
    private ArrayList qm_list;
    private boolean ok = true;
    protected Logger logger;
    /**
     * Starts with the platform separator so it can be appended straight to a queue manager prefix.
     */
    private String QM_DIR = java.io.File.separator + "qmgrs";

    /**
     * Constructor Creates Trace object, initialises native MQ processing,
     * retrieves information about the MQ installation and creates the list
     * of QM objects using information retrieved from MQ
     */
    public CS() {
        logger = Logger.getInstanceOf();
        ArrayList qms = null;
        boolean initialised = false;

        // Failures are never thrown to the caller. Any Throwable, including errors from the native
        // calls, is caught below and reported through isOk and getError, so callers must check
        // isOk before using the getters. Fields set before the failure keep their values, and the
        // others stay null.
        try {
            // create Trace object to be able to call methods
            this.trace = Trace.getDefault();

            // set up the process wide environment so that the JVM is able
            // to make native calls to the MQ libraries
            CommonServices.processInitialize(this.trace, true);
            // Set only once processInitialize has returned, so the catch block calls
            // processTerminate only when native processing was really started.
            initialised = true;

            // get description string of IBM MQ
            this.mq_ver = QueryValue.queryVersionAsString(this.trace);
            // get installation directory
            this.install_directory = QueryValue.queryInstallDir(this.trace);
            // get directory containing executables
            this.exe_directory = QueryValue.queryExecDir(this.trace);
            // get general data directory
            this.mq_directory = QueryValue.queryGeneralDataLib(this.trace);

            // get list of QM names
            qms = QueueManager.getListOfQueueManagers(this.trace);
            // initialise to empty array before adding
            this.qm_list = new ArrayList();
            // get some items of data for each QM in qms
            for (Iterator it = qms.iterator(); it.hasNext();) {
                // get Qmgr name from arrayList
                String qmn = (String) it.next();
                logger.log("Processing QueueManager " + qmn);

                // get QueueManager directory name
                String qmdir = QueueManager.getQueueManagerKey(this.trace, qmn, "Directory");
                // get QueueManager prefix
                String qmpref = QueueManager.getQueueManagerKey(this.trace, qmn, "Prefix");
                // get InstallationName QM associated with
                String qmInstallation = QueueManager.getQueueManagerKey(this.trace, qmn, "InstallationName");
                // get datapath QM associated with
                String qmdatapath = QueueManager.getQueueManagerKey(this.trace, qmn, "DataPath");
                // if no datapath was obtained then build it from
                //   the prefix and the directory name
                if (qmdatapath == null || qmdatapath.equals("")) {
                	// assume prefixed based directory
                	logger.log("No datapath value, using default prefixed based directory");
                	// Worked example on Unix: prefix "/var/mqm" and directory "QM1" give
                	// "/var/mqm" + "/qmgrs" + "/" + "QM1", which is "/var/mqm/qmgrs/QM1".
                	qmdatapath = qmpref + QM_DIR + java.io.File.separator + qmdir;
                }

                // Now determine the "LogPath" attribute setting of the
                // QM's "Log" stanza
                String qmLog = "";
                // The attributes come back as newline-separated lines with each key followed by
                // its value, so the value is the line after "LogPath". If no such key is present,
                // qmLog stays empty. A failure for any one queue manager ends the whole loop, and
                // the queue managers already processed remain in qm_list.
                String logString = NativeCalls.getAttrs(this.trace, qmn, "Log");
                String[] values = logString.split("\n");
                for (int i = 0; i < values.length; i++){
                	if (values[i].equals("LogPath")){
                		qmLog = values[i+1];
                		break;
                	}
                }

                logger.log("QM: '" + qmn + "'");
                logger.log("qmDataPath: '" + qmdatapath + "'");
                logger.log("qmDir: '" + qmdir + "'");
                logger.log("qmLog: '" + qmLog + "'");
                logger.log("qmInst: '" + qmInstallation + "'");

                // now create QM object using gathered data
                QM qm = new QM(qmn, qmdatapath, qmdir, qmLog, qmInstallation);
                // Append this to list of qm_list
                this.qm_list.add(qm);
            }

            // end the native processing set up above
            CommonServices.processTerminate(this.trace);

        } catch (Throwable e) {
            // getMessage can be null for a throwable created without a message, and getError then
            // returns that null.
            this.error_message = e.getMessage();
            this.ok = false;
            // end the native processing if it was set up
            if (initialised) {
                // An exception thrown by processTerminate here is not caught and leaves the
                // constructor.
                CommonServices.processTerminate(this.trace);
            }
        }
    }

    /**
     * Method returns boolean indicating if successfully executed
     * Note:
     *  Constructor has done all the work, this method determines whether
     *      to tell class instantiator that this succeeded or failed
     * @return boolean
     * True if CS completed entire chain without error
     *      implying Constructor completed without error
     */
    public boolean isOk() {
        return this.ok;
    }

    /**
     * Method to retrieve instance data Returns MQ general data directory
     * @return String
     */
    public String getMq_directory() {
        return this.mq_directory;
    }

    /**
     * Method to get any error messages
     * @return String containing the error message
     * or an empty string if there were no errors
     */
    public String getError() {
        return this.error_message;
    }

    /**
     * Method to retrieve instance data Returns complete string with MQ level
     * @return String
     */
    public String getMq_ver() {
        return this.mq_ver;
    }

    /**
     * Method to retrieve instance data Returns MQ executables directory
     * @return String
     */
    public String getExe_directory() {
        return this.exe_directory;
    }

    /**
     * Method to retrieve instance data Returns MQ installation directory
     * @return String
     */
    public String getInstall_directory() {
        return this.install_directory;
    }

    /**
     * Method to retrieve instance data Returns array of QM instances
     * that were returned when getListOfQueueManagers API called
     * and further processed to yield relevant MQS.INI attributes for the QMs
     * @return ArrayList
     */
    public ArrayList getQm_list() {
        // Returns the field itself, one QM per queue manager in the order they were listed. It is
        // null if the failure happened before the list was created.
        return this.qm_list;
    }
}
