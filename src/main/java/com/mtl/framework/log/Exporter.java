package com.mtl.framework.log;

/**
 * Receives every record made through MLog.record.
 */
public abstract class Exporter {
    public abstract void log(int priority, String category, String[] keys, String[] params, long time);
}
