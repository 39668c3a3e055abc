/*
 * Stand-in for the MQ common-services library, which comes with an MQ
 * installation and can't be had here. Only what garrilor.CS calls.
 * It reads a stand-in installation named by the system properties
 * mq.data.path (the data directory, holding mqs.ini), mq.install.path
 * and mq.version.
 */
package com.ibm.mq.commonservices.internal.utils;

import com.ibm.mq.commonservices.internal.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process wide set up of the common services
 */
public class CommonServices {

    /** the data directory while initialised, else null */
    private static String dataPath = null;

    /**
     * Finds the installation's data directory and its mqs.ini
     * @param trace trace handle
     * @param useNative unused by the stand-in
     * @throws Exception when there is no installation to read
     */
    public static void processInitialize(Trace trace, boolean useNative) throws Exception {
        String path = System.getProperty("mq.data.path");
        if (path == null || path.length() == 0) {
            throw new Exception("MQ is not installed: mq.data.path is not set");
        }
        if (!new File(path, "mqs.ini").isFile()) {
            throw new Exception("MQ is not installed: no mqs.ini in " + path);
        }
        dataPath = path;
    }

    /**
     * Ends what processInitialize set up
     * @param trace trace handle
     */
    public static void processTerminate(Trace trace) {
        dataPath = null;
    }

    /** @return the data directory */
    static String dataPath() throws Exception {
        if (dataPath == null) {
            throw new Exception("common services are not initialised");
        }
        return dataPath;
    }

    /**
     * Reads the stanzas of an ini file that have the given name, each as
     * its key=value lines in the order of the file
     * @param ini the file; a missing file has no stanzas
     * @param name the stanza name, without its colon
     * @return one map for each stanza of that name
     */
    static ArrayList<Map<String, String>> readStanzas(File ini, String name) throws Exception {
        ArrayList<Map<String, String>> stanzas = new ArrayList<Map<String, String>>();
        if (!ini.isFile()) {
            return stanzas;
        }
        BufferedReader in = new BufferedReader(new FileReader(ini));
        try {
            Map<String, String> stanza = null;
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) {
                    continue;
                } else if (line.endsWith(":") && eq == -1) {
                    stanza = null;
                    if (line.substring(0, line.length() - 1).trim().equalsIgnoreCase(name)) {
                        stanza = new LinkedHashMap<String, String>();
                        stanzas.add(stanza);
                    }
                } else if (stanza != null && eq > 0) {
                    stanza.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } finally {
            in.close();
        }
        return stanzas;
    }
}
