/*
 * Runs one shell command at a time and blocks until it exits or its timeout passes, using /bin/sh,
 * /bin/qsh on OS/400, or cmd on Windows. The public run methods only log the command in
 * demonstration mode. Otherwise they hand it to runCommand and turn any exception into log lines,
 * so a failing command is not thrown to the caller. A section name makes the command run in its
 * own subdirectory.
 */
package garrilor;

import java.io.File;

/**
 * Class to run shell commands, both for Windows and Unix environments
 */
public class CommandProcessor
{
	public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright IBM Corporation 2005, 2008";
	public static final String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/CommandProcessor.java";
	public static final String LONG_COPYRIGHT_STRING = "Licensed Materials - Property of IBM " + "63H9336 " + "(c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private Runtime rt;
	private String OS_NAME;
	private boolean demoMode;
	private Logger logger;

	

	private void init(ZipFolder zf, boolean demoMode, String os_name, Logger p_logger) 
	{
		this.rt = Runtime.getRuntime();
		this.OS_NAME = os_name;
		this.demoMode = demoMode;
		this.logger = p_logger;
	}


	
	// CommandProcessor Constructor
	public CommandProcessor(ZipFolder zf, boolean demoMode, String os_name, 
							Logger logger) 
	{
		init(zf, demoMode, os_name, logger);
	}



	
	/**
	 * Method to run a command through the platform shell, optionally in a
	 * section specific working directory, waiting up to the given timeout
	 */
	private synchronized void runCommand(String cmd, int timeout, String sectionName) 
	throws Exception 
	{
		ProcessBuilder proBuild;

		String msg = "Executing: '"+cmd;
		if (timeout > 0) 
		{
			msg = msg + "' with a timeout of " + timeout;
		}
		else
		{
			msg = msg + "' with an indefinite timeout!";
		}
		logger.log(msg);

		// OS_NAME must match "Windows" or "OS/400" exactly; any other value gets /bin/sh.
		if (!OS_NAME.equals("Windows")) 
		{
			if (OS_NAME.equals("OS/400")) 
			{
				proBuild = new ProcessBuilder("/bin/qsh", "-c", cmd);
			}
			else 
			{
				proBuild = new ProcessBuilder("/bin/sh", "-c", cmd);
			}
		} 
		else 
		{
			proBuild = new ProcessBuilder("cmd", "/C", cmd);
		}


		// If the section folder under the directory named by Zipper.WORK_DIRECTORY_NAME can't be
		// made, or exists as something other than a directory, the command still runs, in the
		// JVM's current directory.
		if ((null != sectionName) && (0 != sectionName.length()))
		{
			boolean created = true;
			String working_directory = Zipper.WORK_DIRECTORY_NAME;
			File f = new File(working_directory +
	                          File.separator +
	                          sectionName);
			if(!f.exists())
			{
				if (!f.mkdirs())
	            {
					logger.log("Failed to create directory "+sectionName+", using default working directory");
					created = false;
	            }
	        }
	        else if (!f.isDirectory())
			{
				logger.log(working_directory +
	                          File.separator +
	                          sectionName+ " exists but is not a directory, using default working directory");
				created = false;
			}
			if (created)
			{
				proBuild.directory(f);
			}
		}
		// nothing reads what the command prints, so it must not fill a pipe
		proBuild.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
		Process proc = proBuild.start();

		int exitVal = 99;

		// Polls every 100 ms, timeout times 10 times; a timeout of 10 allows 100 polls, about 10
		// seconds, and a process still running after that leaves exitVal at 99.
		if (timeout > 0) 
		{
			int count = timeout * 10;
			while (count > 0) 
			{
				try 
				{
					exitVal = proc.exitValue();
					count = 0;
				} 
				catch (IllegalThreadStateException e) 
				{
					Thread.sleep(100);
					count--;
				}
			}
		}
		else
		{
			// An interrupted wait also leaves exitVal at 99, so it is reported as a failure below.
			try {
				exitVal = proc.waitFor();
			} catch (InterruptedException ie) {
				logger.log("CommandProcessor", "cmd: '"+cmd+"' failed due to: "+ie.toString());
			}
		}
			// The processes the shell started are ended as well as the shell, so a timed-out
			// command does not keep running after the shell is stopped.
			proc.descendants().forEach(ProcessHandle::destroy);
			proc.destroy();

		// Only a positive exit value raises; the 99 left by a timeout or interrupt counts as one.
		if (exitVal > 0)
		{
	        throw new Exception("ERROR: runCommand: process exitValue = " +
	                            exitVal);
		}
		return;
	}


    /**
     * Method to run a command in the default working directory
     */
	public synchronized void run(String command, int timeout) 
	{
		run(command, timeout, "");
    }
      
	/**
	 * Method to run a command, or only log it in demonstration mode
	 */
	public synchronized void run(String command, int timeout, String sectionName) 
	{
		String cmd = command;
		
		// Demonstration mode only logs the command; nothing is started and the timeout is ignored.
		if (this.demoMode) 
		{
			logger.log("run: " + cmd);
		} 
		else 
		{
			if (OS_NAME.equals("Windows")) 
			{
				cmd = "cmd /C " + cmd;
			}
			
			// A failure is logged as three indented lines and is not rethrown.
			try 
			{
				runCommand(cmd, timeout, sectionName);
			} 
			catch (Exception e) 
			{
				logger.log("    command " + cmd);
				logger.log("    failed with following message:");
				logger.log("    " + e.getMessage());
			}
		}
		return;
	}
	
	

}
