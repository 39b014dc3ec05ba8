/*
 * Event telling listeners that a long-running task started or ended, carrying the task's entry.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.util.LongTaskManager;

import java.util.EventObject;

/**
 * Long-task event
 * 
 */
public class LongTaskEvent extends EventObject {
    public static final int START = 101;
    public static final int END = 102;

    /**
     * Expected to be START or END; the constructor accepts any int without checking.
     */
    public final int type;
    public final LongTaskManager.TaskEntry entry;

    public LongTaskEvent(Object source, int type, LongTaskManager.TaskEntry e) {
        super(source);
        this.type = type;
        this.entry = e;
    }
}
