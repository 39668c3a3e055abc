package garrilor;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collects the install, executable, data and error directories and the queue manager list. It
 * takes them from CS when CS reports ok, and otherwise probes each platform's usual locations.
 */
public class Registry {

   public static final String SHORT_COPYRIGHT_STRING =
       "(c) Copyright IBM Corporation 2005, 2008"; //$NON-NLS-1$

   /** SCCS data for the version of this module. */
   public static final String SCCSID =
       "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/Registry.java"; //$NON-NLS-1$

   public static final String LONG_COPYRIGHT_STRING =
           "Licensed Materials - Property of IBM 63H9336 (c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * Appended to mq_directory to form error_directory. It is public and not final, so a change
     * here applies to every Registry built afterwards.
     */
    public static String ERROR_DIR = File.separator + "errors";

    /** location of mqs.ini file on OS400 */
    private static final String OS400_PATH  = "/QIBM/UserData/mqm/mqs.ini";

    /** name of operating system that we are running on */
    public static String OS_NAME  = null;

    private boolean demoMode;
    
    private boolean isWindows = false;
    
    /** set to true if running on HP nonstop */
    private boolean isHPNS = false;
    /** list of QM's that need to be processed */
    private ArrayList qm_list;
    /** path to error directory (..mqm/errors) */
    private String error_directory;
    /** path to where install directory */
    private String install_directory;

    /** path to general directory (..mqm) */
    private String mq_directory = null;
    /** MQ version installation */
    private String mq_ver;
    /** path to where the executables are */
    private String exe_directory;

    private Logger logger;
    
    private CommaSeparatedList suppliedQMList;
    
    /**
     * Constructor, finds out all the MQ stuff
     */
    public Registry(ZipFolder zf, boolean demoMode, CommaSeparatedList suppliedQmgrList, int commandTimeout) throws Exception {
       boolean cs_ok = true;  // commonservices assumed ok

       logger = Logger.getInstanceOf();

       // OS_NAME is static and rewritten by every construction, so all instances share the value
       // of the latest one.
       OS_NAME=System.getProperty("os.name");
       logger.log("", "running on " + OS_NAME);
       suppliedQMList = suppliedQmgrList;

       // if no Queue Managers are supplied by the
       // user, all of the known queue managers are kept.

       this.demoMode = demoMode;

       // Any "Windows ..." name collapses to "Windows", which is the value later passed to
       // CommandProcessor. A bare "Windows" without the trailing space is not matched.
       if (OS_NAME.startsWith("Windows ")) {
          OS_NAME="Windows";
          isWindows = true;
       } else if (OS_NAME.equals("NONSTOP_KERNEL")) {
          isHPNS = true;
       }

       logger.log("Running on " + OS_NAME, true);

       CS cs = new CS();
       cs_ok = cs.isOk();
       // On this path every value, including the queue manager list, comes from CS and no files
       // are read. Only here is the version known; the fallback below sets it to "unknown".
       if (cs_ok) {
          logger.log("Using commonservices");
          mq_directory = cs.getMq_directory();
          mq_ver = cs.getMq_ver();
          exe_directory = cs.getExe_directory();
          install_directory = cs.getInstall_directory();
          qm_list = cs.getQm_list();
          error_directory = mq_directory + ERROR_DIR;
       } else {
          logger.log("error from commonservices: " + cs.getError());

          String path="";
          // OS/400 uses fixed paths, and path names the mqs.ini read further down.
          if (0 == OS_NAME.compareToIgnoreCase("OS/400")) {
             path = OS400_PATH;
             install_directory = "/QIBM/ProdData/mqm";
             exe_directory = "/QSYS.LIB/QMQM.LIB";
             mq_directory = "/QIBM/UserData/mqm";
          } else {
             File ourFile = null;
             
             // Resource name of this class, e.g. "garrilor/Registry.class", used to find where the
             // class was loaded from.
             String  ourLocation = Registry.class.getName().replace('.', '/') + ".class";
             ClassLoader  loader = Registry.class.getClassLoader();
             if (loader == null) {
                 logger.log("Cannot load class loader");
             }
             else {
                 URL   ourURL = loader.getResource(ourLocation);
                 
                 if (ourURL != null)
                 {
                     try
                     {
                         // Inside a jar the URL is a jar: URL and File(URI) rejects it. The catch
                         // then uses the raw path, e.g.
                         // "file:/x/java/lib/<jar>!/garrilor/Registry.class".
                         ourFile = new File(ourURL.toURI());
                     }
                     catch (Exception e)
                     {
                         ourFile = new File(ourURL.getPath()); 
                     } 
                 }
             }
             if (ourFile != null) {
                 String fileString = ourFile.toString();
                 logger.log("Filestring for class: '" + fileString + "'");               

                 // Strip any "file:\" or "file:" prefix from the path.
                 fileString = fileString.replace("file:\\", "");
                 // Runs after the backslash form is stripped; in the other order a Windows path
                 // would keep a leading backslash.
                 fileString = fileString.replace("file:" , "");
                                  
                 // Cut the path at the jar name and step up two directories
                 int i = fileString.indexOf("com.ibm.mq.tools.ras.jar");
                 // Cutting at the jar name gives "/x/java/lib/", and adding "../.." then
                 // canonicalising yields "/x". If the class did not come from that jar,
                 // install_directory stays null and the defaults below apply. An IOException from
                 // getCanonicalPath leaves the constructor.
                 if (i > -1) {
                     fileString = fileString.substring(0, i) + ".." + File.separator + ".." ;
                     logger.log("Filestring for install directory: '" + fileString + "'");                     
                     
                     // use it to get the fully resolved install path 
                     install_directory = new File(fileString).getCanonicalPath();
                     exe_directory = install_directory + File.separator + "bin";
                 }
             }
             
             // if still dont have a directory use 
             // the default /opt/mqm directory (/usr/mqm on aix)
             if (install_directory == null) {
                 // Reached when neither the class location nor the jar name was found; the
                 // defaults are not checked for existence.
                 logger.log("Unable to obtain current location - using defaults");
                 if (isWindows) {
                     install_directory = "C:\\Program Files\\IBM\\WebSphere MQ";
                 } else if (0 == OS_NAME.compareToIgnoreCase("AIX")) {
                     install_directory = "/usr/mqm";
                 } else {
                     install_directory = "/opt/mqm";
                 }
                 exe_directory = install_directory + File.separator + "bin";
             } 
               
             // windows is special - no such thing as mqs.ini (queue manager list is in registry)
             if (isWindows) {
                // Both exports land in the zip folder as UTF-16 text that WinRegistry parses. The
                // first key gives only the work path; the second gives the queue managers and a
                // fallback work path.
                WinRegistry ini_file;
                String fn = zf.toString() + File.separator + "reg.out";
                String key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\WebSphere MQ";
                String cmd = "reg EXPORT \"" + key + "\" \"" + fn + "\"";
                CommandProcessor cp = new CommandProcessor(zf, false, OS_NAME, logger);
                cp.run(cmd, commandTimeout);
                ini_file = null;
                // WinRegistry throws when the export of the primary key is missing, hence the
                // existence check before parsing.
                if (new File (fn).exists()) {
                   ini_file = new WinRegistry(fn, key, logger);
                   mq_directory = ini_file.getWork_path();
                }

                fn = zf.toString() + File.separator + "oldreg.out";
                key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\MQSeries";
                cmd = "reg EXPORT \"" + key + "\" \"" + fn + "\"";
                cp.run(cmd, commandTimeout);
                // Built even when the export is missing, since for this key WinRegistry leaves its
                // list null instead of throwing. A null list sends the lookup on to mqs.ini below.
                ini_file = new WinRegistry(fn, key, logger);
                if (new File (fn).exists()) {
                   qm_list = ini_file.getQueueManagers();
                   // fall back to the work path from the MQSeries key
                   if (mq_directory == null || mq_directory.equals("")) {
                      mq_directory = ini_file.getWork_path();
                   }
                }
             } else if (isHPNS) {
                File installDir = new File(install_directory);
                // The root is two levels above an install ending in "/opt/mqm": "/x/opt/mqm" gives
                // "/x/var/mqm", and any other install gives "/var/mqm".
                String installRoot =  install_directory.endsWith("/opt/mqm") ?
                   installDir.getParentFile().getParent() : "";                
                mq_directory = installRoot + "/var/mqm";
             } else {
                mq_directory = "/var/mqm";
             }
             path = mq_directory + File.separator + "mqs.ini";
          }
          // mqs.ini is read only when the registry gave no list. If neither source yields one,
          // qm_list stays null until sortQMList.
          if (qm_list == null && new File (path).exists()) {
             MqIniFile ini_file = new MqIniFile(path, logger);
             qm_list = ini_file.getQueueManagers();
          }

          mq_ver = "unknown";
          error_directory = mq_directory + ERROR_DIR;
       }

       logger.log("Summary");
       logger.log("-------");
       logger.log("MQ Version = " + mq_ver);
       logger.log("MQ Install Directory = " + install_directory);
       logger.log("MQ Exe Directory = " + exe_directory);
       logger.log("MQ General Directory = " + mq_directory);
       
       // if a list of qmgrs has been supplied by the user, only include them in the tracelist

       sortQMList();

       // sortQMList always leaves qm_list non-null, an empty list at worst.
       if (qm_list != null) {
          for (Iterator it = qm_list.iterator(); it.hasNext(); ) {
             QM qm = (QM)it.next();
                logger.log("Qm: " + qm.getName() + ", " +
                        "DataPath: " + qm.getDataPath() + ", " +
                        "LogPath: " + qm.getLogpath() + ", " +
                        "Installation: " + qm.getInstallationName() + ", " +
                        "MangledName: " + qm.getMangledName());
          }
       }
    } // Constructor

   /** @return demo mode flag */
   public boolean isDemoMode() { return demoMode; }

   /** @return true if we are running on Windows  */
   public boolean isWindows() { return isWindows; }

   /** @return installation directory */
   public String getInstall_directory() { return install_directory; }

   /** @return MQ version */
   public String getMq_ver() { return mq_ver; }

   /** @return executable directory */
   public String getExe_directory() { return exe_directory; }

   /**
    * Setter to override the error directory
    * @param error_directory string to use
    */
   public void setError_directory(String error_directory) {
        // The value is not checked; getErrorDirectory returns it as given.
        this.error_directory = error_directory;
    }

   /** @return qm info */
   public ArrayList getQM_list() { return qm_list; }

   /** @return error directory */
   public String getErrorDirectory() { return error_directory; }

   /** @return mq data directory */
    public String getMqDirectory() { return mq_directory; }
    
    /**
     * Keeps, in discovered order, only the queue managers named in the supplied list, and warns
     * about supplied names never discovered. Without a supplied list the current list is kept as
     * the same object. Afterwards qm_list is never null.
     */
    private void sortQMList() {
      ArrayList currentList  = this.getQM_list() != null ? this.getQM_list() : new ArrayList();
      ArrayList newList = new ArrayList();

      StringBuilder foundQmgrs = new StringBuilder();

      if (suppliedQMList == null) {
         logger.log("No QM list supplied by user.");
         newList = currentList;
      } else {
         for (Iterator it = currentList.iterator(); it.hasNext(); ) {
            QM qm = (QM)it.next();
            String name = qm.getName();
            String nameToAppend;
            // Joins the discovered names as "A,B,C" with no leading comma, so CommaSeparatedList
            // can check each supplied name against them.
            if (foundQmgrs.length() == 0) {
               nameToAppend = name;
            }
            else {
               nameToAppend = "," + name;
            }
            foundQmgrs.append(nameToAppend);
            if (suppliedQMList.listContains(name)) {
               logger.log("Registry", "Adding QM: '" + name + "' to sorted list");
               newList.add(qm);
            } else {
               logger.log("Registry", "Removing QM: '" + name + "' from qm_list");
            }
         }

         // Check that all supplied QMs were found
         CommaSeparatedList knownQmgrs = new CommaSeparatedList(foundQmgrs.toString());
         Iterator<String> qmgrIt = suppliedQMList.iterator();
         while (qmgrIt.hasNext()) {
            String nextSuppliedQmgr = qmgrIt.next();
            // Empty entries in the supplied list, such as from "QM1,,QM2", raise no warning.
            if (nextSuppliedQmgr.length() > 0) {
               if (!knownQmgrs.listContains(nextSuppliedQmgr)) {
                  logger.log("Registry", "WARNING: A specified Queue Manager was not found: " + nextSuppliedQmgr, true);
               }
            }
         }
      }
      qm_list = newList;
   }
}
