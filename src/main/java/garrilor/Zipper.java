/*
 * Runs a command-line collection job that gathers files into a zip archive named after the local
 * host and can then upload it by FTP. main parses dash-prefixed options into CommandLineArguments,
 * creates the work folder, zip file and shared Registry, and then SAX-parses one or two XML files
 * with a single myHandler that does the work. It then zips the sections the handler used, the
 * whole work folder, a generated descriptor file, the XML inputs and console.log. Only the result
 * of zipping the work folder decides between success, followed by cleanup and optional upload, and
 * exit code 25. The public static name fields are filled in main before the handler is built, and
 * the run exits with 21, 22 or 24 on setup failures.
 */
package garrilor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Zipper {
  public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright IBM Corporation 2005, 2008";
  public static final String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/Zipper.java";
  public static final String LONG_COPYRIGHT_STRING =
    "Licensed Materials - Property of IBM"+
    " 63H9336 (c) Copyright IBM Corp. 2005, 2008. All Rights Reserved."+
    " US Government Users Restricted Rights - Use, duplication or disclosure"+
    " restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * Filled from the -inputfile value in main before any parsing starts.
   */
  public static String XML_FILE_NAME; 
  /**
   * Set only when a custom input was supplied; it is parsed second, with the same handler as the
   * primary file.
   */
  public static String SECONDARY_XML_FILE_NAME;
  /**
   * Holds the final archive name, with the host name already inserted before the extension when
   * that lookup succeeded.
   */
  public static String ZIP_FILE_NAME;
  public static String WORK_DIRECTORY_NAME;
  public static String ZIPPER_VERSION = "v%I%";
  /**
   * Set to true in main when CommandLineArguments reports a custom input; it decides whether the
   * secondary file is parsed and added to the zip.
   */
  public static boolean MULTIPLE_INPUTS = false;
  
  /**
   * Printed for -help or -? and after any argument error, just before exit code 21.
   */
  private static void showHelp() {
    System.out.println ("");
    System.out.println ("General parameters:");
    System.out.println ("-inputfile file       : fully qualified name of the XML input file");
    System.out.println ("-custominput file     : fully qualified name of an additonal XML input file");
    System.out.println ("-zipfile file         : name of the zip output file");
    System.out.println ("-outputdir dir        : provide the destination path of the zip file");
    System.out.println ("-workdirectory dir    : fully qualified name of an empty work directory");
    System.out.println ("-section name,name    : execute named sections from comma separated list in XML");
    System.out.println ("-qmlist qm,qm         : run commands only for those QMs supplied");
    System.out.println ("-timeout secs         : timeout period for commands in seconds (0 indefinite)");
    System.out.println ("-demo                 : list work that would be executed");
    System.out.println ("-v                    : verbose output into console log");
    System.out.println ("-ftp <IBM|custom>     : ftp the zip file on completion");
    System.out.println ("      IBM             -Send file straight to IBM (requires -pmrno)");
    System.out.println ("      custom          -Send the file to a user provided location");
    System.out.println ("");
    System.out.println ("For use with -ftp IBM:");
    System.out.println ("-pmrno pmrNumber      : provide a pmr number for the file name");
    System.out.println ("");
    System.out.println ("For use with -ftp custom:");
    System.out.println ("-ftpserver server     : name of server to be used for the ftp connection");
    System.out.println ("-ftpusername username : username to be used for the ftp connection");
    System.out.println ("-ftppassword password : password to be used for the ftp connection");
    System.out.println ("-ftpdirectory path    : directory to be used for the ftp connection");
    System.out.println ("");
    System.out.println ("Other options: ");
    System.out.println ("-help                 : provide simple help");
    System.out.println ("-sub                  : Shows what keywords will be substitued in the xml");
  }

  /**
   * Shown for -sub; main returns right after, without validating the other arguments.
   */
  private static void showSubstitution(){
    System.out.println("The following values will be substituted in the XML file(s):");
    System.out.println("ZIP::     - Location of Zip File");
    System.out.println("WorkDir:: - Temp Dir where all files are zipped from");
    System.out.println("MQ::      - MQ install path");
    System.out.println("MQD::     - MQ Data install path");
    System.out.println("QM::      - Queue Manager name");
    System.out.println("SQM::     - Safe Queue Manager name for files");
    System.out.println("QML::     - Queue Manager logs location");
    System.out.println("QMD::     - Queue Manager data location");
  }
    
  public static void main(String[] args) throws Exception {
    Runtime rt = Runtime.getRuntime();
    Logger logger = new Logger();
    // This flag is overwritten by the result of adding the whole work folder, and that result
    // alone picks the success path or exit 25.
    boolean ok = true;

    logger.log("garrilor" , "garrilor "+ZIPPER_VERSION+" starts...", true);
    CommandLineArguments commandLineArguments = new CommandLineArguments(logger);

    /*
     * Parse the command line arguments
     */
    try {
      String key;
      String value = "";
      // Arguments are read as a key, optionally followed by a value; the loop index moves past the
      // value only when one is consumed.
      for (int i=0; i<args.length; i++) {
        key = args[i];
        i++;
        if (i < args.length) {
          value = args[i];
          // A following token that starts with '-' is the next key, so it is pushed back. For
          // example, "-demo -v" gives key "demo" with value "", then key "v".
          if ('-' == value.charAt(0)) {
            i--;
            value = "";
          }
        } else {
          value = "";
        }
        // Every key must start with '-'; anything else throws and ends in exit 21.
        if ('-' != key.charAt(0)) {
          throw new Exception ("key does not start with a '-': "+key);
        }
        key = key.substring(1);
        // Help and -sub return before check(), so they work even when required options are
        // missing.
        if ("help".equals(key) || "?".equals(key)) { /* check for help */
          showHelp();
          return;

        }else if ("sub".equals(key)) {
          showSubstitution(); 
          return;

        } else {
          commandLineArguments.add(key, value);
        }
      }
      // Runs after all pairs are collected, so its checks can span several options. Any Throwable
      // here or in the loop is logged, help is shown, and the process exits with 21.
      commandLineArguments.check();
    } catch (Throwable e) {
      logger.log ("Error: " + e.getMessage(), true);
      showHelp();
      rt.exit(21);
    }

    if(commandLineArguments.getCustomInputSupplied() == true) {
        MULTIPLE_INPUTS = true;
    }

    XML_FILE_NAME = commandLineArguments.getInputFile();
    
    if (MULTIPLE_INPUTS == true) {
        SECONDARY_XML_FILE_NAME = commandLineArguments.getCustomInputFile();
    }

    String zipFileName = commandLineArguments.getZipFile();
    try {
        String hostname = "-"+InetAddress.getLocalHost().getHostName();
        // The text before the first ".zip" is kept, and "-host.zip" is appended. For example,
        // "out.zip" on host h1 becomes "out-h1.zip", and "out" also becomes "out-h1.zip". If the
        // lookup fails, the name is used unchanged.
        zipFileName = zipFileName.substring(0,zipFileName.contains(".zip") ? zipFileName.indexOf(".zip") : zipFileName.length())+hostname+".zip";
    }catch (Exception e) {
        logger.log ("Warning: unable to determine hostname, using default name for zip file", true);
    }
    
    ZIP_FILE_NAME = zipFileName;

    WORK_DIRECTORY_NAME = commandLineArguments.getWorkDirectory();

    ZipFile    zfile = null;
    // A null result means the folder could not be created, so the run stops with 22 before the
    // logger is pointed at it.
    ZipFolder  zf = ZipFolder.createInstanceOf(WORK_DIRECTORY_NAME);
    if ( zf == null ) {
      logger.log ("Error: creating work directory (" + WORK_DIRECTORY_NAME + 
                  ") failed!", true);
      rt.exit(22);

    }
    // Logging switches to the work directory only after it is known to exist. console.log from
    // that folder is added to the archive near the end.
    logger.setFile(WORK_DIRECTORY_NAME);

    // create the zipFile instance
    try {
      zfile = new ZipFile(new File(ZIP_FILE_NAME));

    } catch (Exception e) {
      logger.log ("Error: creating zip file (" + ZIP_FILE_NAME + ") " +
                  e.getMessage( ), e);
      rt.exit(21);
    }

    /*
     * Initialise common services
     */
    Registry registry = null;

    // A failure here is only logged, so registry stays null and is still handed to the handler.
    try {
      registry = new Registry(zf,
                              commandLineArguments.getDemoMode(),
                              commandLineArguments.getSuppliedQMList(),
                              commandLineArguments.getTimeout());
    } catch (Exception e) {
      logger.log ("garrilor: common services error " + e.getMessage(), e);
    }

    // parse the xml file
    SAXParserFactory factory = SAXParserFactory.newInstance();
    myHandler        handler = null; 

    try {
      SAXParser saxParser = factory.newSAXParser( );
      logger.log("using xml_file = "+XML_FILE_NAME);
      // The same handler instance parses both files, so the sections it records build up across
      // the primary and secondary inputs.
      handler = new myHandler(zf, registry, zfile, commandLineArguments, logger);
      saxParser.parse( new File( XML_FILE_NAME ), handler );
      if(MULTIPLE_INPUTS == true){
          logger.log("using secondary_xml_file = "+SECONDARY_XML_FILE_NAME);
          saxParser.parse( new File( SECONDARY_XML_FILE_NAME ), handler);
      }

    } catch (Exception e) {
      logger.log ("garrilor: error: XML parser has "+
                  "failed: " + e.getMessage(), e);
      // Any parser creation or parse failure ends the run with 24, before anything is zipped.
      rt.exit(24);

    }
    
    boolean doConvert = false;
    // The flag is set only when Registry reports OS/400 and is passed to each addFiles call below.
    if(Registry.OS_NAME.equals("OS/400"))
      doConvert = true;
    
    if ( handler != null ) {
      // add log files for any sections executed
     CommaSeparatedList sectionsUsedList = new CommaSeparatedList( handler.getSectionsUsed().toString() );
      // The handler's record of sections is turned into text and split as a comma-separated list.
      // Each name maps to a subfolder of the work directory that is added under that section name.
      for (Iterator it = sectionsUsedList.iterator(); it.hasNext(); ) {
        String section = (String) it.next();
        // Empty entries, such as those from a leading or doubled comma, are skipped.
        if ( 0 != section.length( ) ) {
          zfile.addFiles(new File( WORK_DIRECTORY_NAME + File.separator + section ), 
          		true, true, true,"", doConvert, section);
        }
      }
    }

    // dont confine files to a depth of 1
    ok = zfile.addFiles(zf.getHandle(),true,false,false,doConvert);
    
    // The descriptor is written inside the work folder under autopdzip/autopd. It is stored in the
    // archive under that relative path rather than the absolute one.
    String dirName = "autopdzip"+File.separator+"autopd";
    String fileName = dirName+File.separator+"autopd-collection-environment-v2.xml";
    File autoPdXmlDir;
    FileOutputStream autoPdXML;
    // A failure here is only logged, and the addFile call after the block still runs for the same
    // path.
    try {
    	autoPdXmlDir = new File(zf.toString()+File.separator+dirName);
    	autoPdXmlDir.mkdirs();
    	autoPdXML = new FileOutputStream(zf.toString()+File.separator+fileName);  
      PrintStream autoPdXMLps = new PrintStream(autoPdXML);
     
      autoPdXMLps.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); 
      autoPdXMLps.println("<collectionEnvironmentInfo     " +
      		"\t");
      autoPdXMLps.println("  pluginTaxonomyId=\"SSFKSJ\" ");
      autoPdXMLps.println("  toolName=\"runmqras\"");
      autoPdXMLps.println("  toolVersion=\"%I%\"");
      autoPdXMLps.println("  xmlns=\"http://www.ibm.com/autopd/collectionEnvironment\"");
      autoPdXMLps.println("  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
      autoPdXMLps.println("  xsi:schemaLocation=\"http://www.ibm.com/autopd/collectionEnvironment ../autoPD-collection-env.xsd \">");
      autoPdXMLps.println("</collectionEnvironmentInfo>" ); 
      autoPdXMLps.flush();
      autoPdXMLps.close();
      autoPdXML.close();
      
    }catch (Exception e) {
      logger.log ("garrilor: error: Cannot product autopd config file: " + e.getMessage(), e);
    }
    
    zfile.addFile(zf.toString()+File.separator+fileName,fileName,true,true,false);
    
    // Add the xml file(s) and the console log to the file
    try {
        // A null archive name is passed for the inputs. A failure adding either file is logged and
        // does not change the overall result.
        zfile.addFile (XML_FILE_NAME, null, true, false, false);
        if (MULTIPLE_INPUTS == true) {
            zfile.addFile (SECONDARY_XML_FILE_NAME, null, true, false, false);
        }
    } catch (Exception err) {
        logger.log("Failed to add xml file(s) to zip file due to: "+err.getMessage(), err);
    }

    // console.log is added last among the files, after the XML inputs and the descriptor.
    zfile.addFile (WORK_DIRECTORY_NAME + File.separator + "console.log", null, true, false, false);

    // finish
    if (ok) {
      logger.log( "garrilor has successfully finished", true);
      logger.log( "The zip file can be found at "+ZIP_FILE_NAME, true);
      zfile.close( );
      logger.close( );

      ZipFolder.destroy(zfile.getFilename( )); /* remove the work directory */
      
      // Without the custom option, the built-in server, anonymous user, empty password and fixed
      // directory are used.
      if(commandLineArguments.isToFtp()) {
        String server = "ftp.ecurep.ibm.com";
        String username = "anonymous";
        String password = "";
        String directory = "toibm/websphere";
        // In custom mode each supplied non-empty value replaces the default, and the directory
        // falls back to ".". For example, giving only -ftpserver still logs in as anonymous with
        // an empty password.
        if(commandLineArguments.isCustom()) {
          if(commandLineArguments.getFtpServer() != null && !"".equals(commandLineArguments.getFtpServer())) {
            server = commandLineArguments.getFtpServer(); 
          }
          if(commandLineArguments.getFtpUsername() != null && !"".equals(commandLineArguments.getFtpUsername())) {
            username = commandLineArguments.getFtpUsername();
          }
          if(commandLineArguments.getFtpPassword() != null && !"".equals(commandLineArguments.getFtpPassword())) {
            password = commandLineArguments.getFtpPassword();
          }
          directory = ".";
          if(commandLineArguments.getFtpDirectory() != null && !"".equals(commandLineArguments.getFtpDirectory())) {
            directory = commandLineArguments.getFtpDirectory();
          }
        }
        
        FTPClient ftpClient = new FTPClient(server,username,password,directory,zfile.getFilename(), logger);
        ftpClient.ftpFile();
      }

    } else {
      // The work directory is not removed on this path, so the collected files stay there for
      // manual use, and the process exits with 25.
      logger.log( "garrilor has finished but failed to write compressed file", true);
      logger.log( "These files will be left in "+WORK_DIRECTORY_NAME, true);
      logger.close( );
      rt.exit (25);

    }
  }
}
