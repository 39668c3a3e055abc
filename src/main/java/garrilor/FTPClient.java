package garrilor;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;

public class FTPClient {
    public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright IBM Corporation 2005, 2008";
    public static final String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/FTPClient.java";
    public static final String LONG_COPYRIGHT_STRING = "Licensed Materials - Property of IBM " + "63H9336 " + "(c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private FTPHandler ftpHandler;
    private String user;
    private String password;
    private String fileToTransfer;
    private Logger logger;
    
    
    public FTPClient(String server, String username, String password, String directory, String fileToTransfer, Logger logger)
    {
        this.user = username;
        this.password = password;
        this.fileToTransfer = fileToTransfer;
        this.logger = logger;
        
        this.ftpHandler = new FTPHandler(server, directory, logger);
        // Handler messages go to the log file only, not the screen.
        ftpHandler.setWriteLogToFile(true);
        ftpHandler.setWriteLogToScreen(false);
    }
    
    /**
     * This method is used to ftp the zip file
     * 
     * @return true if the file was transferred
     */
    public boolean ftpFile()
    {
        boolean success = false;
        try 
        {   
            logger.log("FTP HANDLER: Opening connection to the server.", true);
            this.ftpHandler.open(this.user, this.password, "");
            logger.log("FTP HANDLER: Connection established for user -" + this.user + ".", true);

            // Now place the given file on the FTP server
            String filenameOnServer = extractFilename(this.fileToTransfer);

            logger.log("FTP HANDLER: Starting file transfer.", true);
            // Use BufferedInputStream for more efficient I/O operations
            DataInputStream instr = new DataInputStream(new BufferedInputStream(new FileInputStream(this.fileToTransfer)));
            this.ftpHandler.putBinaryStream(instr, filenameOnServer, 0L);
            logger.log("FTP HANDLER: File transfer complete.", true);
            this.ftpHandler.close();
            logger.log("FTP HANDLER: Connection closed", true);
                    
            // Reached only when the open, the transfer and the close have all completed without an
            // exception.
            success = true;

        } catch (Exception e) {
            // Failed to send the zip file, output exception to the log
            logger.log("Exception occurred when trying to transfer file: " + e.getMessage(), e);
            // a failed open has closed the session already
            if (this.ftpHandler.remoteStatus == FTPHandler.RemoteStatus.OPEN) {
                // Errors from this close are ignored, so the logged exception stays the original
                // cause.
                try { this.ftpHandler.close(); } catch (Exception x) {}
            }
        }
        
        return success;
    }

    /**
     * This method is used to extract the filename from the full file path/name
     *
     * @param fileName The full path/filename of the file to transfer
     * @return The filename that was originally given excluding the path it was
     *         located on in the filesystem
     */
    private String extractFilename(String fileName)
    {
        // With no separator the whole name is used. A name ending in a separator gives an empty
        // string.
        int startIndex = 0;
        for (int i = fileName.length() - 1; i >= 0; i--)
        {
            if (fileName.charAt(i) == '/' || fileName.charAt(i) == '\\')
            {
                startIndex = i + 1;
                break;
            }
        }

        return fileName.substring(startIndex);
    }
}
