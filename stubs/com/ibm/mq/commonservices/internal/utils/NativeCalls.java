/*
 * Stand-in for the MQ common-services library, which comes with an MQ
 * installation and can't be had here. Only what garrilor.CS calls.
 * It reads each queue manager's qm.ini at its DataPath, or at
 * Prefix/qmgrs/Directory, as mqs.ini gives them.
 */
package com.ibm.mq.commonservices.internal.utils;

import com.ibm.mq.commonservices.internal.trace.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Queries of a queue manager's configuration
 */
public class NativeCalls {

    /**
     * @return the stanza of the queue manager's qm.ini as lines
     *         key\nvalue\n..., "" when it has no such stanza
     */
    public static String getAttrs(Trace trace, String qm, String stanza) throws Exception {
        String dataPath = QueueManager.getQueueManagerKey(trace, qm, "DataPath");
        if (dataPath.length() == 0) {
            dataPath = QueueManager.getQueueManagerKey(trace, qm, "Prefix") + File.separator + "qmgrs"
                + File.separator + QueueManager.getQueueManagerKey(trace, qm, "Directory");
        }
        ArrayList<Map<String, String>> found = CommonServices.readStanzas(new File(dataPath, "qm.ini"), stanza);
        StringBuilder attrs = new StringBuilder();
        if (!found.isEmpty()) {
            for (Map.Entry<String, String> attr : found.get(0).entrySet()) {
                attrs.append(attr.getKey()).append('\n').append(attr.getValue()).append('\n');
            }
        }
        return attrs.toString();
    }
}
