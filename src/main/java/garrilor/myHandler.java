package garrilor;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that walks the RAS.XML tree, running each command and adding each file to the zip as
 * its start tag arrives.
 */
public class myHandler extends DefaultHandler
{
    // SCCS Stuff
    public final static String SHORT_COPYRIGHT_STRING = "(c) Copyright Example Corporation 2005, 2008";
    public final static String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.examplecorp.mq.tools.ras/src/garrilor/myHandler.java";
    public final static String LONG_COPYRIGHT_STRING = "Licensed Materials - Property of Example Corporation 63H9336 (c) Copyright Example Corporation 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corporation.";

    // Data relating to the structure of the RAS.XML file DTD
    private static final String PLATFORM = "platform";
    private static final String SECTION = "section";
    private static final String FILES = "files";
    private static final String FILE = "file";
    private static final String COMMANDS = "commands";
    private static final String COMMAND = "command";
    private static final String BODY = "body";
    /**
     * Only the negative states are terminal: ENDING after </body>, ENDED after endDocument, ERROR
     * before startDocument.
     */
    private static final int S_START = 0;
    private static final int S_READY = 1;
    private static final int S_COMMAND = 2;
    private static final int S_FILE = 3;
    private static final int S_ENDING = -3;
    private static final int S_ENDED = -2;
    private static final int S_ERROR = -1;

    private boolean platformOk = false;// Used to indicate that the platform
    // of
    // the data item being processed matches
    // that of the current OS
    private boolean sectionOk = true;// Used to indicate that the section of
    // a
    // data item being processed matches the
    // section requested (by the user) or
    // 'nodefault'
    private String sectionN = "";// Current section name whenever command or file
    // processing
    private boolean demoMode = false;
    private ZipFolder zip_folder;// Pointer to the zip_folder object from
    // the main program
    private ZipFile zip_file;// Pointer to the zip_file object from the
    // main
    // program
    private Registry reg; // Pointer to the reg object from the main
    // program (giving information about the
    // environment
    private CommandProcessor cp; // Pointer to a CommandProcessor object
    // created by this class
    private MQStringSubstitution mqSub; // Pointer to the MQStringSubstitution
    // object
    // created by this class
    CommandLineArguments clp;
    private int State; // State machine variable
    private Logger logger;
    private String tag; // If the next display is a tag display this field
    // will be set
    private StringBuilder sectionsUsed; // Used to track the sections that have
    // been used in processing the RAS tags.

    /**
     * Constructor
     * 
     * @param zf
     * @param r
     * @param zipf
     * @param commandLineArguments
     * @param p_logger
     */
    public myHandler (ZipFolder zf, Registry r, ZipFile zipf,
                    CommandLineArguments commandLineArguments,
                    Logger p_logger)
    {
        logger = p_logger;
        zip_folder = zf;
        zip_file = zipf;
        reg = r;
        clp = commandLineArguments;
        demoMode = clp.getDemoMode();
        mqSub = new MQStringSubstitution(reg);
        // Demo mode for command runs comes from the registry, while demoMode above comes from the
        // command line.
        cp = new CommandProcessor(zf, r.isDemoMode(), Registry.OS_NAME, logger);
        sectionsUsed = new StringBuilder();
        // S_ERROR until startDocument runs, so no tag is accepted before the document starts.
        State = S_ERROR;
    }

    /**
     * 
     * @param sectionName
     */
    private void addUsedSectionNameToBuilder(String sectionName)
    {
        // The parameter section contains the name of a section used (QMName or
        // QMG etc.)
        // We append that name to sectionsUsed.
        // The names in sectionsUsed are delimited by commas.
        // Set up the prefix for adding the new name to the builder
        String nameToAppend = sectionsUsed.length() == 0 ? sectionName : "," + sectionName;
        // Example: "QM1" then "QMG" gives "QM1,QMG".
        sectionsUsed.append(nameToAppend);
    }

    /**
     * The string returned from this function is at most 46 characters
     * This allows successive lines in the GARRILOR-STATUS.TXT file to line up
     * Command args can be lengthy and mess up the various lines in the
     * GARRILOR-STATUS.TXT file. Truncate the command name and args to 43
     * (leaving space for '...'
     * 
     * @param cmd is the full name of the command to be executed
     * @param args is the list of arguments to the command
     * @return the command name to be displayed in the output to GARRILOR-STATUS.TXT file
     */
    public String commandNameToUse(String cmd, String args)
    {
        // We don't want to be printing out full paths - if possible we only
        // want the command name listed.
        // File.separator (i.e. '\' or '/' does not work in a regular expression
        // (it does work in code) because it's the escape character. So we need
        // to use Pattern.quote() which escapes it e.g. for "\" it will return
        // \Q\\E
        // Long command names do not line up the following lines in the
        // GARRILOR-STATUS.TXT file which states the status result, we want them
        // to line up
        StringBuilder finalCMDStr = new StringBuilder();

        String fullCMDStr = cmd + " " + args;

        // If the command string contains a && then we want to break it into
        // smaller parts that are still separated by the &&
        Scanner andTokenizer = new Scanner(fullCMDStr).useDelimiter("&&");
        int andIndex = 0;
        while (andTokenizer.hasNext()) {
            if (andIndex > 0) {
                finalCMDStr.append(" && ");
            }
            String nextToken = andTokenizer.next();

            // If the command string contains a | then we want to break it into
            // smaller parts that are still separated by the |
            // Having broken up the command string and ensured the && and | are
            // maintained we can then process each string on its own
            StringTokenizer pipeTokenizer = new StringTokenizer(nextToken, "|");
            int pipeIndex = 0;
            while (pipeTokenizer.hasMoreTokens()) {
                if (pipeIndex > 0) {
                    finalCMDStr.append(" | ");
                }
                String nextPipeToken = pipeTokenizer.nextToken().trim();
                // Only the first word of each piece is kept, and only the part after the last
                // File.separator.
                String nextCMDStr = nextPipeToken.split(" ")[0];
                String[] pathTokens = nextCMDStr.split(Pattern.quote(File.separator));
                // Example: "/usr/bin/dspmq -m QM1 | grep x && /bin/ls -l" becomes "dspmq | grep &&
                // ls".
                String nextCMD = pathTokens[pathTokens.length - 1];
                finalCMDStr.append(nextCMD);
                pipeIndex++;
            }
            andIndex++;
        }

        int length = finalCMDStr.length();
        // Keeps the last 43 characters behind "...", so the result is at most 46; a 50-character
        // string loses its first 7.
        return length > 43 ? "..." + finalCMDStr.toString().substring((length - 43)) : finalCMDStr.toString();
    }

    /**
     * Method processingInstruction.
     * 
     * @param target
     * @param data
     * @throws SAXException
     */
    // Callback methods for performing local processing
    // essentially anything we want to be done should be here
    @Override
    public void processingInstruction(String target, String data)
      throws SAXException
    {
        logger.log("processingInstruction(" + target + "," + data + ")", true);
    }

    /**
     * Method startDocument.
     * 
     * @throws SAXException
     */
    @Override
    public void startDocument()
      throws SAXException
    {
        State = S_START;
    }

    /**
     * Method endDocument.
     * 
     * @throws SAXException
     */
    @Override
    public void endDocument()
      throws SAXException
    {
        if (S_ENDING != State) {
            throw new SAXException("ERROR: unexpected end of document tag");
        }

        // Before closing down - print info about whether we didn't find the
        // sections that were requested
        if (clp.getSection().length() > 0) {
            // Check that the sections named by the user were all in the RAS.XML
            // file.
            final String USED_SECTIONS = sectionsUsed.toString();
            // Each recorded entry is the raw section attribute, joined with commas.
            CommaSeparatedList sectionsUsedList = new CommaSeparatedList(USED_SECTIONS);

            CommaSeparatedList namedSections =
              new CommaSeparatedList(clp.getSection());
            Iterator<String> it = namedSections.iterator();
            while (it.hasNext()) {
                final String NEXT_NAMED_SECTION = it.next();
                // "all" and "nodefault" are keywords, not section names, so they never raise the
                // warning.
                if (false == NEXT_NAMED_SECTION.equals("all")
                      && false == NEXT_NAMED_SECTION.equals("nodefault")
                      && false == sectionsUsedList.listContains(NEXT_NAMED_SECTION)) {
                    logger.log("WARNING: A named section was not found: " + NEXT_NAMED_SECTION, true);
                }
            }
        }

        State = S_ENDED;

    }

    /**
     * Method startElement.
     * 
     * @param namespaceURI
     * @param localName
     * @param qName
     * @param atts
     * @throws SAXException
     */
    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts)
      throws SAXException
    {
        tag = "<" + qName + " ";

        for (int i = 0; i < atts.getLength(); i++) {
            String name = atts.getQName(i);
            String value = atts.getValue(i);
            tag = tag + name + "=\"" + value + "\" ";
        }

        tag = tag + "/>";

        // Tag names match case-insensitively, so <BODY> and <body> are the same.
        if (0 == qName.compareToIgnoreCase(BODY)) {
            if (S_START != State) {
                throw new SAXException("ERROR: unexpected <BODY> tag");
            }
            State = S_READY;
        } else if (0 == qName.compareToIgnoreCase(COMMANDS)) {
            if (S_READY != State) {
                throw new SAXException("ERROR: unexpected <COMMANDS> tag state = " + State);
            }

            // Each enable here is paired with a disable on the matching end tag; a mismatched end
            // tag throws before the disable.
            logger.enableOverwriteState();
            State = S_COMMAND;

            startCommands(atts);
        } else if (0 == qName.compareToIgnoreCase(COMMAND)) {
            // command and file are not state-checked; they rely on platformOk and sectionOk from
            // the last enclosing group.
            startCommand(atts);
        } else if (0 == qName.compareToIgnoreCase(FILES)) {
            if (S_READY != State) {
                throw new SAXException("ERROR: unexpected <FILES> tag state = " + State);
            }

            logger.enableOverwriteState();
            State = S_FILE;

            startFiles(atts);
        } else if (0 == qName.compareToIgnoreCase(FILE)) {
            startFile(atts);
        } else {
            // Unknown tags are only logged, while unknown attributes throw.
            logger.log("Error unknown XML tag: <" + qName + ">");
        }
    }

    private void startFiles(Attributes atts)
      throws SAXException
    {
        String attrs = " - ";

        logger.log("Found <Files> section");
        // sectionOk starts from the default-sections setting, so a group with no section attribute
        // runs only when default sections are processed.
        sectionOk = clp.processDefaultSections();

        for (int i = 0; i < atts.getLength(); i++) {
            String name = atts.getQName(i);
            String value = atts.getValue(i);

            String attribute = name + "(" + value + "); ";
            attrs = attrs + attribute;

            if (0 == name.compareToIgnoreCase(PLATFORM)) {
                CommaSeparatedList platformName =
                  new CommaSeparatedList(value);
                // platformOk is not reset when a group starts, so a group without a platform
                // attribute keeps the result of the previous group's test (false before any
                // group).
                platformOk = platformName.listContains(Registry.OS_NAME);
                logger.log("Found platform=" + value +
                  ", matches=" + platformOk);
            } else if (0 == name.compareToIgnoreCase(SECTION)) {
                if (false == clp.processAllSections()) {
                    // Is the section wanted by the user
                    String section = clp.getSection();
                    CommaSeparatedList sectionName =
                      new CommaSeparatedList(value);

                    if (section.length() > 0) {
                        sectionOk = sectionName.listContains(section);
                    } else {
                        sectionOk = false;
                    }
                    logger.log("Found section=" + value + ", matches=" + sectionOk);
                    // This reads platformOk as set so far, so the section is recorded only when
                    // the platform attribute came before it, or an earlier group left platformOk
                    // true.
                    if (true == platformOk && true == sectionOk) {
                        addUsedSectionNameToBuilder(value);
                    }
                } else {
                    sectionOk = true;
                    logger.log("Found section=" + value +
                      ", processing all sections");
                }

            } else {
                throw new SAXException("Error: unrecognised attribute '" + name + "' on <" +
                  FILES + "> tag line: " + attrs);
            }
        }
    }

    private void startFile(Attributes atts) throws SAXException
    {
        if (platformOk && sectionOk) {
            String attrs = " - ";
            String c_path = "";
            String c_detail = "";
            String c_qm = "";
            boolean c_e2a = false;
            boolean c_rec = false;

            for (int i = 0; i < atts.getLength(); i++) {
                String name = atts.getQName(i);
                String value = atts.getValue(i);

                String attribute = name + "(" + value + "); ";
                attrs = attrs + attribute;

                if (0 == name.compareToIgnoreCase("path")) {
                    c_path = value;
                } else if (0 == name.compareToIgnoreCase("detail")) {
                    c_detail = value;
                } else if (0 == name.compareToIgnoreCase("qm")) {
                    c_qm = value;
                } else if (0 == name.compareToIgnoreCase("e2a")) {
                    // Only "yes" in any case sets the flag; any other value leaves it false.
                    if (true == value.equalsIgnoreCase("yes")) {
                        c_e2a = true;
                    }
                } else if (true == name.equalsIgnoreCase("recursive")) {
                    if (true == value.equalsIgnoreCase("yes")) {
                        c_rec = true;
                    }
                } else {
                    throw new SAXException("Error: unrecognised attribute '" + name + "' on < file> tag line: "
                      + attrs);
                }
            }
            
            logger.log("", "tag = " + tag, 'V');
            logger.log("Processing file entry : " + attrs);

            if (c_qm.length() > 0) {
                // Can we find any qms that match the qm filter name
                ArrayList qms = new ArrayList();
                // If c_qm is * we attempt to process for all qms
                // Otherwise, get the list of qm names from c_qm and match for those
                if (0 == c_qm.compareToIgnoreCase("*")) {
                    // "*" selects every QM from the registry; otherwise only registry QMs whose
                    // names appear in the list.
                    qms = reg.getQM_list();
                } else {
                    logger.log("myHandler", "startFile for qm(s): " + c_qm);
                    CommaSeparatedList qmList = new CommaSeparatedList(c_qm);
                    ArrayList qmRegList = reg.getQM_list();
                    for (int i = 0; i < qmRegList.size(); i++) {
                        String qmName = ((QM) qmRegList.get(i)).getName();
                        if (qmList.listContains(qmName)) {
                            logger.log("myHandler", "Match found for: " + qmName);
                            qms.add(qmRegList.get(i));
                        }
                    }
                }
                if (null != qms && qms.size() > 0) {
                    // We have one or more qm to apply this entry against
                    Iterator it = qms.iterator();
                    while (it.hasNext()) {
                        QM qm = (QM) it.next();
                        // Path and detail are substituted per QM, so one entry can add a separate
                        // file for each QM.
                        final String PATH = mqSub.processLine(c_path, qm);
                        final String DETAIL = mqSub.processLine(c_detail, qm);
                        processFile(PATH, DETAIL, c_rec, c_e2a);
                    }
                } else {
                    // No matching QM means the entry is skipped with only a log line.
                    logger.log("StartFile", "No QMs found that match " + c_qm);
                }
            } else {
                // This item isn't qm related, apply it with no qm being passed
                // to the processLine function.
                final String PATH = mqSub.processLine(c_path, null);
                final String DETAIL = mqSub.processLine(c_detail, null);
                processFile(PATH, DETAIL, c_rec, c_e2a);
            }
        }

    }

    private void processFile(String path, String detail, boolean recursive, boolean ebc2asc)
    {
        String envVarPrefix = "";
        String envVarSuffix = "";

        final String[] ENV_VARS_W = { "APPDATA", "USERPROFILE" };
        final String[] ENV_VARS_U = { "HOME" };
        String[] envVars;

        if (reg.isWindows()) {
            envVars = ENV_VARS_W;
            envVarPrefix = "%";
            envVarSuffix = "%";
        } else {
            envVars = ENV_VARS_U;
            envVarPrefix = "$";
        }

        for (int i = 0; i < envVars.length; i++) {
            String replace = envVarPrefix + envVars[i] + envVarSuffix;
            String with = System.getenv(envVars[i]);
            String oldpath = path;

            // The unset-variable check has to run before the replace, because String.replace
            // throws on a null replacement; so an entry that names a missing variable is skipped
            // whole rather than left with the literal token.
            boolean pathContainsEnvVars = (-1 != path.indexOf(replace))? true : false;

            if (null == with && true == pathContainsEnvVars) {
                logger.log("myHandler", "Failed to find: " + replace +
                                " environment variable");
                logger.log("myHandler", "Skipping processing of: " + path);
                return;
            }
            if (true == pathContainsEnvVars)
                path = path.replace(replace, with);
            if (false == path.equals(oldpath)) {
                logger.log("myHandler", "Replaced env var " + replace
                                + " with " + with + " in: " + oldpath);
                logger.log("myHandler", "Resulted in " + path);
            }

        }

        // A "*" anywhere in detail treats it as a pattern over the folder; otherwise detail is one
        // file name inside path.
        if (0 <= detail.indexOf("*")) {
            // Add all files from / dir1 / dir2... etc. recursive dir listings
            // if flag is set
            logger.log("Processing all files from: ..." + path.substring(Math.max(path.length() - 15, 0)), true);
            File inFolder = new File(path);
            // The demo flag is passed inverted.
            zip_file.addFiles(inFolder, !demoMode, true,
                              recursive, detail, ebc2asc, "");
        } else {
            // Add a single file to the zip
            logger.log("Processing File: " + detail, true);
            File inFolder = new File(path);
            String from = inFolder.getPath() + File.separator + detail;
            // A failed single-file copy is logged and swallowed so one missing file does not end
            // the parse.
            try {
                zip_file.addFile(from, null, !demoMode, true, ebc2asc);
            } catch (Exception e) {
                // Most likely scenario here is the file that was to be added
                // was not found
                logger.log("Error: file copying has failed:", e);
            }
        }
    }

    private void startCommands(Attributes atts) throws SAXException
    {
        String attrs = " - ";

        logger.log("Found <Commands> section");
        sectionN = "";
        // sectionOk starts from the default-sections setting, and sectionN is cleared, so a group
        // without a matching section attribute writes to the top of the zip folder.
        sectionOk = clp.processDefaultSections();

        for (int i = 0; i < atts.getLength(); i++) {
            String name = atts.getQName(i);
            String value = atts.getValue(i);

            String attribute = name + "(" + value + "); ";
            attrs = attrs + attribute;

            if (0 == name.compareToIgnoreCase(PLATFORM)) {
                CommaSeparatedList platformName =
                  new CommaSeparatedList(value);
                platformOk = platformName.listContains(Registry.OS_NAME);
                logger.log("Found platform=" + value +
                  ", matches=" + platformOk);
            } else if (0 == name.compareToIgnoreCase(SECTION)) {
                if (false == clp.processAllSections()) {
                    String section = clp.getSection();
                    CommaSeparatedList sectionName =
                      new CommaSeparatedList(value);
                    if (section.length() > 0) {
                        sectionOk = sectionName.listContains(section);
                    } else {
                        sectionOk = false;
                    }
                    logger.log("Found section=" + value + ", matches=" + sectionOk);
                    if (true == platformOk && true == sectionOk) {
                        addUsedSectionNameToBuilder(value);
                        // sectionN is set only when both tests pass, and it becomes the subfolder
                        // for args and output of every command in this group.
                        sectionN = value;
                    }
                } else {
                    sectionOk = true;
                    logger.log("Found section=" + value +
                      ", processing all sections.");
                }

            } else {
                throw new SAXException("Error: unrecognised attribute '" + name + "' on <" +
                  COMMANDS + "> tag line: " + attrs);
            }

        }

    }

    /**
     * Method startCommand.
     * 
     * @param atts
     * @throws SAXException
     */
    private void startCommand(Attributes atts) throws SAXException
    {
        if (platformOk && sectionOk) {
            String attrs = " - ";
            String c_name = "";
            String c_args = "";
            String c_output = "";
            String c_qm = "";
            String c_timeout = "";
            boolean c_noquote = false;
            String cmd = "";
            String c_stderr_filename = "";

            for (int i = 0; i < atts.getLength(); i++) {
                String name = atts.getQName(i);
                String value = atts.getValue(i);

                String attribute = name + "(" + value + "); ";
                attrs = attrs + attribute;

                if (0 == name.compareToIgnoreCase("name")) {
                    c_name = value;
                } else if (0 == name.compareToIgnoreCase("args")) {
                    // repl is the output folder for this section, e.g. zip folder /tmp/z and
                    // section QM1 give "/tmp/z/QM1/".
                    String repl = zip_folder.toString() + File.separator;
                    if (sectionN.length() > 0) {
                        repl += sectionN + File.separator;
                    }
                    c_args = mqSub.processArgLine(value, repl, repl);
                    // The leading space lets c_name + c_args join directly; with no args attribute
                    // c_args stays "" and the command is just the name.
                    c_args = " " + c_args;
                } else if (0 == name.compareToIgnoreCase("output")) {
                    c_output = value;
                } else if (0 == name.compareToIgnoreCase("qm")) {
                    c_qm = value;
                } else if (0 == name.compareToIgnoreCase("timeout")) {
                    c_timeout = value;
                } else if (0 == name.compareToIgnoreCase("noquote")) {
                    if (true == value.trim().equalsIgnoreCase("true")) {
                        c_noquote = true;
                    }
                } else {
                    throw new SAXException("Error: unrecognised attribute '" + name + "' on <" +
                      COMMAND + "> tag line: " + attrs);
                }

            }

            // The name is substituted once with no QM, so only args, output and the stderr path
            // differ between QMs.
            c_name = mqSub.processLine(c_name, null);

            if (0 != c_output.length()) {
                String c_stdout = "";
                String c_stderr = "";
                // Example: zip folder /tmp/z, section QM1, output dspmq on Unix gives "
                // >/tmp/z/QM1/dspmq.stdout 2>/tmp/z/QM1/dspmq.stderr".
                String sect = sectionN.length() > 0? sectionN + File.separator : "";
                // On Windows the redirect paths are quoted; elsewhere they are not.
                if (reg.isWindows()) {
                    c_stdout = " >\"" + zip_folder.toString() +
                      File.separator + sect + c_output + ".stdout\"";
                    c_stderr = " 2>\"" + zip_folder.toString() +
                      File.separator + sect + c_output + ".stderr\"";
                } else {
                    c_stdout = " >" + zip_folder.toString() +
                      File.separator + sect + c_output + ".stdout";
                    c_stderr = " 2>" + zip_folder.toString() +
                      File.separator + sect + c_output + ".stderr";
                }

                // The bare stderr path is kept apart so the file can be deleted after the run if
                // it is empty.
                c_stderr_filename = zip_folder.toString() + File.separator + sect + c_output + ".stderr";
                c_output = c_stdout + c_stderr;
            }

            int timeout = clp.getTimeout();
            // A timeout on the tag is used only when the command line did not override it; an
            // unparsable value is logged and the command-line value is kept.
            if (0 != c_timeout.length() && false == clp.isTimeoutOverridden()) {
                // We haven't specifically overridden the timeout setting
                // via a command line parameter.
                try {
                    timeout = Integer.parseInt(c_timeout);
                } catch (NumberFormatException e) {
                    logger.log("myHandler", "The specified timeout is invalid "+ e.getMessage() + e);
                }
            }
            
            // A timeout of zero or less is shown as long-running in the status line.
            String longRunningMsg = timeout <= 0 ? " (long-running)" : "";            

            logger.log("", "tag = " + tag, 'V');
            if (c_qm.length() > 0) {
                // Can we find any qms that match the qm filter name
                ArrayList qms = new ArrayList();
                // If c_qm is * we attempt to process for all qms
                // Otherwise, get the list of qm names from c_qm and match for
                // those
                if (0 == c_qm.compareToIgnoreCase("*")) {
                    qms = reg.getQM_list();
                } else {
                    logger.log("myHandler", "startCommand for qm(s): " + c_qm);
                    CommaSeparatedList qmList = new CommaSeparatedList(c_qm);
                    Iterator it = reg.getQM_list().iterator();
                    while (it.hasNext()) {
                        QM qm = (QM) it.next();
                        String qmName = qm.getName();
                        if (qmList.listContains(qmName)) {
                            qms.add(qm);
                        }
                    }
                }
                if (null != qms && qms.size() > 0) {
                    // We have one or more qm to apply this entry against
                    Iterator it = qms.iterator();
                    while (it.hasNext()) {
                        QM qm = (QM) it.next();
                        final String ARGS = mqSub.processLine(c_args, qm);
                        String output = mqSub.processLine(c_output, qm);
                        final String STDERRFMT = mqSub.processLine(c_stderr_filename, qm);
                        if (reg.isWindows()) {
                            if (false == c_noquote) {
                                // The quotes wrap name and args together while the redirects stay
                                // outside them; noquote="true" drops the quotes.
                                cmd = "\"" + c_name + ARGS + "\"" + output;
                            } else {
                                cmd = c_name + ARGS + output;
                            }
                        } else {
                            cmd = c_name + ARGS + output;
                        }

                        logger.log("Executing command: " + commandNameToUse(c_name, ARGS) + longRunningMsg, true);
                        cp.run(cmd, timeout, sectionN);
                        // c_output is the raw attribute here, so the stderr check runs only when
                        // output was given.
                        if (0 < c_output.length() && false == deleteFileIfEmpty(STDERRFMT)) {
                            logger.log("Warning: couldn't delete file: " + STDERRFMT);
                        }
                    }
                }
            } else {
                // This item isn't qm related. Pass it to the processLine method
                // of the mqSub object with no qm
                c_args = mqSub.processLine(c_args, null);
                c_output = mqSub.processLine(c_output, null);
                final String STDERRFMT = mqSub.processLine(c_stderr_filename, null);
                if (reg.isWindows()) {
                    if (false == c_noquote)
                        cmd = "\"" + c_name + c_args + "\"" + c_output;
                    else
                        cmd = c_name + c_args + c_output;
                } else {
                    cmd = c_name + c_args + c_output;
                }

                logger.log("Executing command: " + commandNameToUse(c_name, c_args) + longRunningMsg, true);
                cp.run(cmd, timeout, sectionN);
                // Here c_output has already been substituted; it is empty only when no output
                // attribute was given.
                if (0 < c_output.length() && false == deleteFileIfEmpty(STDERRFMT)) {
                    logger.log("Warning: couldn't delete file: " + STDERRFMT);
                }
            }
        }
    }

    /**
     * Method endElement.
     * 
     * @param uri
     * @param localName
     * @param qName
     * @throws SAXException
     */
    @Override
    public void endElement(String uri, String localName, String qName)
      throws SAXException
    {
        if (0 == qName.compareToIgnoreCase(BODY)) {
            if (S_READY != State) {
                throw new SAXException("ERROR: unexpected </BODY> tag");
            }

            State = S_ENDING;
        } else if (0 == qName.compareToIgnoreCase(COMMANDS)) {
            if (S_COMMAND != State) {
                throw new SAXException("ERROR: unexpected <" +
                  qName + "> tag");
            }

            logger.disableOverwriteState();
            State = S_READY;
        } else if (0 == qName.compareToIgnoreCase(COMMAND)) {
            // command and file are empty elements handled entirely at their start tag.
            ;
        } else if (0 == qName.compareToIgnoreCase(FILES)) {
            if (S_FILE != State) {
                throw new SAXException("ERROR: unexpected <" +
                  qName + "> tag");
            }

            logger.disableOverwriteState();
            State = S_READY;
        } else if (0 == qName.compareToIgnoreCase(FILE)) {
            // Nothing to do; the file entry was processed at its start tag.
            ;
        } else {
            logger.log("Error unknown XML tag: </" + qName + ">");
        }

    }

    /**
     * Method characters.
     * 
     * @param buf
     * @param offset
     * @param len
     * @throws SAXException
     */
    @Override
    public void characters(char buf[], int offset, int len)
      throws SAXException
    {
        // This callback method receives the content in between tags
        // We don't have any content at this point in the XML file so this
        // block is avoided.
    }

    /**
     * Returns the live builder, not a copy, so callers see and can change the handler's own list.
     */
    public StringBuilder getSectionsUsed() {
        return sectionsUsed;
    }
    
    /**
     * @function deleteFileIfEmpty
     * @purpose If the file whose filePath is passed in is empty (or missing),
     *          delete it
     * @param filePath
     * The full path of the file to process
     */
    public boolean deleteFileIfEmpty(String filePath) {
        // By default, return true (no need to do anything)
        boolean returnResult = true;
        File theFile;
        
        // A null or empty path returns true and nothing is touched; this is the case when a
        // command has no output attribute.
        if (null == filePath || 0 == filePath.length()) {
            // An empty string was passed.
            // Don't do anything
            theFile = null;
        } else {
            // Try to create a file object based on the file path
            theFile = new File(filePath);
        }
        // File.length() is 0 both for an empty file and for a missing one, so a missing file also
        // reaches delete(), which then returns false and makes the caller log a warning.
        if (null != theFile && (0 == theFile.length())) {
            // The file is empty (or does not exist), delete it
            returnResult = theFile.delete();
        }
        return returnResult;
    }
}
