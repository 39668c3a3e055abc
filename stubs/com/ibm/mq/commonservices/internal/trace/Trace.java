/*
 * Stand-in for the MQ common-services library, which comes with an MQ
 * installation and can't be had here. Only what garrilor.CS calls.
 */
package com.ibm.mq.commonservices.internal.trace;

/**
 * The trace handle that the common-services calls are given. The stand-in
 * keeps no trace.
 */
public class Trace {

    private static final Trace DEFAULT = new Trace();

    /**
     * @return the process wide trace handle
     */
    public static Trace getDefault() {
        return DEFAULT;
    }
}
