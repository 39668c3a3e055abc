package garrilor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a UTF-16 text export of a registry key with a line state machine. States 7-8 read the
 * primary key's WorkPath, states 0-5 read the old key's WorkPath and queue managers, and state 6
 * ends.
 */
public class WinRegistry {

    public static final String SHORT_COPYRIGHT_STRING =
        "(c) Copyright IBM Corporation 2005, 2011"; //$NON-NLS-1$

    /** SCCS data for the version of this module. */
    public static final String SCCSID =
        "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/WinRegistry.java"; //$NON-NLS-1$

    public static final String LONG_COPYRIGHT_STRING =
            "Licensed Materials - Property of IBM 63H9336 (c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /** name that identifies this module in the log. */
    private static final String CLASSNAME = "WinRegistry";

    /** Base string of keys in Windows registry */
    private static String REGKEY_NEWROOT = "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\WebSphere MQ";
    /**
     * Carries the opening "[" but no "]", so the derived constants are prefixes of key header
     * lines. REGKEY_NEWROOT has no brackets and is compared with the rootkey argument.
     */
    private static String REGKEY_OLDROOT = "[HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\MQSeries\\CurrentVersion";
    private static String REGKEY_OLDROOTBASE = REGKEY_OLDROOT + "]";
    private static String REGKEY_CONFIGBASE = REGKEY_OLDROOT + "\\Configuration";
    private static String REGKEY_CONFIGQMGR = REGKEY_OLDROOT + "\\Configuration\\QueueManager";
    private static String REGKEY_CONFIGQMGRBASE = REGKEY_CONFIGQMGR + "]";
    /**
     * The trailing backslash makes this match only subkeys of QueueManager, not the QueueManager
     * header itself.
     */
    private static String REGKEY_CONFIGQMGRSTEM = REGKEY_CONFIGQMGR + "\\";

    /**
     * Header of the current queue manager key without its "]", e.g. "[...\QueueManager\QM1". It
     * stays "" until the first one is found, which validLine relies on.
     */
    private String regkey_CONFIGQMGR_NAME = "";
    /**
     * Built with File.separator, which equals the registry separator only on Windows, the only
     * platform where Registry uses this class.
     */
    private String regkey_CONFIGQMGR_NAMELOG = "";

    /** points to log */
    private Logger logger;

    /** array of queue managers */
    private ArrayList qm_list;

    /** working directory */
    private String work_path = "";

    public String getWork_path() { return work_path; }

    private void setWork_path(String work_path) {
       this.work_path = work_path;
       logger.log(CLASSNAME, "found work path " + work_path, 'V');
    }

    /**
     * Parses input file and extracts information we require
     * @param filename name of file
     */
    public WinRegistry(String filename, String rootkey, Logger logger) throws Exception {
       this.logger = logger;
       this.qm_list = new ArrayList();

       BufferedReader in = null;
       try {
          in = new BufferedReader(new InputStreamReader(new FileInputStream(filename),"UTF-16"));
       } catch (FileNotFoundException e) {
          if (rootkey.equals(REGKEY_NEWROOT)) throw e; // a missing primary key export is an error
          qm_list = null; // no MQSeries equivalent
       }
       if (in != null) {
          logger.log(CLASSNAME, "opened file " + filename);
          String str = "";
          boolean looking = true;
          boolean found_config = false;
          boolean found_qm = false;
          boolean logFound = false;
          String qm_name = "";
          String qm_prefix = "";
          String qm_directory = "";
          String qm_log = "";
          String qm_datapath ="";
          String qm_installation = "";
          String lastKey = "";
          int state;
          // Cleared only when the line that ends one queue manager must be reprocessed in state 2
          // as the header of the next.
          boolean bReadLine = true;
          if (rootkey.equals(REGKEY_NEWROOT)) state = 7; else state = 0;
          while (looking) {
             if (bReadLine) {
                str = in.readLine();
             }

             bReadLine = true;
             logger.log(CLASSNAME, "read line: " + str, 'V');

             // At EOF in state 3 or 4, the loop runs once more in state 3 with an empty line, so
             // the last queue manager is added through the new-node branch. That moves to state 5,
             // the next read returns null again, and state 6 ends the loop.
             if (str == null) {
                // EOF
                if (state == 3 || state == 4) {
                   // the last queue manager's keys end here: add it as a new node would
                   state = 3;
                   str = "";
                } else {
                   state = 6;
                }
             } else {
                str = str.trim();
                // Blank lines are skipped without changing state.
                if (str.equals("")) continue;

                // if line starts with [ then it is a key
                if (str.startsWith("[")) {
                   // Header of the key the following values belong to; state 3 uses it to take
                   // values only from the queue manager's own key.
                   lastKey = str;
                }
             }
             switch (state) {
                case 0: // searching for ..\CurrentVersion]
                   if (0 == str.compareTo(REGKEY_OLDROOTBASE)) {
                      logger.log(CLASSNAME, "found ..\\Configuration]", 'V');
                      state++;
                   }

                   break;
                case 1: // searching for ..\QueueManager or element in base key
                   // Matches only quoted string values with a non-empty name and value; dword, hex
                   // and empty values are ignored. The export doubles backslashes, so "C:\\mq"
                   // becomes "C:\mq". A WorkPath under any key before QueueManager] is taken, and
                   // the last one wins.
                   Pattern p = Pattern.compile("\\s*\"(.+)\"=\"(.+)\"\\s*");
                   Matcher m = p.matcher(str);
                   if (m.matches()) {
                      // element in base key
                      logger.log(CLASSNAME, "found " + str);
                      // only care if it is workpath
                      if (0 == m.group(1).compareToIgnoreCase("WorkPath")) {
                         setWork_path(m.group(2).replace("\\\\", "\\"));
                      }
                      // and remain in state 1
                   } else {
                      // not name value line, so must be either ..\QueueManager or something else
                      if (str.startsWith(REGKEY_CONFIGQMGRBASE)) {
                         state += 1;
                         logger.log(CLASSNAME + ":", " moving to state " + state + " input=" + str);
                      } // else don't care
                   }
                   break;
                case 2: // looking for ..\QueueManager\qmname
                   // Set only here, and any header accepted below also starts with
                   // REGKEY_CONFIGBASE, so found_config is true whenever a queue manager was
                   // found.
                   if (!found_config) {
                      if (str.startsWith(REGKEY_CONFIGBASE)) found_config = true;
                   }
                   // The name cut from the header keeps its "]" and is only logged; the recorded
                   // name is the Name value.
                   if (str.startsWith(REGKEY_CONFIGQMGRSTEM) && validLine(str)) {
                      int pos = str.lastIndexOf('\\');
                      String name = str.substring(pos + 1);
                      found_qm = true;
                      logger.log(CLASSNAME, "found configuration for QueueManager " + name);
                      pos = str.lastIndexOf(']');
                      regkey_CONFIGQMGR_NAME = str.substring(0, pos);
                      regkey_CONFIGQMGR_NAMELOG = regkey_CONFIGQMGR_NAME + File.separator + "Log";
                      state += 1;
                      logger.log(CLASSNAME + ":", " moving to state " + state + " input=" + str);
                      logger.log(CLASSNAME, "qmgrName = " + regkey_CONFIGQMGR_NAME);
                      logger.log(CLASSNAME, "qmgrLog = " + regkey_CONFIGQMGR_NAMELOG);
                   }
                   break;
                case 3: // search for "name" = "value
                   Pattern p3 = Pattern.compile("\\s*\"(.+)\"=\"(.+)\"\\s*");
                   Matcher m3 = p3.matcher(str);
                   if (m3.matches()) {
                      // found name = value line
                      logger.log(CLASSNAME, "found " + str);
                      // Values count only inside the queue manager's own key, and its other
                      // subkeys are passed over. Name and InstallationName keep their backslashes
                      // as exported.
                      if (lastKey.equals(regkey_CONFIGQMGR_NAME + "]")) {
                         if (0 == m3.group(1).compareToIgnoreCase("Name")) {
                            qm_name = m3.group(2);
                            logger.log(CLASSNAME, "found qm=" + qm_name);
                         } else if (0 == m3.group(1).compareToIgnoreCase("Prefix")) {
                            qm_prefix = m3.group(2).replace("\\\\", "\\");
                         } else if (0 == m3.group(1).compareToIgnoreCase("DataPath")) {
                            qm_datapath = m3.group(2).replace("\\\\", "\\");
                         } else if (0 == m3.group(1).compareToIgnoreCase("Directory")) {
                            qm_directory = m3.group(2).replace("\\\\", "\\");
                         } else if (m3.group(1).equalsIgnoreCase("InstallationName")) {
                        	 qm_installation = m3.group(2);
                         }
                         // and remain in state 3
                      }  else {
                         logger.log(CLASSNAME, "Ignoring name=value as not in QueueManager main stanza: " + str, 'V');
                      }
                   } else if (str.startsWith(regkey_CONFIGQMGR_NAMELOG)) {
                      state += 1;
                      logger.log(CLASSNAME + ":", " moving to state " + state + " input=" + str);
                   } else if (str.startsWith(regkey_CONFIGQMGR_NAME + "]") ||
                              str.startsWith(regkey_CONFIGQMGR_NAME + "\\") ) {
                      // skip this one - still within the current queue manager's keys
                   } else {
                      // new node
                      if (qm_datapath.equals("")) qm_datapath = qm_prefix + File.separator + "qmgrs" + File.separator + qm_directory;
                      // When DataPath is absent it has just been built from Prefix and Directory,
                      // e.g. "C:\mq" and "QM1" give "C:\mq\qmgrs\QM1". Without a LogPath from the
                      // Log key, the qm.ini there supplies the log directory.
                      if (!logFound) {
                         try {
                            qm_log = QmIniFile.getLogDirectory(qm_datapath + File.separator +"qm.ini", logger);
                            logFound = true;
                         } catch (Exception io) {
                            logger.log("Exception reading QM.ini - skipping qmgr");
                         }
                      }

                      // add this qmgr to list
                      if (found_qm && logFound) {
                         // A queue manager is added only if its header was seen and a log
                         // directory was found; otherwise it is dropped.
                         addQm(qm_name, qm_datapath, qm_directory, qm_log, qm_installation);

                         // scan for another
                         found_qm = false;
                         logFound = false;
                      }
                      // Fields are cleared whether or not the queue manager was added.
                      qm_name = "";
                      qm_prefix = "";
                      qm_directory = "";
                      qm_log = "";
                      qm_installation = "";
                      qm_datapath = "";

                      if (str.startsWith(REGKEY_CONFIGQMGR) &&
                              !str.startsWith(REGKEY_CONFIGQMGRBASE)) {
                         // line is new ..\config\qm type line, revert to state 2 and should reprocess str
                         state = 2;
                         bReadLine = false;
                      } else {
                         // move on to state 5 to look for the next queue manager
                         state += 2;
                      }
                      logger.log(CLASSNAME + ":", " moving to state " + state + " input=" + str);
                   }
                   break;
                case 4: // look for LogPath
                   if (!logFound) {
                      Pattern p4 = Pattern.compile("\\s*\"(.+)\"=\"(.+)\"\\s*");
                      Matcher m4 = p4.matcher(str);
                      if (m4.matches()) {
                         // found name = value line
                         logger.log(CLASSNAME, "found " + str);
                         // LogPath is taken only in state 4 and only until first found; the line
                         // after that moves back to state 3.
                         if (0 == m4.group(1).compareToIgnoreCase("LogPath")) {
                            qm_log = m4.group(2).replace("\\\\", "\\");
                            logFound = true;
                            // and remain in state 4
                         }
                      }
                   } else {
                      // LogPath already found, revert to state 3
                      state -= 1;
                      logger.log(CLASSNAME + ":", " moving back to state " + state + " input=" + str);
                   }
                   break;
                case 5: // looking for ..\QueueManager\name (we finished with previous item)
                   if (str.startsWith(REGKEY_CONFIGQMGR) &&
                           !str.startsWith(REGKEY_CONFIGQMGRBASE)) {
                      // jump back to state 2
                      state = 2;
                      logger.log(CLASSNAME + ":", " moving to state " + state + " input=" + str);
                   }
                   break;
                case 6: // end states
                   looking = false;
                   break;
                case 7: // searching for .. WebSphere MQ (primary install)
                   // Exact match against the bracketed primary key header.
                   if (str.equals("[" + REGKEY_NEWROOT + "]")) {
                      logger.log(CLASSNAME, "found ..\\WebSphere MQ]", 'V');
                      state += 1;
                      logger.log(CLASSNAME + ":", " moving to state " + state + " input=" + str);
                   }

                   break;
                case 8: // search for "name" = "value
                   Pattern p8 = Pattern.compile("\\s*\"(.+)\"=\"(.+)\"\\s*");
                   Matcher m8 = p8.matcher(str);
                   // Only value lines directly below the primary header are read, and the first
                   // other line ends parsing. No queue manager is ever added for this key, so its
                   // list stays empty.
                   if (m8.matches()) {
                      // found name = value line
                      logger.log(CLASSNAME, "found " + str);
                      // only care if it is workpath
                      if (m8.group(1).equalsIgnoreCase("WorkPath")) {
                         setWork_path(m8.group(2).replace("\\\\", "\\"));
                      }
                      // and remain in state 8
                   } else {
                      looking = false;
                      break;
                   }
                   break;
             }
          }
          in.close();
          // Without a Configuration key the list, always empty here, becomes null, and that null
          // sends Registry on to mqs.ini.
          if (!rootkey.equals(REGKEY_NEWROOT) && !found_config) {
             logger.log("Did not find Configuration in registry - previous values must be from primary");
             logger.log("qm_list has " + qm_list.size() + " entries in it (should be 0)");
             qm_list = null;
          }
       }
    }

    /** Adds a queue manager to the list
     *
     * @param qm_name name of queue manager
     * @param qm_datapath  full datapath to queue manager
     * @param qm_directory queue manager subdir within qmgrs
     * @param qm_log full name of log directory
     * @param qm_installation installation name
     */
    private void addQm(String qm_name, String qm_datapath, String qm_directory, String qm_log, String qm_installation) {
       // Appends without a duplicate check. It is reached only after the file was opened, so
       // qm_list is non-null here.
       logger.log(CLASSNAME, "adding qm: " + qm_name +
                ", inst: " + qm_installation +
               ", data: " + qm_datapath + ", log: " + qm_log);
       QM qm = new QM(qm_name, qm_datapath, qm_directory, qm_log, qm_installation);
       qm_list.add(qm);
    }

    /** @return list of queue managers found */
    public ArrayList getQueueManagers() { return qm_list; }

    /**
     * Rejects subkeys of the current queue manager other than its Log key. With "[..\QM1" current,
     * "[..\QM1\Channels]" is rejected while "[..\QM10]" passes. Before any queue manager is found,
     * every line passes.
     */
    private boolean validLine(String line)
    {
       if (regkey_CONFIGQMGR_NAME.equalsIgnoreCase("") ||
           regkey_CONFIGQMGR_NAMELOG.equalsIgnoreCase("") ) {
          // no queue manager key seen yet
          return true;
       } else if (line.startsWith(regkey_CONFIGQMGR_NAME + File.separator) &&
          !line.equalsIgnoreCase(regkey_CONFIGQMGR_NAMELOG + "]")) {
          return false;
       } else {
          return true;
       }
    }

}
