/*
 * Tracks nested long-running operations on a stack and announces each start and end through
 * DispatcherSupport long-task events. One manager is created lazily by getInstance. It picks a
 * variant that also drives DebugTimer when ConfigManager reports debug mode. Callers pair every
 * begin with an end. end pops the most recent task and wakes any thread blocked in
 * waitUntilCompleted, which returns once the stack is empty.
 */
package com.telnorix.irc.util;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.util.DebugTimer;
import com.telnorix.util.Stack;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

public class LongTaskManager {
    public static class TaskEntry {
        Component component;

        String message;

        int estimatedTime;

        boolean startedPBD;

        TaskEntry(Component component, String message, int estimatedTime) {
            this.component = component;
            this.message = message;
            this.estimatedTime = estimatedTime;
        }

        void done() {
        }

        public Component getComponent() {
            return component;
        }

        public String getMessage() {
            return message;
        }

        public int getEstimatedTime() {
            return estimatedTime;
        }

        public String toString() {
            return new StringBuffer().append(message).append(":").append(
                    estimatedTime).toString();

        }

        /**
         * Expects another TaskEntry; any other type throws ClassCastException. Messages are
         * compared by reference, so two entries with equal but distinct message strings are not
         * equal.
         */
        public boolean equals(Object obj) {
            TaskEntry rhs = (TaskEntry) obj;
            return (this.component == rhs.component && this.message == rhs.message);
        }

        /**
         * Requires a non-null message. Entries that are equal share both component and message
         * references, so they always get the same code.
         */
        public int hashCode() {
            int code = message.hashCode();
            if (component != null) {
                code = code ^ component.hashCode();
            }
            return code;
        }

    }

    public static interface LongTaskManagerI {
        void begin(Component component, String message, int estimatedTime);

        void begin(ActionEvent event, String message, int estimatedTime);

        void end();

        void print(String message);

        TaskEntry[] getTasks();

        int getTaskCount();

        void waitUntilCompleted();
    }

    public static class BasicLongTaskManager implements LongTaskManagerI {
        /**
         * All access goes through methods synchronized on this manager, which is also the monitor
         * that waitUntilCompleted waits on.
         */
        protected Stack stack = new Stack();

        protected Vector listeners;

        public BasicLongTaskManager() {
        }

        /**
         * A null event records a null component. Otherwise the event source must be a Component,
         * or the cast throws ClassCastException.
         */
        public synchronized void begin(ActionEvent event, String message,
                int estimatedTime) {
            Component comp = null;
            if (event != null) {
                comp = (Component) event.getSource();
            }
            this.begin(comp, message, estimatedTime);
        }

        public synchronized void begin(Component component, String message,
                int estimatedTime) {

            TaskEntry entry = new TaskEntry(component, message, estimatedTime);
            stack.push(entry);
            // 101: long task began
            DispatcherSupport.getInstance().fireLongTaskEvent(101, entry);
        }

        /**
         * Any Throwable from popping, done or event dispatch is printed rather than rethrown.
         * notifyAll runs in every case, so waiters recheck the stack size even after a failure.
         */
        public synchronized void end() {
            try {
                TaskEntry entry = (TaskEntry) stack.pop();
                entry.done();
                // 102: long task ended
                DispatcherSupport.getInstance().fireLongTaskEvent(102, entry);
            } catch (Throwable t) {
                System.out
                        .println(new StringBuffer().append(
                                "LongTaskManager.end failed size ").append(
                                stack.size()).append(": ").append(t).toString());

            } finally {
                this.notifyAll();
            }
        }

        public synchronized void print(String message) {
            // do nothing.
        }

        public synchronized TaskEntry[] getTasks() {
            TaskEntry[] entries = new TaskEntry[stack.size()];
            Iterator iter = stack.iterator();
            int i = 0;
            while (iter.hasNext()) {
                entries[i++] = (TaskEntry) iter.next();
            }
            return entries;
        }

        public synchronized int getTaskCount() {
            return stack.size();
        }

        /**
         * wait releases the monitor so that end can run. Interrupts are swallowed, and the loop
         * keeps waiting until the stack is empty.
         */
        public synchronized void waitUntilCompleted() {
            while (stack.size() > 0) {
                try {
                    this.wait();
                } catch (InterruptedException ex) {
                }
            }
        }

    }

    /**
     * Pairs every begin and end with a DebugTimer push and pop, in the same nesting order as the
     * task stack.
     */
    public static class LongTaskManagerImpl extends BasicLongTaskManager {
        private LongTaskManagerImpl() {
            super();
        }

        /**
         * Unlike the base version, this has no null check, so a null event throws
         * NullPointerException.
         */
        public void begin(ActionEvent event, String message, int estimatedTime) {
            Component comp = (Component) event.getSource();
            this.begin(comp, message, estimatedTime);
        }

        public synchronized void begin(Component component, String message,
                int estimatedTime) {
            super.begin(component, message, estimatedTime);
            DebugTimer.getInstance().push(message);
        }

        /**
         * DebugTimer is popped even when super.end hit a failure, because the base end catches its
         * own failures.
         */
        public synchronized void end() {
            super.end();
            DebugTimer.getInstance().pop();
        }

        public void print(String message) {
            DebugTimer.getInstance().print(message);
        }

        public TaskEntry[] getTasks() {
            return super.getTasks();
        }

        public int getTaskCount() {
            return super.getTaskCount();
        }

        public void waitUntilCompleted() {
            super.waitUntilCompleted();
        }

    }

    public static final int LONG_TIME = 5;

    private static LongTaskManagerI instance;

    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Debug mode is read only when the instance is created. After reset, the next call reads it
     * again and builds a fresh manager with an empty stack, while threads already waiting stay on
     * the old manager's monitor.
     */
    public static synchronized LongTaskManagerI getInstance() {
        if (instance == null) {
            if (ConfigManager.getInstance().isDebug()) {
                instance = new LongTaskManagerImpl();
            } else {
                instance = new BasicLongTaskManager();
            }
        }
        return instance;
    }

}
