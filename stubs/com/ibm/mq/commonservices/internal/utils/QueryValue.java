/*
 * Stand-in for the MQ common-services library, which comes with an MQ
 * installation and can't be had here. Only what garrilor.CS calls.
 * The values come from the system properties mq.data.path,
 * mq.install.path (default /opt/mqm) and mq.version.
 */
package com.ibm.mq.commonservices.internal.utils;

import com.ibm.mq.commonservices.internal.trace.Trace;

import java.io.File;

/**
 * Values of the MQ installation
 */
public class QueryValue {

    /** @return the MQ version */
    public static String queryVersionAsString(Trace trace) {
        return System.getProperty("mq.version");
    }

    /** @return the installation directory */
    public static String queryInstallDir(Trace trace) {
        return System.getProperty("mq.install.path", "/opt/mqm");
    }

    /** @return the directory holding the MQ executables */
    public static String queryExecDir(Trace trace) {
        return queryInstallDir(trace) + File.separator + "bin";
    }

    /** @return the general data directory */
    public static String queryGeneralDataLib(Trace trace) throws Exception {
        return CommonServices.dataPath();
    }
}
