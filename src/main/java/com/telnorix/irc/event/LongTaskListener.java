/*
 * Callback interface that receives each LongTaskEvent, for task start and end.
 */
package com.telnorix.irc.event;

import java.util.EventListener;

/**
 * Long-task listener
 * 
 */
public interface LongTaskListener extends EventListener {
    void longTask(LongTaskEvent e);
}
