package garrilor;

/**
 * FtpException
 * This Class keeps track of the different types of exception that might occur
 * during FTP operations.
 * Use the methods appropriate to the exception being thrown, the toString method will generate a description of the exception.
 *
 */
public class FtpException extends Exception {
	/**
	 * The exception kinds below are inner, non-static classes, so every instance is tied to an
	 * enclosing FtpException; callers need one FtpException object to reach the factory methods.
	 */
	public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright IBM Corporation 2005, 2008";
	public static final String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/FtpException.java";
	public static final String LONG_COPYRIGHT_STRING = 
		"Licensed Materials - Property of IBM " +
		"63H9336 " +
		"(c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	// Each kind of exception is an inner class; the factory methods at the
	// end of this class return the appropriate exception type.
	
	/**
	 *    Connect
	 *    This class returns an exception formatted for connects
	 *
	 */
	public class Connect extends Exception {
		/**
		 * serialversionuid
		 */
		private static final long serialVersionUID = -7994002721412424668L;
		/**
		 * methodName
		 */
		private String methodName;
		/**
		 * server
		 */
		private String server; 
		/**
		 * message
		 */
		private String message;
		/**
		 * Connect constructor comment.
		 * @param methodName String
		 * @param server String
		 * @param message String
		 */
		Connect(String methodName, String server, String message) {
			// Connect, Login, File and Transfer have package-private constructors, so code outside
			// garrilor can only get them through the factory methods; State and Protocol are
			// public.
			this.methodName = methodName;
			this.server = server;
			this.message = message;
		}
		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// No message is handed to the Exception superclass, so these details reach callers
			// only through toString, not getMessage.
			return("Exception occurred in the connection process while calling method: " + 
					methodName + " using server: " + server +
					". Error Message: " + message);
		}
	}
	
	/**
	 *    State
	 *    This class returns an exception in the case of the
	 *    state being wrong for methods being used
	 *
	 */
	public class State extends Exception {
		/**
		 * serialversionuid
		 */
		private static final long serialVersionUID = -7994066721412424528L;
		/**
		 * methodName
		 */
		private String methodName;
		/**
		 * server
		 */
		private String server; 
		/**
		 * stateMessage
		 */
		private String stateMessage;
		/**
		 * State constructor comment.
		 * @param methodName String
		 * @param server String
		 * @param stateMessage String
		 */
		public State(String methodName, String server, String stateMessage) {
			this.methodName = methodName;
			this.server = server;
			this.stateMessage = stateMessage;
		}
		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return("Exception occurred, the state is incorrect for the operation you are trying to perform" + 
					" using method : " + methodName + " using server: " + server + stateMessage + ".");
		}
	}
	
	/**
	 *    Login
	 *    This class returns an exception formatted for logins
	 *
	 */
	public class Login extends Exception {
		/**
		 * serialversionuid
		 */
		private static final long serialVersionUID = -7996002721412424528L;
		/**
		 * methodName
		 */
		private String methodName;
		/**
		 * server
		 */
		private String server; 
		/**
		 * user
		 */
		private String user;
		/**
		 * replyCode
		 */
		private String replyCode;
		/**
		 * Login constructor comment.
		 * @param methodName String
		 * @param server String
		 * @param user String
		 * @param replyCode String
		 */
		Login(String methodName, String server, String user, String replyCode) {
			this.methodName = methodName;
			this.server = server;
			this.user = user;
			this.replyCode = replyCode;
		}
		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// replyCode is printed as given and may hold any text; the factory fills it from its
			// errorMessage argument.
			return("A Login Exception occurred while executing method: " + 
					methodName + " in trying to login to server: " + server + " as user: " + user + ". Reply code: " + replyCode);
		}
	}
	
	/**
	 *    Protocol
	 *    This class returns an exception formatted for transactions
	 *    which fail at the protocol level. These include STOR RETR etc
	 *
	 */
	public class Protocol extends Exception {
		/**
		 * serialversionuid
		 */
		private static final long serialVersionUID = -7994002621412424528L;
		/**
		 * methodName
		 */
		private String methodName;
		/**
		 * server
		 */
		private String server; 
		/**
		 * commandAndReply
		 */
		private String commandAndReply;
		/**
		 * Protocol constructor comment.
		 * @param methodName String
		 * @param server String
		 * @param commandAndReply String
		 */
		public Protocol(String methodName, String server, String commandAndReply) {
			this.methodName = methodName;
			this.server = server;
			this.commandAndReply = commandAndReply;
		}
		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// commandAndReply is printed as one piece, so the caller must combine the command sent
			// and the reply received before passing it in.
			return("Protocol Exception occurred while executing method: " + 
					methodName + " using server: " + server + ". The command used and reply received : " + commandAndReply);
		}
	}
	
	/**
	 *    File
	 *    This class returns an exception formatted for file operations
	 *    Some other general errors tend to drop down to this error type
	 *    as well.
	 *
	 */
	public class File extends Exception {
		/**
		 * serialversionuid
		 */
		private static final long serialVersionUID = -7994002721412424568L;
		/**
		 * methodName
		 */
		private String methodName;
		/**
		 * server
		 */
		private String server; 
		/**
		 * message
		 */
		private String message;
		/**
		 * File constructor comment.
		 * @param methodName String
		 * @param server String
		 * @param message String
		 */
		File(String methodName, String server, String message) {
			// Inside FtpException the simple name File means this exception class, not
			// java.io.File; code here that needs the file system class must use its full name.
			this.methodName = methodName;
			this.server = server;
			this.message = message;
		}
		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return("Exception occurred in the file transfer process while calling method: " + 
					methodName + " using server: " + server + ". Error Message: " + message);
		}
	}

	/**
	 *    Transfer
	 *    These exceptions are for when the error occurs as the result of a file transfer
	 *    it is represented by this class
	 *
	 */
	public class Transfer extends Exception {
		/**
		 * serialversionuid
		 */
		private static final long serialVersionUID = -7994002721412664528L;
		/**
		 * methodName
		 */
		private String methodName;
		/**
		 * server
		 */
		private String server; 
		/**
		 * ftpfile
		 */
		private String ftpfile;
		/**
		 * message
		 */
		private String message;
		/**
		 * Transfer constructor comment.
		 * @param methodName String
		 * @param server String
		 * @param ftpfile String
		 * @param message String
		 */
		Transfer(String methodName, String server, String ftpfile, String message) {
			this.methodName = methodName;
			this.server = server;
			this.ftpfile = ftpfile;
			this.message = message;
		}
		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return("Exception occurred in the file tranfer process while calling method: " + 
					methodName + " using server: " + server + " and file: " + ftpfile +
					". Error Message: " + message);
		}
	}
	
	/**
	 * 
	 * @param methodName String
	 * @param server String
	 * @param errorMessage String
	 * @return Connect
	 */	
	public Connect ftpConnectException (String methodName, String server, String errorMessage) {
		// Each factory only builds a new exception bound to this FtpException; nothing is thrown
		// here, so the caller must throw the result.
		return(new Connect(methodName, server, errorMessage));
	} 
	/**
	 * 
	 * @param methodName String
	 * @param server String
	 * @param errorMessage String
	 * @return State
	 */	
	public State ftpStateException(String methodName, String server, String errorMessage) {
		return(new State(methodName, server, errorMessage));
	}
	/**
	 * 
	 * @param methodName String
	 * @param server String
	 * @param ftpfile String
	 * @param errorMessage String
	 * @return Transfer
	 */	
	public Exception ftpTransferException (String methodName, String server, String ftpfile, String errorMessage ) {
		// Declared to return Exception rather than Transfer, so callers that need the Transfer
		// type must cast; the object returned is always a Transfer.
		return(new Transfer (methodName, server, ftpfile, errorMessage));
	} 
	/**
	 * 
	 * @param methodName String
	 * @param server String
	 * @param errorMessage String
	 * @return File
	 */
	public File ftpFileException (String methodName, String server, String errorMessage) {
		return(new File(methodName, server, errorMessage));
	} 
	/**
	 * 
	 * @param methodName String
	 * @param server String
	 * @param errorMessage String
	 * @return Protocol
	 */
	public Protocol ftpProtocolException(String methodName, String server, String errorMessage) {
		return(new Protocol (methodName, server, errorMessage));
	} 
	/**
	 * 
	 * @param methodName String
	 * @param server String
	 * @param userName String
	 * @param errorMessage String
	 * @return Login
	 */
	public Login ftpLoginException(String methodName, String server, String userName, String errorMessage) {
		// The errorMessage argument is stored as the Login reply code.
		return(new Login (methodName, server, userName, errorMessage));
	} 

}
