/*
 * Gathers runmqras options one key at a time through add, then check validates them and fills in
 * defaults, after which the getters give the final settings. add rejects any unknown key and
 * checks a PMR number as soon as it arrives. check has to run after the last add: it resolves the
 * input file and work directory from system properties when unset, derives the output directory
 * and zip path from them, and enforces the rules that tie the zip, PMR, FTP and timeout options
 * together.
 */
package garrilor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommandLineArguments
{
	private Logger logger;
	static final String copyright_notice =  "Licensed Materials - Property of IBM "+
	                                        "5724-H72, 5655-R36, 5724-L26, 5655-L82                " +
									        "(c) Copyright IBM Corp. 2008, 2011 All Rights Reserved. "+
									        "US Government Users Restricted Rights - Use, duplication or disclosure "+
									        "restricted by GSA ADP Schedule Contract with IBM Corp.";
	public static final String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/CommandLineArguments.java";
	/**
	 * SimpleDateFormat pattern for the timestamp that checkPMRValue puts into the zip file name it
	 * builds from a PMR number.
	 */
	public static final String CURRENT_DATE_TIME_STAMP = "yyyyMMddHHmm";
	private String inputFile; //defaults to the defaultRasInput property
	private String customInputFile = null;
	private String zipFile; //defaults to runmqras.zip in the output directory
	private String workDirectory; //defaults to the defaultRasWork property
	/**
	 * Starts empty so checkSectionString can tell a first section option from one to append.
	 */
	private String section = "";
	private String timeout;
	/**
	 * Stays 10 unless check parses a supplied timeout string; 0 there means wait without limit.
	 */
	private int timeout_value = 10;
	private boolean timeoutOverridden = false;
	/**
	 * Holds the name produced by checkPMRValue, not the number as typed, and check uses it as the
	 * zip file name.
	 */
	private String pmrNo;
	private String outputDir; //defaults to the work directory
	private CommaSeparatedList qmList = null; //not defaulted
	private boolean demoMode = false;
	private boolean verboseMode = false;
	/**
	 * processDefaultSections starts true and only a nodefault section entry clears it;
	 * processAllSections is set only by an all entry.
	 */
	private boolean processDefaultSections = true;
	private boolean processAllSections = false;
    private boolean toFtp = false;
    /**
     * Set when the ftp option's value is custom; it lets check accept FTP without a PMR number.
     */
    private boolean isCustom = false;
	
	//FTP Options
	private String ftpServer;
	private String ftpUsername;
	private String ftpPassword;
	private String ftpDirectory;
	
	public CommandLineArguments(Logger p_logger)
	{
		this.logger = p_logger;
	}
	
	
	/**
	 * Replaces the five XML special characters with their entity references and a NUL character
	 * with a backslash followed by 0, copying everything else; "a<b & 'c'" becomes "a&lt;b &amp;
	 * &apos;c&apos;".
	 */
	private String xmlEncode(String string) 
	{
	    StringBuffer sb = new StringBuffer();
	    for (int i=0; i<string.length(); i++) 
	    {
	        char ch = string.charAt(i);
	        switch (ch) {
	            case '<':  sb.append("&lt;");   break;
	            case '>':  sb.append("&gt;");   break;
	            case '&':  sb.append("&amp;");  break;
	            case '"':  sb.append("&quot;"); break;
	            case '\'': sb.append("&apos;"); break;
	            case 0:    sb.append("\\0");     break;
	            default:   sb.append(ch);
	        }
	    }
	    return sb.toString();
	}
	
	/**
	 * Keys match case-insensitively and each call overwrites the earlier value for its key, except
	 * section, whose values accumulate; demo and v ignore the value, and any other key throws with
	 * the key and value in the message.
	 */
	public void add(String key, String value) throws Exception
	{
		if ("inputfile".equalsIgnoreCase(key))
		{
			logger.log("inputfile - "+value);
			this.inputFile = value;
		}
		else if ("zipfile".equalsIgnoreCase(key))
		{
			this.zipFile = value;
			logger.log("zipfile - "+value);
		}
		else if ("demo".equalsIgnoreCase(key))
		{
			this.demoMode = true;
			logger.log("running in demonstration mode");
		}
		else if ("workdirectory".equalsIgnoreCase(key))
		{
			this.workDirectory = value;
			logger.log("workdirectory - "+value);
		}
		else if ("section".equalsIgnoreCase(key))
		{
			this.section = checkSectionString(value, section);
			logger.log("section - "+this.section);
		}
		else if ("timeout".equalsIgnoreCase(key))
		{
			this.timeout = value;
			logger.log("timeout - "+value);
		}
		else if ("v".equalsIgnoreCase(key))
		{
			this.verboseMode = true;
			logger.setVerboseMode();
		}
		else if ("pmrno".equalsIgnoreCase(key))
		{
			// A malformed PMR number fails here, before check runs, and what is stored is the
			// generated zip file name rather than the number.
			String pmr = checkPMRValue(value);
			this.pmrNo = pmr;
			logger.log("pmrno - "+value);
		}
		else if ("outputdir".equalsIgnoreCase(key))
		{
			this.outputDir = value;
			logger.log("outputdir - "+value);
		}
		else if ("customInput".equalsIgnoreCase(key))
		{
			this.customInputFile = value;
			logger.log("customInput - "+value);
		}
		else if ("qmlist".equalsIgnoreCase(key))
		{
			this.qmList = new CommaSeparatedList(value);
			logger.log("qmList - "+value);
		}
		else if ("ftp".equalsIgnoreCase(key))
		{
			this.toFtp = true;
			// Any ftp value turns FTP on; only custom, in any case, also marks it as custom.
			if (value.equalsIgnoreCase("custom")){
			    this.isCustom = true;
			}
			logger.log("ftp - "+this.toFtp);
		}
		else if ("ftpserver".equalsIgnoreCase(key))
		{
			this.ftpServer = value;
			logger.log("FTP Server -"+this.ftpServer);
		}
		else if ("ftpusername".equalsIgnoreCase(key))
		{
			this.ftpUsername = value;
			logger.log("FTP username- "+this.ftpUsername);
		}
		else if ("ftppassword".equalsIgnoreCase(key))
		{
		    this.ftpPassword = value;
            // The password itself is not written to the log here.
            logger.log("FTP password has changed from default to password provided by user");

		}
		else if ("ftpdirectory".equalsIgnoreCase(key))
		{
		    this.ftpDirectory = value;
            logger.log("FTP Directory- "+this.ftpDirectory);

		}
		else 
		{
			//throw error on unexpected keyword
			throw new Exception("Unexpected commandLine argument: [" + 
									key + " = \""+value+"\"]"); 
		}
	}
	
	/**
	 * Order matters: the work directory must be settled before the output directory, which
	 * defaults to it, and the output directory before the zip path, which is built under it. A
	 * missing input file or work directory falls back to a system property, and any failing rule
	 * throws with a message that is also logged.
	 */
	public void check() throws Exception
	{
		boolean ok = true;
		String msg = "";
		
		logger.log("Checking supplied paths");
		
		if ((this.inputFile == null) || (this.inputFile.length() < 1))
		{
			// An empty inputFile option counts as unset, the same as null.
			this.inputFile = System.getProperty("defaultRasInput");
			if ((this.inputFile == null) || (this.inputFile.length() < 1))
			{
				msg = "inputFile not specified and no default path available to use";
				logger.log(msg);
				throw new Exception(msg);
			}
			else
			{	
				checkIsValidFile(this.inputFile);
				logger.log("Using default Input path: " + this.inputFile, true);
			}
		}
		else
		{
			checkIsValidFile(this.inputFile);
			logger.log("Using Input file: "+this.inputFile, true);
		}

		if ((this.customInputFile == null) ||
			(this.customInputFile.length() < 1))
		{
			logger.log("No Custom Input file supplied");
		}
		else
		{			
			checkIsValidFile(this.customInputFile);
			logger.log("Also using Custom Input file: " + this.customInputFile, true);
		}
		
		if ((this.workDirectory == null) || (this.workDirectory.length() < 1))
		{
			this.workDirectory = System.getProperty("defaultRasWork");
			if ((this.workDirectory == null) || (this.workDirectory.length() < 1))
			{
				msg = "workDirectory not specified and no default path available to use";
				logger.log(msg);
				throw new Exception(msg);
			}
			else
			{
				// The work directory goes through ZipFolder.validateTempDir, while the output
				// directory only has to exist as a directory.
				ZipFolder.validateTempDir(this.workDirectory);
				logger.log("Using default Work path: " + this.workDirectory, true);
			}
		}
		else
		{
			ZipFolder.validateTempDir(this.workDirectory);
			logger.log("Using Work path: " + this.workDirectory, true);
		}


		
		if ((this.outputDir == null) || (this.outputDir.length() < 1))
		{
			// The defaulted output directory is not checked again, since it is the work directory
			// validated above.
			this.outputDir = this.workDirectory;
			logger.log("Using default output path: " + this.outputDir, true);
		}
		else
		{
			checkIsValidDir(this.outputDir);
			logger.log("Using output path: " + this.outputDir, true);
		}

		
		//If both zipFile and pmr are set throw an error
		if ((this.zipFile!=null) && (this.pmrNo!=null))
		{
			msg = "You have supplied both the zipfile and a pmr parameter!\nPlease supply one or the other.";
			logger.log(msg);
			throw new Exception(msg);
		}
		
		// A PMR-derived name goes straight under the output directory; with output /tmp and PMR
		// 12345,678,901 the path is /tmp/12345.678.901.runmqras_ followed by the yyyyMMddHHmm
		// stamp and .zip.
		if (this.pmrNo != null) {
			this.zipFile = this.outputDir + java.io.File.separator + this.pmrNo;
			logger.log("Using Zip File path: " + this.zipFile, true);
		}
		else
		{
			if ((this.zipFile == null) || (this.zipFile.length() < 1))
			{
				this.zipFile = this.outputDir + java.io.File.separator + "runmqras.zip";
			}
			else if (this.zipFile.indexOf(java.io.File.separator) == -1)
			{
				logger.log("Zipfile: "+this.zipFile+" doesnt contain a file path");
				this.zipFile = this.outputDir + java.io.File.separator + this.zipFile;
			}
			else
			{
				logger.log("Zipfile: "+this.zipFile+" determined as containing a file path.");
			}
			logger.log("Using Zip File path: " + this.zipFile, true);
		}
		
		// Plain FTP needs a PMR number; custom FTP does not. FTP is turned off before the throw,
		// so isToFtp reads false afterwards.
		if (this.isToFtp() && !this.isCustom && ((this.pmrNo == null)||(this.pmrNo == "")))
		{
		    this.setToFtp(false);
			msg = "To use the FTP IBM option please provide a PMR number using the -pmrno option.";
			logger.log(msg);
			throw new Exception(msg);
		}
		
		// The timeout is checked only when given: "30" sets 30 seconds and marks it overridden,
		// "0" is accepted with a warning about waiting without limit, "-5" or "4000" fail the 0 to
		// 3600 range, and "abc" fails with the parse error message.
		if (this.timeout!=null)
		{
			try 
			{
				this.timeout_value = Integer.parseInt(this.timeout);
				this.timeoutOverridden = true;
			} 
			catch (Exception e) 
			{
				ok = false;
				msg = e.getMessage();
			}
			
			if (timeout_value==0)
			{
				String warning = "User has chosen to have an indefinite timeout value";
				logger.log(warning, true);
			}
			else if (this.timeout_value < 0 || this.timeout_value > 3600)
			{
				msg = "value outside of range 0::3600";
				ok = false;
			}
			
			if (!ok)
			{
				throw new Exception("invalid timeout value: " + msg);
			}
		}
		
		return;
	}
	
	/**
	 * Commas become dots, then exactly three dot-separated parts of 5, 3 and 3 characters are
	 * required, so "12345,678,901" passes and "1234.678.901" throws; the result appends
	 * .runmqras_, the current local time in yyyyMMddHHmm form and .zip.
	 */
	private String checkPMRValue(String pmrNum) throws Exception
	{
		//Replace the commas with dots if they are used
		String pmr = pmrNum.replaceAll(",", ".");
		
		String[] splitPMR = pmr.split("\\.");
		if (splitPMR.length == 3)
		{
			// Ensure each part is in the correct format
			if (splitPMR[0].length()==5&&splitPMR[1].length()==3&&splitPMR[2].length()==3)
			{
				Calendar calendar = Calendar.getInstance(); 
				SimpleDateFormat dateFormat = new SimpleDateFormat(CURRENT_DATE_TIME_STAMP);
				String currentDateTimeStamp =  dateFormat.format( calendar.getTime() );
				
				pmr = pmr +".runmqras_" +currentDateTimeStamp+".zip";
				pmr = pmr.trim();
				return pmr;
			} 
			else
				throw new Exception("Invalid pmr number entered. Must be in the form of xxxxx,yyy,zzz");
		}
		throw new Exception("Invalid pmr number entered. Must be in the form of xxxxx,yyy,zzz");
	}



	/**
	 * Logs and throws when the path does not exist or names something other than a regular file;
	 * the message says which.
	 */
	private void checkIsValidFile(String file) throws Exception
	{
		boolean valid = true;
		String msg = "*** File: '" + file;
		File f = new File(file);
		if (!f.exists())
		{
			valid = false;
			msg = msg +"' doesnt exist! ***";
		}
		else if (!f.isFile())
		{
			valid = false;
			msg = msg + "' is not a valid File! ***";
		}
		
		if (!valid)
		{
			logger.log(msg);
			throw new Exception(msg);
		}
	}
	
	/**
	 * Same checks as checkIsValidFile, but a directory is required.
	 */
	private void checkIsValidDir(String dir) throws Exception
	{
		boolean valid = true;
		String msg = "*** Dir: '" + dir;
		File f = new File(dir);
		if (!f.exists())
		{
			valid = false;
			msg = msg +"' doesnt exist! ***";
		}
		else if (!f.isDirectory())
		{
			valid = false;
			msg = msg + "' is not a valid Directory! ***";
		}
		
		if (!valid)
		{
			logger.log(msg);
			throw new Exception(msg);
		}
	}
	
	/**
	 * Appends the lower-cased list to the sections gathered so far and sets the all and nodefault
	 * flags. The list is wrapped in commas so a keyword matches as a whole entry in any position,
	 * though a space after a comma stops the match. "ALL" then "nodefault" give all,nodefault with
	 * both flags set.
	 */
	private String checkSectionString(String suppliedSection, String section)
	{
		String currentSection = section;
		String lowerCaseSections = suppliedSection.toLowerCase();
		String temp = ","+lowerCaseSections+",";

		//check if we should process all sections
		if (temp.indexOf(",all,") != -1)
		{
			this.processAllSections = true;
		}	
		
		//check if we should process defaults
		if (temp.indexOf(",nodefault,")!= -1)
		{
			this.processDefaultSections = false;
		}
		
		if (currentSection.equals("")) 
		{
			currentSection = lowerCaseSections;
		}
		else
		{
			currentSection = currentSection +","+lowerCaseSections;
		}
		return currentSection;
	}
	
	public String getWorkDirectory() 
	{
		return this.workDirectory;
	}
	public String getSection() 
	{
		return this.section;
	}
	/**
	 * Returns 10 unless check parsed a timeout option; 0 means no limit.
	 */
	public int getTimeout() 
	{
		return this.timeout_value;
	}
	public boolean isTimeoutOverridden()
	{
		return this.timeoutOverridden;
	}
	public boolean getDemoMode() 
	{
		return this.demoMode;
	}
	public boolean isVerboseMode() 
	{
		return this.verboseMode;
	}
	public String getZipFile() 
	{
		return this.zipFile;
	}

	public boolean isToFtp()
	{
		return this.toFtp;
	}
	public void setToFtp(boolean toFtp)
	{
		this.toFtp = toFtp;
	}
	
	public String getInputFile()
	{
		return this.inputFile;
	}
	public String getOutputDir() 
	{
		return this.outputDir;
	}
	public String getCustomInputFile() 
	{
		return this.customInputFile;
	}
	
	/**
	 * Tests only for null, so an empty customInput value, which check treats as not supplied,
	 * still reads as supplied here.
	 */
	public boolean getCustomInputSupplied() 
	{
		return this.customInputFile != null;
	}

	/**
	 * Null when no qmlist option was given; there is no default list.
	 */
	public CommaSeparatedList getSuppliedQMList()
	{
		return this.qmList;
	}
	
	public boolean processDefaultSections ()
	{
		return this.processDefaultSections;
	}
	public boolean processAllSections ()
	{
		return this.processAllSections;
	}
	
	public boolean isCustom(){
	    return this.isCustom;
	}
	
	public void setCustom(boolean isCustom) {
	    this.isCustom = isCustom;
	}
	
	public String getFtpServer()
	{
	    return this.ftpServer;
	}
	public void setFtpServer(String ftpServer)
	{
	    this.ftpServer = ftpServer;
	}
	public String getFtpUsername()
	{
	    return this.ftpUsername;
	}
	public void setFtpUsername(String ftpUsername)
	{
	    this.ftpUsername = ftpUsername;
	}
	public String getFtpPassword()
	{
	    return this.ftpPassword;
	}
	public void setFtpPassword(String ftpPassword)
	{
	    this.ftpPassword = ftpPassword;
	}
    public String getFtpDirectory()
    {
        return this.ftpDirectory;
    }
    public void setFtpDirectory(String ftpDirectory)
    {
        this.ftpDirectory = ftpDirectory;
    }

}
