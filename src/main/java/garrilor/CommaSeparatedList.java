/*
 * Keeps the entries of a comma-separated string in order and checks them, ignoring case and outer
 * spaces, against another such string.
 */
package garrilor;

import java.util.ArrayList;
import java.util.Iterator;

public class CommaSeparatedList
{
	public static final String COPYRIGHT_NOTICE = "(c) Copyright IBM Corporation 2005, 2009";  
	public static final String SCCSID = "@(#) MQMBID sn=p750-007-160812 su=_Q7L2EGB5EeavWqNpgfWvaA pn=com.ibm.mq.tools.ras/src/garrilor/CommaSeparatedList.java";
	public static final String LONG_COPYRIGHT_STRING = "Licensed Materials - Property of IBM " + "63H9336 " + "(c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private ArrayList items = new ArrayList();
	 
    
    /**
     * The split pattern removes spaces around commas only, so "QM1 , QM2" gives QM1 and QM2; a
     * trailing comma adds no entry, while an empty string gives one empty entry.
     */
    public CommaSeparatedList(String list) 
    {
    	//Split the input into tokens, based on the format "word, word,word".
    	String tokens[] = list.split("\\s*,\\s*");
    	for (int i = 0; i < tokens.length; i++)
    	{
    		items.add(tokens[i]);
    	}
    }
    
    public Iterator iterator()
    {
    	return items.iterator();
    }
    
    //returns true if *any* part of the list is contained
    //within the supplied list
    public boolean listContains(String commaSeparatedList)
    {
    	// The supplied string is split on bare commas and each piece is trimmed before comparing;
    	// with the entry qm1 and the string "QM2, Qm1", the first match returns true at once.
    	String[] suppliedList = commaSeparatedList.split(",");
		for (int i=0; i < items.size(); i++)
		{
			String currentVal = (String)items.get(i);
			for (int j=0; j < suppliedList.length; j++)
			{
				String suppliedVal = suppliedList[j];
				if (currentVal.trim().equalsIgnoreCase(suppliedVal.trim()))
				{
					return true;
				}
			}
		}
		return false;    	
    }
}
