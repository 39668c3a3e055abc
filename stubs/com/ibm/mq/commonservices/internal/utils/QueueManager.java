/*
 * Stand-in for the MQ common-services library, which comes with an MQ
 * installation and can't be had here. Only what garrilor.CS calls.
 * The queue managers are the QueueManager stanzas of the mqs.ini in
 * the directory that the system property mq.data.path names.
 */
package com.ibm.mq.commonservices.internal.utils;

import com.ibm.mq.commonservices.internal.trace.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The queue managers of the installation
 */
public class QueueManager {

    private static ArrayList<Map<String, String>> stanzas() throws Exception {
        return CommonServices.readStanzas(new File(CommonServices.dataPath(), "mqs.ini"), "QueueManager");
    }

    /**
     * @return the names of the queue managers
     */
    public static ArrayList getListOfQueueManagers(Trace trace) throws Exception {
        ArrayList names = new ArrayList();
        for (Map<String, String> stanza : stanzas()) {
            if (stanza.containsKey("Name")) {
                names.add(stanza.get("Name"));
            }
        }
        return names;
    }

    /**
     * @return the value of key in the queue manager's stanza, "" when absent
     */
    public static String getQueueManagerKey(Trace trace, String qm, String key) throws Exception {
        for (Map<String, String> stanza : stanzas()) {
            if (qm.equals(stanza.get("Name"))) {
                String value = stanza.get(key);
                return value == null ? "" : value;
            }
        }
        return "";
    }
}
