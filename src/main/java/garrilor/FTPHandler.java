package garrilor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 *
 * Simple FTP client used to open a session on a server and upload streams to it.
 */


public class FTPHandler {

	// COPYRIGHT STRING ---------------------------------------------------------------------------
		public static final String SHORT_COPYRIGHT_STRING =
		  "(c) Copyright IBM Corporation 2005, 2008";
		public static final String SCCSID =
		  "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/FTPHandler.java";
		public static final String LONG_COPYRIGHT_STRING =
		  "Licensed Materials - Property of IBM " +
		  "63H9336 (c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. " +
		  "US Government Users Restricted Rights - Use, duplication or " +
		  "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * The remote status can be in any of the following states:
	 */
	protected static class RemoteStatus {
		/**
		 * Each instance is a fixed constant with a private constructor, so states are compared by
		 * identity.
		 */
		private final String status;
		private RemoteStatus( String status )
		{
			this.status = status;
		}
		public String toString()
		{
			return status;
		}
		public static final RemoteStatus INIT = new RemoteStatus( "init" ); 			// FTP protocol state : execution not started
		public static final RemoteStatus FAILED = new RemoteStatus( "failed" ); 		// FTP protocol state : assumed while opening, until the session is established
		public static final RemoteStatus OPEN = new RemoteStatus( "open" ); 			// FTP protocol state : idle/awaiting command
		public static final RemoteStatus CLOSED = new RemoteStatus( "closed" ); 		// FTP protocol state : session closed
		public static final RemoteStatus TRANSFER = new RemoteStatus( "transfer" );		// FTP protocol state : executing transfer protocol
	}


	public static class ConnectionType {
		private final String connectionType;
		private ConnectionType( String connectionType )
		{
			this.connectionType = connectionType;
		}
		public String toString()
		{
			return connectionType;
		}
		public static final ConnectionType ACTIVE = new ConnectionType( "active" );
		public static final ConnectionType PASSIVE = new ConnectionType( "passive" );
	}

	/**
	 *  The transfer mode can be ASCII or BINARY
	 */
	public static class TransferMode {
		/**
		 * ASCII and BINARY are sent on the wire as TYPE A and TYPE I.
		 */
		private final String mode;
		private TransferMode( String mode )
		{
			this.mode = mode;
		}
        public String toString()
		{
			return mode;
		}
		public static final TransferMode ASCII = new TransferMode( "ascii" );
		public static final TransferMode BINARY = new TransferMode( "binary" );
	}

	// protocol transfer status :
	protected RemoteStatus remoteStatus = RemoteStatus.INIT;

	/** Declaration of the class name for logging **/
	private String className = "FTP";

	/** Declaration of the server connection information **/
	protected String server;
	protected String user;
	protected String password;
	private String acctInfo = "";

	/** Declaration of the command and reply strings and their codes **/
	private String reply = "";
	private String replyCode = "";
	private String replyText = "";

	/** Declaration of the socket and communication streams **/
	private Socket socket = null;
	private BufferedReader in = null;
	private PrintWriter out = null;

	/**Declaration of the dfeault port, the transfer mode , connection type and the timeout , and also the dafult
	 * directory for accessing the files.
	 */
	private int port = PORT_DEFAULT;
	private TransferMode transferMode = TransferMode.BINARY;
	private ConnectionType connectionType = ConnectionType.PASSIVE;
	private String directory ="";
	private int timeout = TIMEOUT_DEFAULT;

	/** Declaration of system type*/
	private String systemType = "";
	private String systemTypeText = "";

	/** Variables for logging **/
	private boolean isTracing = true;
	/** The byte buffer used for transferring data **/
	private final byte[] transferBuffer = new byte[BUFFER_SIZE];


	/**Variables to store the commands for accessing the FTP server **/

    private static final String CONNECT = "FTP_INIT";     //Pseudo command for the server greeting

    private static final String CMD_ACCT = "ACCT ";  //Send account information
    private static final String CMD_CWD = "CWD ";    //Change working directory
    private static final String CMD_CDUP = "CDUP";   //Change to parent directory of the current working directory.
    private static final String CMD_DELE = "DELE ";  //Delete a file on the server
    private static final String CMD_MKD = "MKD ";    // Make a directory on the server
    private static final String CMD_PASV = "PASV";  //Enter passive mode
    private static final String CMD_PASS = "PASS ";  //Send user's password to the server
    private static final String CMD_PORT = "PORT ";  //Send user's IP address and a port number to the server. This command is placed in the i/p stream in the 'h1,h2,h3,h4,p1,p2' format, where h1,h2.. are the octets representing the client's IP address and p1,p2 represent a number for the client's port (p=(256*p1)+p2)
	private static final String CMD_PWD = "PWD";    //Print current working directory
	private static final String CMD_QUIT = "QUIT";  //Terminate the connection
	private static final String CMD_RMD = "RMD ";   //Remove a directory on the server
	private static final String CMD_REST = "REST ";  //Set the offset at which the next transfer is resumed.
	private static final String CMD_RETR = "RETR ";  //Retrieve a copy of the file from the server. Here, the pathname of the file must be specified in the command line. The user-DTP should bind a socket on his end and should listen on that after using this command, which then attempts to accept the connection by forming a connection to this socket from a socket on its own end. After the command is received the server-DTP accepts this connection and thereafter the transfer of file begins.
	private static final String CMD_RNTO = "RNTO ";  //Specify the new pathname of the file being renamed. The old pathname is given by the preceding RNFR command.
	private static final String CMD_RNFR = "RNFR ";  //Specify the old pathname of the file to be renamed. This command is used before the RNTO command.
	private static final String CMD_SITE = "SITE ";  //Specify any site-specific functions.
	private static final String CMD_SYST = "SYST";   //Specify the type of operating system in use.
	private static final String CMD_STOR = "STOR ";  //Transfer a copy of the file to the server-DTP in accordance with the specifications.
	private static final String CMD_USER = "USER ";  //Send user identification information to the server.
	private static final String CMD_TYPE = "TYPE ";  //Specify the representation type for the file transfer to be 'Ascii/Non-printing and Image' form if the type is specified as 'ASCII/EBCDIC non-printing and IEBCIDC type respectively.'

	private static final String CMD_LIST = "LIST";   //LIST
	private static final String CMD_NLST = "NLST";   //NLST
	private static final String CMD_EPRT = "EPRT ";  //Extended PORT


	/** The IO Mode represents whether the transfer is ASCII or BINARY **/
	private static final String MODE_ASCII = "A";
	private static final String MODE_BINARY = "I";

	/** The Following constants represent certain default values related to the connection **/
    private static final String ENCODING = "US-ASCII";
    /**
     * The same size is used as the per-read amount in the progress calculation.
     */
    private static final int BUFFER_SIZE = 4096;
    private static final int BUFFER_ASCII_LINE_SIZE = 2048;
    private static final int PORT_DEFAULT = 21;
    private static final int PORT_MIN = 1;
    private static final int PORT_MAX = 65535;
    /**
     * This one value, in milliseconds, bounds the connect, each control read, the data reads and
     * the wait for an active data connection.
     */
    private static final int TIMEOUT_DEFAULT = 5000;

    /** The flags for wethear to log the messages to a text file or howto write it into the current working ant output window **/
    private boolean writeLogToFile = true;
    private boolean writeLogToScreen = false;



	File logFile;
	private ArrayList logs;
	private Logger logger;


    //***************************CONSTRUCTORS TO THE FTPHandler CLASS*****************************


/**Constructor: This constructor creates a new FTPHandler with the specified host name and a directory on the host and a default timeout. The Logger assigned to this handler is the one passed as parameter.
 *
 */
public FTPHandler( String server, String directory, Logger logger )
{
	this( server, TransferMode.BINARY, TIMEOUT_DEFAULT, ConnectionType.PASSIVE, directory, logger );
}

/**Constructor: This construtor creates a new FTPHandler with the specified host name and a directory on the host and a given timeout. The Logger assigned to this handler is the one passed as parameter.
 *
 */
public FTPHandler( String server, int timeout, String directory, Logger logger  )
{
	this( server, TransferMode.BINARY, timeout, ConnectionType.PASSIVE, directory, logger );
}
/**Constructor: This constructor creates a new FTPHandler with the specified server name, a timeout, a connection type and a directory on the server.
 *  The Logger assigned to this handler is the one passed as parameter.
 */
public FTPHandler( String server, int timeout, ConnectionType connectionType, String directory, Logger logger )
{
	this( server, TransferMode.BINARY, timeout, connectionType, directory, logger );
}
/**Constructor: This constructor creates a new FTPHandler with the specified host name, the transfer mode, the connection type, a directory on the host and a default timeout. The Logger assigned to this handler is the one passed as parameter.
 *
 */
public FTPHandler( String server, TransferMode transferType, ConnectionType connectionType, String directory, Logger logger )
{
	this( server, transferType, TIMEOUT_DEFAULT, connectionType, directory, logger );
}
/**Constructor: This constructor creates a new FTPHandler with the specified host name, the connection type, a directory on the host and a default timeout. The Logger assigned to this handler is the one passed as parameter.
 */
public FTPHandler( String server,  ConnectionType connectionType, String directory, Logger logger )
{
	this( server, TransferMode.BINARY, TIMEOUT_DEFAULT, connectionType, directory, logger );
}
/**Constructor: This constructor creates a new FTPHandler with the specified host name, the transfer mode, a directory on the host ,a timeout and a connection type. The Logger assigned to this handler is the one passed as parameter.
 *
 */
private FTPHandler( String server, TransferMode transferType, int timeout, ConnectionType connectionType, String directory, Logger logger  )
{
	// The host and port are split from the one server string here. A null server throws
	// NullPointerException at trim().
	this( serverPart( server ), portPart( server ), transferType, timeout, connectionType, directory, logger );
}
/**Constructor: This is the main constructor for the FTPHandler class. It creates a new FTPHandler with the specified host name, the transfer mode, the timeout , the connection type, a directory on the host and a port number.The Logger assigned to this handler is the one passed as parameter.
 *
 */
private FTPHandler( String server, int port, TransferMode transferType, int timeout, ConnectionType connectionType, String directory, Logger logger  )
{
	// Every new handler starts with tracing and file logging on and screen logging off. The
	// setters change this afterwards.
	isTracing = true;

	this.writeLogToFile = true;
	this.writeLogToScreen = false;

	logs = new ArrayList();
	this.logger = logger;
	if( isTracing )
		log( "Creating new Handler with server :"+server +" Port: "+port+" Transfer type: "+transferType+" Timeout: "+timeout+" ConnectionType: "+ connectionType + " Directory "+ directory + ".");


	this.server = server;
	this.port = port;
	this.transferMode =  transferType;
	this.timeout = timeout;
	this.connectionType = connectionType;
	this.directory = directory;

	if( isTracing )
		log( "Creating Handler complete."  );
}



// =========================================================================================================================================================================================

    private static final String serverPart( String ftpServer )
    {
        // "[::1]:2121" gives "::1", "host:21" gives "host", and "host" stays "host". An IPv6
        // literal must be bracketed, because an unbracketed one is cut at its last colon. Without
        // a closing ']', the whole string is returned, including the '['.
        String hostport = ftpServer.trim();
        if ( hostport.length() == 0 )
            return hostport;

        if ( hostport.charAt( 0 ) == ( '[' ) )
        {
            // IPv6
            // eg [address]:port
            // or [address]
            int indKet = hostport.lastIndexOf( ']' );
            if ( -1 == indKet )
                return hostport;
            else
                return hostport.substring( 1, indKet );
        }
        else
        {
            // IPv4 or host name
            // eg host:port
            int indColon = hostport.lastIndexOf( ':' );
            if ( -1 == indColon )
                return hostport;
            else
                return hostport.substring(0,indColon);
        }
    }

    private static final int portPart( String ftpServer )
    {
        String hostport = ftpServer.trim();
        if ( hostport.length() == 0 )
            return PORT_DEFAULT;

        // "[::1]" leaves an empty remainder after ']', so the default port is used.
        if ( hostport.charAt( 0 ) == '[' ) // if the host supplied is enclosed in brackets then it's IPv6, eg [address] or [address]:port
        {
            int indKet = hostport.lastIndexOf( ']' );
            if ( indKet == -1 )
                return PORT_DEFAULT;
            else
                hostport = hostport.substring( indKet + 1 ); // hostport may be the empty string
        }

        int portNumber = PORT_DEFAULT;
        int indColon = hostport.lastIndexOf( ':' );
        if ( indColon != -1 )
            try
            {
                portNumber = Integer.parseInt( hostport.substring( indColon + 1 ) );
            }
            catch ( NumberFormatException x )
            { }

        // A port that is missing, not a number, or outside 1..65535 (such as "host:0" or
        // "host:70000") falls back to 21.
        return inRange( portNumber, PORT_MIN, PORT_MAX ) ? portNumber : PORT_DEFAULT;
    }

    private static final boolean inRange( int val, int loVal, int hiVal )
    {
        return ( loVal <= val && val <= hiVal );
    }

    public boolean isTracing() {
		return isTracing;
	}

	public void setTracing(boolean isTracing) {
		this.isTracing = isTracing;
	}

	/**
	 * Opens a new FTP session.
	 *
	 * @param user The user to login with.
	 * @param password The password of the user to login with.
	 * @param acctInfo The account info associated with the user to login with.
	 *
	 * @throws Exception If an exception occurs.
	 */
//Declaration of the open() method to start the FTP connection to the server with the given user credentials.
	public synchronized void open( String user, String password, String acctInfo ) throws Exception
	{
	        final String methodName = "OPEN";

	        //Logging
        	if( isTracing )
        		log( className +": "+"Trying to open connection for user: "+user+" Account info: "+acctInfo+". " );

		// A handler opens only once. After close() the state is CLOSED, not INIT, so a new handler
		// is needed to reconnect.
		if ( remoteStatus != RemoteStatus.INIT )
			throw ftpStateException( methodName, server, "State:" + remoteStatus.toString() );
		try {
		    	// Setting the variable
				this.user = user;
				this.password = password;
				this.acctInfo = acctInfo;
				// Once the state leaves INIT, close() in the catch blocks below sends QUIT and
				// releases the socket even after a partial open.
				remoteStatus = RemoteStatus.FAILED; // assume failed until proven otherwise

			// create the client socket and establish the connection
				socket = new Socket();
				InetSocketAddress serverAddress = new InetSocketAddress( server, port );
				if ( serverAddress.isUnresolved() )
					throw ftpConnectException( methodName, server, "Address unresolved for server address" +serverAddress.toString() +". " );

				try
				{
					socket.connect( serverAddress, timeout );
					// The read timeout also bounds each readLine on the control connection. Expiry
					// surfaces as an IOException in receiveResponse.
					socket.setSoTimeout( timeout );
				}
				catch ( java.net.SocketException e )
				{
					log(e);
					throw ftpConnectException( methodName, server, "timeout(" + timeout + "): " +e.getMessage() );
				}
				catch ( java.net.SocketTimeoutException e )
				{
					log(e);
					throw ftpConnectException( methodName, server, "timeout(" + timeout + "): " +e.getMessage());
				}
				catch ( IOException e )
				{
					log(e);
					throw ftpConnectException( methodName, server, "socket I/O: " +e.getMessage());
				}

			// Create the input and output streams
				try
				{
					in = new BufferedReader( new InputStreamReader( socket.getInputStream(), ENCODING ) );
					out = new PrintWriter( new OutputStreamWriter( socket.getOutputStream(), ENCODING ), true );
				}
				catch ( IOException e )
				{
					log(e);
					throw ftpConnectException( methodName, server, "stream I/O: " + e.getMessage() );
				}

			// Wait for handshake response from the server.
				try
				{
					receiveResponse( CONNECT );
				}
				catch ( Exception e )
				{
					log(e);
					throw ftpConnectException( methodName, server, "protocol: " +e.getMessage() );
				}
				if ( ! isPositiveReplyType() )
					throw ftpConnectException( methodName, server, "refused: " +getReply() );

			// Login

				login( user, password, acctInfo );						//Authenticates the user on the server.
				// A failing SYST is tolerated, so login success alone decides whether the session
				// opens.
				initSystemType();

				// The state must be OPEN before setServerDirectory, which rejects any other state.
				// A CWD failure still closes the session through the catch blocks below.
				remoteStatus = RemoteStatus.OPEN;						//The session is established and ready for commands.
				setServerDirectory(directory);							//set the directory to the required value in the server.
		}
		catch(FtpException.Login e )
		{
			log(e);
			close();
			throw e;
		}

		catch(FtpException.Protocol e )
		{
			log(e);
			close();
			throw e;
		}

		catch(Exception e )
		{
			log(e);
			close();
			throw e;
		}

		finally
		{
			if ( isTracing )
				log( className +": "+ methodName + " has ended execution." );

		}

	}

    private void receiveResponse( String cmd ) throws Exception
    {
            final String methodName = "RECEIVE RESPONSE";
            if ( isTracing )
				log( methodName + ": Initiating response receipt.");
        try {
            String line = "";
            String replymessage="";
            try
            {
                // log() returns its argument, so each raw line is recorded before it is tested. A
                // null from end of stream reaches testAndSetReply and becomes an IOException. The
                // lines before the final one are kept only for the error message.
                while ( ! ( testAndSetReply( line = log( in.readLine())) ) )
                {
                    replymessage+=line+"\n";
                }
            }
            catch ( IOException e )
            {
                log(e);
                throw ftpProtocolException( methodName, server, cmd + "=>response: " + replymessage);
            }
            // Even a positive reply fails here if the pair is not listed in ProtocolChecker. The
            // key is the command constant including its trailing space, so "STOR " + "226" is
            // looked up as "STOR 226".
            if ( ! ProtocolChecker.isValidReplyCode( cmd, getReplyCode() ) )
            {
                throw ftpProtocolException( methodName, server, cmd + "=>response: " + getReply() );
            }
    }

			finally{

				if ( isTracing )
					log( methodName + " :Ended execution of response receipt.");
    	}
    }

    private boolean testAndSetReply( String replyLine ) throws IOException
    {
        if ( replyLine == null )
            throw new IOException( "End of Stream reached" );

        // Lines of three characters or fewer never end a reply, so a bare "220" is skipped and
        // reading continues.
        if ( replyLine.length() <= 3 )
            return false; // invalid, but tolerated, line

        // Only a line starting with three digits and a space ends a reply. Continuation lines such
        // as "220-..." are collected but never parsed. For "226 Transfer complete", the code is
        // "226" and the text is "Transfer complete".
        if ( replyLine.charAt( 3 ) == ' ' && Character.isDigit( replyLine.charAt( 0 ) ) && Character.isDigit( replyLine.charAt( 1 ) ) && Character.isDigit( replyLine.charAt( 2 ) ) )
        {
            reply = replyLine;
            replyCode = replyLine.substring( 0, 3 );
            replyText = replyLine.substring( 4 );
            return true;
        }
        else
        {
            return false;
        }
    }





    private static final class ProtocolChecker
    {
        public static String[] listOfcodes = {
            // FTP startup code
            // FTPStarup for pseudo code CONNECT
            CONNECT + "120", CONNECT + "220", CONNECT + "421",
            // ACCT reply codes
            CMD_ACCT + "230", CMD_ACCT + "202", CMD_ACCT + "530", CMD_ACCT + "500", CMD_ACCT + "501", CMD_ACCT + "503", CMD_ACCT + "421",
            // CDUP reply codes
            CMD_CDUP + "200", CMD_CDUP + "500", CMD_CDUP + "501", CMD_CDUP + "502", CMD_CDUP + "421", CMD_CDUP + "530", CMD_CDUP + "550",
            // CWD reply codes
            CMD_CWD + "250", CMD_CWD + "500", CMD_CWD + "501", CMD_CWD + "502", CMD_CWD + "421", CMD_CWD + "530", CMD_CWD + "550",
            // DELE reply codes
            CMD_DELE + "250", CMD_DELE + "450", CMD_DELE + "550", CMD_DELE + "500", CMD_DELE + "501", CMD_DELE + "502", CMD_DELE + "421", CMD_DELE + "530",
            // EPRT reply codes
            CMD_EPRT + "200", CMD_EPRT + "500", CMD_EPRT + "501", CMD_EPRT + "421", CMD_EPRT + "530", CMD_EPRT + "522",
            // LIST reply codes
            CMD_LIST + "125", CMD_LIST + "150", CMD_LIST + "226", CMD_LIST + "250", CMD_LIST + "425", CMD_LIST + "426", CMD_LIST + "451", CMD_LIST + "450", CMD_LIST + "500", CMD_LIST + "501", CMD_LIST + "502", CMD_LIST + "421", CMD_LIST + "530",
            // NLST reply codes
            CMD_NLST + "125", CMD_NLST + "150", CMD_NLST + "226", CMD_NLST + "250", CMD_NLST + "425", CMD_NLST + "426", CMD_NLST + "451", CMD_NLST + "450", CMD_NLST + "500", CMD_NLST + "501", CMD_NLST + "502", CMD_NLST + "421", CMD_NLST + "530",
            // MKD reply codes
            CMD_MKD + "257", CMD_MKD + "500", CMD_MKD + "501", CMD_MKD + "502", CMD_MKD + "421", CMD_MKD + "530", CMD_MKD + "550",
            // PASV reply codes
            CMD_PASV + "227", CMD_PASV + "500", CMD_PASV + "501", CMD_PASV + "502", CMD_PASV + "421", CMD_PASV + "530",
            // PASS reply codes
            CMD_PASS + "230", CMD_PASS + "202", CMD_PASS + "530", CMD_PASS + "500", CMD_PASS + "501", CMD_PASS + "503", CMD_PASS + "421", CMD_PASS + "332",
            // PORT reply codes
            CMD_PORT + "200", CMD_PORT + "500", CMD_PORT + "501", CMD_PORT + "421", CMD_PORT + "530",
            // PWD reply codes
            CMD_PWD + "257", CMD_PWD + "500", CMD_PWD + "501", CMD_PWD + "502", CMD_PWD + "421", CMD_PWD + "550",
            // QUIT reply codes
            CMD_QUIT + "221", CMD_QUIT + "500",
            // RETR reply codes
            CMD_RETR + "125", CMD_RETR + "150", CMD_RETR + "226", CMD_RETR + "250", CMD_RETR + "425", CMD_RETR + "426", CMD_RETR + "451", CMD_RETR + "450", CMD_RETR + "550", CMD_RETR + "500", CMD_RETR + "501", CMD_RETR + "421", CMD_RETR + "530",
            // RNFR reply codes
            CMD_RNFR + "450", CMD_RNFR + "550", CMD_RNFR + "500", CMD_RNFR + "501", CMD_RNFR + "502", CMD_RNFR + "421", CMD_RNFR + "530", CMD_RNFR + "350",
            // RNTO reply codes
            CMD_RNTO + "250", CMD_RNTO + "532", CMD_RNTO + "553", CMD_RNTO + "500", CMD_RNTO + "501", CMD_RNTO + "502", CMD_RNTO + "503", CMD_RNTO + "421", CMD_RNTO + "530",
            // REST reply codes
            CMD_REST + "500", CMD_REST + "501", CMD_REST + "502", CMD_REST + "421", CMD_REST + "530", CMD_REST + "350",
            // RMD reply codes
            CMD_RMD + "250", CMD_RMD + "500", CMD_RMD + "501", CMD_RMD + "502", CMD_RMD + "421", CMD_RMD + "530", CMD_RMD + "550",
            // STOR reply codes
            CMD_STOR + "125", CMD_STOR + "150", CMD_STOR + "226", CMD_STOR + "250", CMD_STOR + "425", CMD_STOR + "426", CMD_STOR + "451", CMD_STOR + "551", CMD_STOR + "552", CMD_STOR + "532", CMD_STOR + "450", CMD_STOR + "452", CMD_STOR + "553", CMD_STOR + "500", CMD_STOR + "501", CMD_STOR + "421", CMD_STOR + "530",
            // SYST reply codes
            CMD_SYST + "215", CMD_SYST + "500", CMD_SYST + "501", CMD_SYST + "502", CMD_SYST + "421",
            // TYPE reply codes
            CMD_TYPE + "200", CMD_TYPE + "500", CMD_TYPE + "501", CMD_TYPE + "504", CMD_TYPE + "421", CMD_TYPE + "530",
            // USER reply codes
            CMD_USER + "230", CMD_USER + "530", CMD_USER + "500", CMD_USER + "501", CMD_USER + "421", CMD_USER + "331", CMD_USER + "332",
        };
        /**
         * Entries must use the exact CMD_ constants, including any trailing space, so that they
         * match the keys built in isValidReplyCode. The CONNECT pseudo command covers the server
         * greeting.
         */
        private static final Set validCmdReplyCodes = new HashSet( Arrays.asList( listOfcodes ) );
        public static final boolean isValidReplyCode( String cmd, String replyCode )
        {
            return validCmdReplyCodes.contains( cmd + replyCode );
        }
    }

    private String getReplyCode()
    {
        return replyCode;
    }

	/**
	 * All entries stay in memory for the life of the handler until they are written out at close.
	 */
	private String log(String message) {
		logs.add(new Timestamp(System.currentTimeMillis()).toString()+" "+message);
		if( writeLogToScreen )
			logger.log( message, true );
		return message;
	}

	/**
	 * The result is the exception's toString() followed by its stack trace, stored as one log
	 * entry.
	 */
	private String log(Exception e) {
		StringWriter writer = new StringWriter();
		PrintWriter printW = new PrintWriter(writer);
		String msg = e.toString();
		try
		{
			e.printStackTrace(printW);
			msg += writer.getBuffer().toString();
		}
		catch( Exception ex ){
			if( writeLogToScreen )
				logger.log("Exception occurred while logging the Exception to the log file: "+e.getMessage(), e);
		}
		return log(msg);
	}

	private boolean writeLogsToFile(){
		boolean success = false;
		// The same file in java.io.tmpdir is rewritten on every close. FileWriter without append
		// replaces the earlier contents.
		File logFile = new File(System.getProperty("java.io.tmpdir"), "runmqrasFtpLogFile.txt");
		FileWriter fw = null;
		try{
			logFile.createNewFile();
			fw = new FileWriter(logFile);
			for( int i=0; i<logs.size(); i++){
				String s = (String)logs.get(i);
				fw.write(s);
				fw.write("\n");
			}
			fw.close();
			logger.log("FTPHandler Log file created.", true);
			success = true;
		}
		catch ( IOException e ){
			logger.log("An error occurred in writing the FTPHandler log"+" file.", true);
			log(e);
			if ( fw != null )
				try { fw.close(); } catch ( IOException e1 ){}
		}
		return success;
	}
    // <editor-fold defaultstate="collapsed" desc="Reply-Related Methods">
    private boolean isPositiveReplyType()
    {
        // This reads the code of the last parsed reply. Before any reply has been parsed, the code
        // is "" and charAt(0) throws StringIndexOutOfBoundsException.
        switch ( getReplyCode().charAt( 0 ) ) // first digit classifies the reply type
        {
            case '1':
                // Positive Preliminary reply :
                // The requested action is being initiated; expect another reply before proceeding with a new command.
            case '2':
                // Positive Completion reply :
                // The requested action has been successfully completed. A new request may be initiated.
                return true;

            case '3':
                // Positive Intermediate reply :
                // The command has been accepted, but the requested action is on hold, pending receipt of further information.
            case '4':
                // Transient Negative Completion reply :
                // The command was not accepted and the requested action did not take place, but the error condition is temporary
                // and the action may be requested again.
            case '5':
                // Permanent Negative Completion reply :
                // The command was not accepted and the requested action did not take place.
            default:
                return false;
        }
    }

    private String getReply()
    {
        return reply;
    }

    private String getReplyText()
    {
        return replyText;
    }



  private void login(String user, String password, String acct) throws Exception
  {
	final String methodName ="LOGIN";
	if ( isTracing )
		log( methodName + ": Logging in intiated.");

	// The order of steps is USER; then PASS only after a 331 reply; then ACCT after a 332 reply,
	// or after a positive reply when acct is non-empty. A null acct throws NullPointerException in
	// that test.
	try {
	    // 1. Send in the USER command
	    command( CMD_USER, user );

	    // If we got a 331 response to the USER command
	    if ( getReplyCode().equals( "331" ) )
	    {
	        // 2. Send in the PASS command
	        command( CMD_PASS, password );
	    }

	    // If we got a 332 response to the USER command OR to the PASS command,
	    // OR we got a positive reply AND the user has supplied an account info string ...
	    if ( getReplyCode().equals( "332" ) || isPositiveReplyType() && acct.length() > 0 )
	    {
	        // 3. Send in the ACCT command
	        command( CMD_ACCT, acct );
	    }
	    // Throw an exception if login failed
	    if ( ! isPositiveReplyType() )
	        throw ftpLoginException( methodName, server, user, getReply() );
	}
	catch( Exception e ) {
		// Every failure in the block above, including the login exception thrown there, leaves as
		// a new login exception that carries the last reply.
		log(e);
		throw ftpLoginException( methodName, server, user, getReply() );
	}

	finally{
		if ( isTracing )
			log( "LOGIN: Ended execution for logging in.");
	}

  }

  private void command(String cmd, String param) throws Exception
  {
  	final String methodName ="COMMAND";
    // The PASS parameter never reaches the log. Both the trace line and the command log mask it.
    if ( isTracing )
        if(cmd.equals("PASS "))
			log( methodName + " : Sending command "+cmd+" "+"********. ");
		else
			log( methodName + " : Sending command "+cmd+" "+param+". ");

	try {
	    // When there is no output stream, nothing is sent and no reply is read, so callers see the
	    // previous reply fields unchanged.
	    if ( out == null )
	        return;
	    //Logging the command, with the password masked
	    if ( cmd.equals( CMD_PASS ) )
	        log( cmd + "********" );
	    else
	        log( cmd + param );
	    //Sending the command
	    out.print( cmd + param + "\r\n" );
		// The PrintWriter flushes automatically only on println, so print() needs this explicit
		// flush before the reply is awaited.
		out.flush();
	    //Receiving the response to the sent command
	    receiveResponse( cmd );
    }

	finally{
		if ( isTracing )
			log( methodName + " : Sending command execution ended.");

	}
  }

	public synchronized String getServerDirectory() throws Exception {
		final String methodName = "GET SERVER DIRECTORY";
		String sDir = null;
	if ( isTracing )
		log( methodName + " : Getting server directory initiated.");
		try {
			// The state check here throws a bare Exception with no message, unlike the other state
			// checks.
			if( remoteStatus != RemoteStatus.OPEN )
				throw new Exception();
			command(CMD_PWD);
			String replyText = getReplyText();
			// For a PWD reply such as "\"/home/u\" is current directory", this takes the text
			// between the first and last quote: /home/u. With no quote, or only one, the result is
			// null.
			int li = replyText.lastIndexOf("\"");
			if( li == -1 )
				return null;
			int fi = replyText.indexOf("\"");
			if( fi == li )
				return null;
			return sDir = replyText.substring(fi+1, li);
		}
		finally {
			if ( isTracing )
				log( methodName + " : Ended Execution for get server directory.");
		}
	}

	private void command( String cmd ) throws Exception
    {
        command( cmd, "" );
    }

	public void setServerDirectory(String directory) throws Exception
	{
		final String methodName = "SET SERVER DIRECTORY";
		if ( isTracing )
			log( methodName + ": Changing Server Directory to "+ directory );

		try {
			if ( remoteStatus != RemoteStatus.OPEN )
				throw ftpStateException( methodName, server, "State:" + remoteStatus.toString() );
			command( CMD_CWD, directory );
			if ( ! isPositiveReplyType() )
				throw ftpConnectException( methodName, server, CMD_CWD + directory + "=>" + getReply() );
		}

		finally{
			if ( isTracing )
				log( methodName + ": Execution ended for setting server directory to "+directory );

		}
	}

	private void initSystemType()
	{
		final String methodName = "INITIALISE SYSTEM TYPE";
		if ( isTracing )
			log( methodName + ": Initialising System Type.");

        // Errors from SYST are ignored. If SYST fails, the system type is parsed from whatever
        // reply text is current, which may be the login reply.
        try
        {
            command( CMD_SYST );
        }
        catch ( Exception e )
        {
        }
        finally
        {
            setSystemType( getReplyText() );
        }

		if(isTracing)
			log( methodName + ": Initialising System Type complete.");

    }

	private void setSystemType( String systemReplyText )
	{
    	// examples we should expect
    	// eg UNIX Type: L8       (1st word is system type, 2nd word is most likely always "Type: L8")
    	// eg UNIX Type: L8 Version: BSD-43
		// eg Windows_NT
		int ind = systemReplyText.indexOf( ' ' );
		if ( -1 == ind )
		{
			systemType = "";
			systemTypeText = systemReplyText;
		}
		else
		{
			systemType = systemReplyText.substring( 0, ind );
			systemTypeText = systemReplyText.substring( ind + 1 );
		}
	}

	public synchronized void makeDirectory(String directory) throws Exception
	{
		final String methodName = "MAKE DIRECTORY";
		if ( isTracing )
			log( methodName + ": Making Directory initiated for directory "+ directory );

		try {

			if ( remoteStatus != RemoteStatus.OPEN )
				throw ftpStateException( methodName, server, "State:" + remoteStatus.toString() );
			command( CMD_MKD, directory );
		}

		finally{
			if ( isTracing )
				log( methodName + ": Exceution ended for directory creation.");

		}
	}




	public void putStream( InputStream is, String remote_file ) throws Exception
    {

        // The mode comes from the constructor. An offset of 0 means REST is never sent.
        if ( transferMode == TransferMode.ASCII )
        {
            putAsciiStream( is, remote_file, 0 );
        }
        else
        {
            putBinaryStream( is, remote_file, 0 );
        }
    }


    public synchronized void putAsciiStream( InputStream is, String ftpfile, long restartOffset ) throws Exception
    {
		final String methodName = "PUT ASCII STREAM";
		if ( isTracing )
			log("PUT ASCII STREAM"+ "Putting Ascii stream initiated.");

		try
		{
		// Check the state of the FTP connection
			if ( remoteStatus != RemoteStatus.OPEN )
				throw ftpStateException( methodName, server, "State:" + remoteStatus.toString() );
		// Check if the data which is to be written to the file exists or not
			if ( is == null )
				throw ftpTransferException( methodName, server, ftpfile, "null InputStream" );

			Socket sock = null;
			OutputStream sout = null;
		// Try, utilizing the transfer mode and the command for storing.
			try
			{

				// TYPE is sent on every upload, before the data socket is set up, so the mode
				// never depends on earlier commands.
				setServerTransferMode( TransferMode.ASCII );
				// set the data socket
				if ( null != ( sock = getDataSocket( CMD_STOR, ftpfile, restartOffset ) ) )					//If the data upon which the transferred upon is a valid non null object then the necessary commands are to be perfomed on that to process the file request.
				{
					sout = sock.getOutputStream();

					pumpInputStreamAsciiLinesToStream( is, sout );
				}
			}
			catch ( IOException e )
			{
				log(e);
				throw ftpTransferException( methodName, server, ftpfile, "stream I/O:" + e.getMessage() );
			}
			finally
			{
			// close the data socket
				if ( sout != null )
					try
					{
						sout.close();
					}
					catch ( IOException e )
					{
						log(e);
					}
				if ( sock != null )
					try
					{
						sock.close();
					}
					catch ( IOException e )
					{
						log(e);
					}
			}
		// read the reply
			if ( sock != null )
				receiveResponse( CMD_STOR );
			if ( ! isPositiveReplyType() )
				throw ftpTransferException( methodName, server, ftpfile, getReply() );
		}
		finally{
			if ( isTracing )
				log(methodName +": Execution ended for putting Ascii Stream");
		}
    }

    public synchronized void putBinaryStream( InputStream is, String ftpfile, long restartOffset ) throws Exception
    {
		final String methodName = "PUT BINARY STREAM";
		if ( isTracing )
			log(methodName + ": Initiated trying to put binary stream.");

		try
		{
		// Check the state of the FTP connection
			if ( remoteStatus != RemoteStatus.OPEN )
				throw ftpStateException( methodName, server, "State:" + remoteStatus.toString() );
		// Check if the data which is to be written to the file exists or not
			if ( is == null )
				throw ftpTransferException( methodName, server, ftpfile, "null InputStream" );

			Socket sock = null;
			OutputStream sout = null;
		// Try, utilizing the transfer mode and the command for storing.
			try
			{
				setServerTransferMode(TransferMode.BINARY);
				// set the data socket
				if ( null != ( sock = getDataSocket( CMD_STOR, ftpfile, restartOffset ) ) )				//If the data upon which the transferred upon is a valid non null object then the necessary commands are to be perfomed on that to process the file request.
				{
					sout = sock.getOutputStream();

					pumpInputStreamToStream( is, sout );
				}
			}
			catch ( IOException e )
			{
				log(e);
				throw ftpTransferException( methodName, server, ftpfile, "stream I/O:") ;
			}
			finally
			{
			// close the data socket
				if ( sout != null )
					try
					{
						sout.close();
					}
					catch ( IOException e )
					{
						log(e);
					}
				if ( sock != null )
					try
					{
						sock.close();
					}
					catch ( IOException e )
					{
						log(e);
					}
			}
		// read the reply
			if ( sock != null )
				receiveResponse( CMD_STOR );
			if ( ! isPositiveReplyType() )
				throw ftpTransferException( methodName, server, ftpfile, getReply() );
		}
		finally{
			if ( isTracing )
				log(	methodName +": Execution ended for putting binary stream.");
		}
    }

    private void pumpInputStreamToStream( InputStream is, OutputStream sout ) throws IOException{
		// The total size is taken from available(). When that is 0, no progress is ever logged,
		// although the data is still copied in full.
		int length = is.available();
		int transferBufferLength = transferBuffer.length;
		int offset;
		int counter = 1;
		int percent = 1;
		int progress = 0;

        while ( ( offset = is.read( transferBuffer ) ) != -1 )
        {
            sout.write( transferBuffer, 0, offset );
            // progress can only be reported when the stream size is known
            if( length > 0 ){
	            // The cast to long keeps the product from overflowing int: with a 4096-byte
	            // buffer, counter*100*4096 passes Integer.MAX_VALUE at about counter 5243. For a
	            // length of 10000, counter 1 gives 40, counter 2 gives 81, and counter 3 gives
	            // 122, which is clamped to 100. This assumes every read filled the whole buffer.
	            percent = (int) ( (long) counter*100*transferBufferLength/length );
				if( percent > 100 )
					percent = 100;
				// Each read logs at most one step, and progress moves up by only one tens step per
				// logged line. After a jump from 0 to 40 percent, it logs "40 %" and progress
				// becomes 1, so later lines catch up one step at a time.
				if( percent/10 > progress){
					logger.log( "Transferred: "+((percent/10)*10)+" %.", true );
					logger.log("", true);
					progress++;
				}
            }
			counter++;
        }
    }

    private void setServerTransferMode( TransferMode transferMode ) throws Exception
    {
		String type = ( ( transferMode == TransferMode.ASCII ) ? MODE_ASCII : MODE_BINARY );
        command( CMD_TYPE, type );
        if ( ! isPositiveReplyType() )
        {
            throw ftpProtocolException( "setServerTransferType", server, CMD_TYPE + type + "=>" + getReply() );
        }
    }

	private Socket getDataSocket( String cmd, String param, long restartOffset ) throws Exception
	{
		final String methodName = "GET DATA SOCKET";
		if ( isTracing )
			log( methodName + ": Initiated getting data socket.");
		Socket sock = null;

		try
		{
			ServerSocket ssock = null;
			// The order matters. A passive socket is connected, or an active socket is listening,
			// before REST and STOR are sent, so the server has a data path when the transfer
			// starts.
			if ( connectionType==ConnectionType.PASSIVE )
			{
				sock = getPassiveDataSocket();
			}
			else
			{
				ssock = getActiveDataSocket();
			}
			try
			{
				// REST is sent only for a positive offset, and it must come directly before the
				// transfer command. Its 350 reply is not checked here; only the reply to the
				// command that follows it is tested.
				if ( restartOffset > 0 )
				{
					command( CMD_REST, Long.toString( restartOffset ) );
				}
				command( cmd, param );
			}
			catch ( Exception e )
			{
				try
				{
					if ( sock != null )
						sock.close();
					if ( ssock != null )
						ssock.close();
				}
				catch ( IOException e1 ){}
				throw e;
			}
			if ( ! isPositiveReplyType() )
			{
				try
				{
					if ( sock != null )
						sock.close();
					if ( ssock != null )
						ssock.close();
				}
				catch ( IOException e ){}
				// A 550 reply becomes a file exception; every other negative reply becomes a
				// connect exception.
				if ( getReplyCode().indexOf( "550" ) != -1 )
					throw ftpFileException( methodName, server, "protocol" + cmd + "=>" + getReply() );
				else
					throw ftpConnectException( methodName, server, "protocol: "+cmd+ "=>"+getReply());
			}
			// In active mode, accept() is called only after the transfer command has a positive
			// preliminary reply, because the server connects back only after it receives STOR. The
			// wait is limited by the timeout. The listening socket takes exactly one connection
			// and is then closed.
			if ( connectionType.equals(ConnectionType.ACTIVE ))
			{
				try
				{
					ssock.setSoTimeout( timeout );
					sock = ssock.accept();
					ssock.close();
				}
				catch ( IOException e )
				{
					log(e);
					try { ssock.close(); } catch ( IOException e1 ){}
					throw ftpConnectException( methodName, server, "socket I/O:" + e.getMessage() );
				}
			}
			return sock;
		}

		finally{
		if ( isTracing )
			log( methodName + ": Ending execution for getting data socket");
		}
	}



    private Socket getPassiveDataSocket() throws Exception
    {
    	final String methodName = "GET PASSIVE DATA SOCKET";
    	if ( isTracing )
			log(methodName + ": Method initiated");
		Socket sock = null;
		try{
    	// ask for passive data connection
        command( CMD_PASV );
        if ( ! isPositiveReplyType() )
            throw ftpConnectException( methodName, server, "create passive:" + getReply() );
    	// parse port reply
        String[] address = new String[ 6 ];
        final String replyText = getReplyText();
        // A PASV reply such as "227 Entering Passive Mode (192,168,0,5,19,137)" yields the text
        // between the first '(' and the last ')'. A reply without parentheses makes substring
        // throw StringIndexOutOfBoundsException. Fewer than six comma-separated fields make
        // nextToken throw NoSuchElementException.
        final String replyExtract = replyText.substring( replyText.indexOf( '(' ) + 1, replyText.lastIndexOf( ')' ) );
        final StringTokenizer t = new StringTokenizer( replyExtract, "," );
        for ( int i = 0; i < 6; ++i )
        {
            address[ i ] = t.nextToken();
        }
        // The port is p1*256+p2, so (…,19,137) gives 19*256+137 = 5001. The four host octets are
        // read but not used.
        final int newPort =  ( Integer.parseInt( address[ 4 ] ) * 256 + Integer.parseInt( address[ 5 ] ) );
    	// open the data socket
        sock = new Socket();
        // The data connection goes to the same server name as the control connection, not to the
        // host octets from the PASV reply.
        final SocketAddress serverAddress = new InetSocketAddress( server, newPort );
        try
        {
            sock.connect( serverAddress, timeout );
            sock.setSoTimeout( timeout );
        }
        catch ( java.net.SocketException e )
        {
            log(e);
            sock.close();
            throw ftpConnectException( methodName, serverAddress.toString(), "timeout(" + timeout + ")" );
        }
        catch ( java.net.SocketTimeoutException e )
        {
            log(e);
            sock.close();
            throw ftpConnectException( methodName, serverAddress.toString(), "timeout(" + timeout + ")" );
        }
        catch ( IOException e )
        {
            log(e);
            sock.close();
            throw ftpConnectException( methodName, serverAddress.toString(), "socket I/O:" + e.getMessage() );
        }
        return sock;
		}

		finally{
			if ( isTracing )
				log( methodName + ": Execution ended for getting passive data socket");
		}
    }

    private ServerSocket getActiveDataSocket() throws Exception
    {
		final String methodName = "GET ACTIVE DATA SOCKET";
		if ( isTracing )
			log(methodName + ": Initiated getting active data socket.");

		ServerSocket sSocket = null;

		try {

		int[] addrAndPortNums = new int[ 6 ];
		// This is the local address of the control connection, which is the address the server is
		// told to connect back to.
		final InetAddress inetAddress = socket.getLocalAddress();
		final String localAddress = inetAddress.getHostAddress();
		try {
            // Port 0 lets the operating system choose a free ephemeral port. The chosen port is
            // read back below.
            sSocket = new ServerSocket( 0 ); // assign a local port
        }
        catch ( IOException e )
        {
            log(e);
            throw ftpConnectException( methodName, server, "ServerSocket I/O:" + e.getMessage() );
        }
		final int localPort = sSocket.getLocalPort();

		if ( inetAddress instanceof Inet6Address )
		{
			// IPv6 : EPort command
			String eprtParm = "|2|" + localAddress + "|" + localPort + "|";
			command( CMD_EPRT, eprtParm );
    		if ( ! isPositiveReplyType() )
        		throw ftpConnectException( methodName, server, "create ipv6 active:" + getReply() );
		}
		else
		{
			//IPv4 : PORT command
			// send in the local address and local port
        	StringTokenizer st = new StringTokenizer( localAddress, "." );
        	for ( int i = 0; i < 4; ++i )
        	{
            	addrAndPortNums[ i ] = Integer.parseInt( st.nextToken() );
        	}
        	// The PORT argument splits the port the same way: a local port of 5001 gives 19 and
        	// 137, so the argument reads like "10,0,0,7,19,137".
        	addrAndPortNums[ 4 ] = localPort / 256;
        	addrAndPortNums[ 5 ] = localPort % 256;
			String portParm = String.valueOf( addrAndPortNums[ 0 ] );
        	for ( int i = 1; i < addrAndPortNums.length; ++i )
        	{
           		portParm = portParm + "," + String.valueOf( addrAndPortNums[ i ] );
        	}
        	command( CMD_PORT, portParm );
    		if ( ! isPositiveReplyType() )
        		throw ftpConnectException( methodName, server, "create ipv4 active:" + getReply() );
		}
        return sSocket;
		}
		catch ( Exception e )
		{
			// the server did not take the listening socket
			if ( sSocket != null )
				sSocket.close();
			throw e;
		}

		finally{
			if ( isTracing )
				log( methodName + ": Ended execution for getting passive data socket");
		}

    }

    private void pumpInputStreamAsciiLinesToStream( InputStream is, OutputStream sout ) throws IOException
    {
        // Input is decoded with the platform default charset and written as US-ASCII. Characters
        // outside ASCII are written as '?'. Every line, including a last line with no line ending,
        // is sent with CRLF.
        BufferedReader br = new BufferedReader( new InputStreamReader( is ), BUFFER_ASCII_LINE_SIZE );
        BufferedWriter bw = new BufferedWriter( new OutputStreamWriter( sout, ENCODING ), BUFFER_ASCII_LINE_SIZE );
        String line = null;
        while ( null != ( line = br.readLine() ) )
        {
            bw.write( line );
            bw.write( '\r' );
            bw.write( '\n' );
        }
        // Only a flush is done here; the caller closes sout, and that ends the data connection.
        bw.flush();
    }



  public synchronized void close() throws Exception
  {
    	final String methodName = "CLOSE";
    	if ( isTracing )
			log( methodName + ": Initiated trying to close connection.");

		try {
			// A return here still runs the finally below, so the log file is written even when no
			// session was ever opened.
			if ( remoteStatus == RemoteStatus.INIT )
				return;

			// QUIT may fail on a broken connection. The streams and socket are still closed and
			// the state becomes CLOSED either way.
			try // the command may throw, so ignore the exception here
				{
					command( CMD_QUIT );
				}
			catch ( Exception x ){}
			finally
			{
				if ( out != null ) out.close();
				if ( in  != null )
					try
					{
						in.close();
					}
					catch ( IOException x ) {}
				if ( socket != null )
					try
					{
						socket.close();
					}
					catch ( IOException x ) {}
				in = null;
				out = null;
				socket = null;
				remoteStatus = RemoteStatus.CLOSED;
			}
		}
            finally {
				if ( isTracing )
					log( methodName + ": Ended Execution for closing the connection.");
				if(writeLogToFile)
					writeLogsToFile();
		}
	}

    // </editor-fold>



// ========= METHODS TO OVERRIDE LOGGING BEHAVIOR ================================================================================================



	/**
	 * Returns whether this handler will write logs to a text file ( runmqrasFtpLogFile.txt ).
	 *
	 * @return True if this handler will output the logs to a text file.
	 * False otherwise.
	 */
public boolean isWriteLogToFile(){
	return this.writeLogToFile;
}

	/**
	 * Sets the log feature for this FTPHandler.
	 *
	 * @param onOff This flag defines whether the logs should be written to the text file.
	 */
public void setWriteLogToFile( boolean onOff ){
	this.writeLogToFile = onOff;
}

	/**
	 * Returns whether this FTPHandler writes logs to the standard output ( cmd console or ant output window ).
	 * If true then the logs are written to the screen.
	 *
	 * @return Returns whether this FTPHandler supports logging to the screen.
	 */
public boolean isWriteLogToScreen(){
	return this.writeLogToScreen;
}

	/**
	 * Sets or disables log to screen feature.
	 *
	 * @param onOff Whether the logs should be displayed on the standard output screen (console).
	 */
public void setWriteLogToScreen( boolean onOff ){
	this.writeLogToScreen = onOff;
}

//=========FACTORY METHODS FOR THE EXCEPTIONS THROWN BY THE FTPHANDLER CLASS.====================

    protected final FtpException.Login ftpLoginException( String methodName, String serverName, String user, String reply )
    {
        // A fresh FtpException is made for each call only to build the nested exception type that
        // is returned.
        FtpException fe = new FtpException();
        return fe.ftpLoginException( methodName, serverName, user, reply );

    }

    private FtpException.Connect ftpConnectException( String methodName, String serverName, String message )
    {
        FtpException fe = new FtpException();
        return fe.ftpConnectException( methodName, serverName, message );
    }

    private FtpException.State ftpStateException( String methodName, String serverName, String stateMessage )
    {
        FtpException fe = new FtpException();
        return fe.ftpStateException( methodName, serverName, stateMessage );
    }

    private Exception ftpProtocolException( String methodName, String serverName, String commandAndReply )
    {
        FtpException fe = new FtpException();
        return fe.ftpProtocolException( methodName, serverName, commandAndReply );
    }

    private Exception ftpFileException( String methodName, String serverName, String message )
    {
        FtpException fe = new FtpException();
        return fe.ftpFileException( methodName, serverName, message );
    }

	private Exception ftpTransferException( String methodName, String serverName, String ftpfile, String  message )
    {
        FtpException fe = new FtpException();
        return fe.ftpTransferException( methodName, serverName, ftpfile,  message );
    }



}
