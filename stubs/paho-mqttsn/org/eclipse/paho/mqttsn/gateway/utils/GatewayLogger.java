/*
 * Stand-in for the Eclipse Paho MQTT-SN Java gateway (org.eclipse.paho.mqttsn.gateway), which no
 * reachable registry serves. Only what the app's local broker calls: the gateway's log level.
 */
package org.eclipse.paho.mqttsn.gateway.utils;

/**
 * Log output of the MQTT-SN gateway. Level 1 prints everything (debug), 2 information, 3 errors only.
 */
public class GatewayLogger {

    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int ERROR = 3;

    private static volatile int sLogLevel = ERROR;

    private GatewayLogger() {
    }

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static void debug(String msg) {
        log(DEBUG, msg);
    }

    public static void info(String msg) {
        log(INFO, msg);
    }

    public static void error(String msg) {
        log(ERROR, msg);
    }

    public static void log(int level, String msg) {
        if (level >= sLogLevel) {
            System.out.println("MQTT-SN gateway: " + msg);
        }
    }
}
