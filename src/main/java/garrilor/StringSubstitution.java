package garrilor;

/**
 * Utility class that does substitution on input strings
 */
public class StringSubstitution {

    static final String copyright_notice =
            "Licensed Materials - Property of IBM 5724-H72, 5655-R36, 5724-L26               " //$NON-NLS-1$
            + "(c) Copyright IBM Corp. 2010 All Rights Reserved. US Government Users Restricted " //$NON-NLS-1$
            + "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract " //$NON-NLS-1$
            + "with IBM Corp."; //$NON-NLS-1$
    
    public static final String SCCSID =
        "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/StringSubstitution.java"; //$NON-NLS-1$
    
    /**
     * Tokens are matched case-sensitively, "::" included.
     */
    private static String wdir = "WorkDir::";
    private static String zip = "ZIP::";
    
    protected Registry reg;

    protected Logger logger;

    /** constructor
     * Create member class data.
     * @param reg registry object
     */
    public StringSubstitution(Registry reg) {
       this.reg = reg;

       logger = Logger.getInstanceOf();
    }

    /** process the tokens in the arg line - ie WorkDir:: and ZIP::
     *
     * @param line the input line
     * @param workDir the work directory to substitute
     * @param zipName the zipname we are working with
     * @return reformatted line
     */
    public String processArgLine(String line, String workDir, String zipName) {

       // replace WorkDir:: and ZIP::
       String replacement = replace(line, wdir, workDir);
       // ZIP:: is replaced after WorkDir::, so a "ZIP::" inside workDir is substituted too.
       // Example: "WorkDir::/ZIP::.zip" with "/tmp/w" and "out" gives "/tmp/w/out.zip".
       replacement = replace(replacement, zip, zipName);

       return replacement;
    }

    /** replaces every occurrence of keyword with replacement string
     *
     * @param line original line
     * @param keyword keyword to search for
     * @param replacement to set
     * @return a line with all keywords replaced
     */
    protected String replace( String line, String keyword, String replacement) {
       String completeLine = line;
       // Repeats until no keyword remains, which catches occurrences formed by a replacement. A
       // replacement that itself contains the keyword never ends the loop.
       while (completeLine.indexOf(keyword) != -1) {
         // replace takes the replacement as it is: a backslash or $ in it is no escape
         completeLine = completeLine.replace(keyword, replacement);
       }
       return completeLine;
    }
    
    private boolean isUnsafeChar(char c) {
        boolean unsafe = false;
        // characters treated as unsafe: / or % or &
        String unsafeChars = "/%&";
        if (unsafeChars.indexOf(c) != -1) {
            unsafe = true;
        }
        return unsafe;
    }
    
    /**
     * Maps each of / % & to "_" and keeps the length: "a/b%c" becomes "a_b_c".
     */
    public String makeOutputSafe(String unsafeString) {

       String safeString = "";
       char[] chars = unsafeString.toCharArray();

       for (int i = 0; i < chars.length; ++i) {
          char c = chars[i];
          if (isUnsafeChar(c)) {
             // Replace with _ for output
             safeString += "_";
          } else {
             safeString += c;
          }
       }
       
       logger.log("Output string: '" + unsafeString + "'. Returned output string: '" + safeString + "'");
         
       return safeString;
    }
    
    /**
     * Escapes each of / % & in place, with "^" on Windows or "\" elsewhere: "a&b" becomes "a^&b"
     * or "a\&b". reg is consulted only when such a character occurs.
     */
    public String makeNameSafe(String unsafeString) {

       String safeString = "";
       char[] chars = unsafeString.toCharArray();

       for (int i = 0; i < chars.length; ++i) {
          char c = chars[i];
          if (isUnsafeChar(c)) {
             // Name needs escaping
             if (reg.isWindows()) {
                safeString += "^" + chars[i];
             } else {
                safeString += "\\" + chars[i];
             }
          } else {
             safeString += c;
          }
       }
       
       logger.log("Name string: '" + unsafeString + "'. Returned name string: '" + safeString + "'");
         
       return safeString;
    }
}
