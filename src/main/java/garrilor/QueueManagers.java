/*
 * Declares a raw ArrayList subclass that adds no fields or methods beyond the constant strings
 * below, so it behaves as a plain untyped ArrayList.
 */
package garrilor;

import java.util.ArrayList;

/**
 *   QueueManagers
 *
 *
 */
public class QueueManagers extends ArrayList {

	public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright IBM Corporation 2005, 2008";
	public static final String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/QueueManagers.java";
	public static final String LONG_COPYRIGHT_STRING = 
		"Licensed Materials - Property of IBM " +
		"63H9336 " +
		"(c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
