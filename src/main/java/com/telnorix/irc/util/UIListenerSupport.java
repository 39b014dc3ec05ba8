/*
 * Fans each UIListener event out to every listener registered with this object, so one event
 * source can drive many views through a single UIListener reference. Listeners are kept in one
 * shared list, changed only through addUIListener and removeUIListener. Each forwarding method
 * copies that list, then calls the same-named method on each copied listener in registration order
 * with the arguments passed through unchanged. Most forwarding methods are synchronized on this
 * object, like the add and remove methods, so the add and remove methods wait while those
 * dispatches run.
 */
package com.telnorix.irc.util;

import com.telnorix.irc.UIListener;
import com.telnorix.irc.dcc.DccChat;

import java.util.ArrayList;
import java.util.Iterator;

/**
* Forwards every UIListener event to all registered listeners, iterating over
* a copy of the listener list.
*/
public class UIListenerSupport implements UIListener
{
    /**
     * Holds the registered UIListener objects in the order they were added, with no duplicates as
     * judged by equals; it is the only state this class keeps.
     */
    private ArrayList listeners=new ArrayList();
    
    /** Adds a UIListener. */
    public synchronized void addUIListener(UIListener listener)
    {
        // indexOf compares with equals, so adding a listener that is already present does nothing
        // and it still receives each event only once.
        if (listeners.indexOf(listener)==-1)
            listeners.add(listener);
    }

    /** Removes a UIListener. */
    public synchronized void removeUIListener(UIListener listener)
    {
        int i;
        // Looks the listener up by equals and removes it by index; an unregistered listener gives
        // -1 and the list is left as it was.
        if ((i=listeners.indexOf(listener))!=-1)
            listeners.remove(i);
    }
    
    public synchronized void act(String e1, String e2, String e3)
    {
        UIListener l;
        // Dispatch iterates a snapshot rather than the live list, so a listener that adds or
        // removes listeners from inside its callback on the same thread, which the reentrant lock
        // allows, does not break the iteration. Such a change takes effect from the next event.
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        // Listeners are called one at a time on the caller's thread, first registered first. A
        // slow listener delays all later ones and, in synchronized methods, keeps the lock for the
        // whole dispatch.
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            // No exception is caught here; if one listener throws, the listeners after it miss
            // this event and the exception reaches the caller.
            l.act(e1, e2, e3);
        }
    }
    
    public synchronized void privmsg(String e1, String e2, String e3)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.privmsg(e1, e2, e3);
        }
    }
    
    public synchronized void join(String e1, String e2)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.join(e1, e2);
        }
    }
    
    public synchronized void part(String e1, String e2)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.part(e1, e2);
        }
    }
    
    public synchronized void ban(String e1, String e2, String e3)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.ban(e1, e2, e3);
        }
    }
    
    public synchronized void kick(String e1, String e2, String e3)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.kick(e1, e2, e3);
        }
    }
    
    /**
     * The same String[] instance is handed to every listener. A listener that changes its elements
     * changes what later listeners see for this event.
     */
    public synchronized void namreply(int e1, String e2, String[] e3)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.namreply(e1, e2, e3);
        }
    }
    
    public synchronized void nick(String e1, String e2)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.nick(e1, e2);
        }
    }
    
    public synchronized void op(String e1, String e2, String e3)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.op(e1, e2, e3);
        }
    }
    
    public synchronized void deop(String e1, String e2, String e3)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.deop(e1, e2, e3);
        }
    }
    
    public synchronized void giveVoice(String e1, String e2, String e3)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.giveVoice(e1, e2, e3);
        }
    }
    
    public synchronized void takeVoice(String e1, String e2, String e3)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.takeVoice(e1, e2, e3);
        }
    }
    
    public synchronized void quit(String e1, String e2, String e3)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.quit(e1, e2, e3);
        }
    }
    
    public synchronized void topic(String e1, String e2)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.topic(e1, e2);
        }
    }
    
    /**
     * Unlike most of its neighbours this method is not synchronized, so it takes its snapshot and
     * calls listeners without holding this object's lock.
     */
    public void whoEnd()
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.whoEnd();
        }
    }
    
    /**
     * Also not synchronized; the three strings go to each listener exactly as received.
     */
    public void receiveCtcp(String e1, String e2, String e3)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.receiveCtcp(e1, e2, e3);
        }
    }
    
    public void noticeFinger(String e1, String e2)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.noticeFinger(e1, e2);
        }
    }
    
    public synchronized void whois(String e1, String e2, String e3, String e4)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.whois(e1, e2, e3, e4);
        }
    }
    
    public synchronized void whowas(String e1, String e2, String e3, String e4)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.whowas(e1, e2, e3, e4);
        }
    }
    
    public synchronized void whoisServer(String e1)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.whoisServer(e1);
        }
    }
    
    /**
     * The long value is passed unchanged to each listener.
     */
    public synchronized void whoisIdle(String e1, long e2)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.whoisIdle(e1, e2);
        }
    }
    
    /**
     * Not synchronized; as with namreply, one array instance is shared by all listeners.
     */
    public void whoisChannels(String e1, String[] e2)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.whoisChannels(e1, e2);
        }
    }
    
    /**
     * Forwards terminate to the listeners only; they stay registered here afterwards.
     */
    public synchronized void terminate()
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.terminate();
        }
    }
    
    /**
     * Forwards clear to each listener; the listener list held here is not emptied by this call.
     */
    public synchronized void clear()
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.clear();
        }
    }
    
    /**
     * The no-argument and one-argument help overloads are forwarded separately, each to the
     * matching listener overload.
     */
    public synchronized void help()
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.help();
        }
    }
    
    public synchronized void help(String e1)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.help(e1);
        }
    }
    
    public synchronized void log(String e1)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.log(e1);
        }
    }
    
    public synchronized void sound(String e1, String e2, String e3)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.sound(e1, e2, e3);
        }
    }
    
    /**
     * The Object argument is passed on without a cast or type check; each listener decides how to
     * read it. dccClose and dccUpdate below work the same way.
     */
    public synchronized void dccOpen(String e1, Object e2)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.dccOpen(e1, e2);
        }
    }
    
    public synchronized void dccClose(String e1, Object e2)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.dccClose(e1, e2);
        }
    }
    
    public synchronized void dccUpdate(String e1, Object e2)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.dccUpdate(e1, e2);
        }
    }
    
    /**
     * Every listener receives the same DccChat instance, so all of them act on one chat object.
     */
    public synchronized void dccChat(DccChat e1, String e2, String e3)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.dccChat(e1, e2, e3);
        }
    }
    
    public synchronized void startConversation(String e1)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.startConversation(e1);
        }
    }
    
    public synchronized void endConversation(String e1)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.endConversation(e1);
        }
    }
    
    public synchronized void serverName(String e1)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.serverName(e1);
        }
    }
    
    public synchronized void serverVersion(String e1)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.serverVersion(e1);
        }
    }
    
    public synchronized void debugRead(String e1)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            l.debugRead(e1);
        }
    }
    
    public synchronized void debugWrite(String e1)
    {
        UIListener l;
        ArrayList lst = new ArrayList(listeners);
        Iterator i;
        for (i = lst.iterator(); i.hasNext();)
        {
            l = (UIListener)i.next();
            // Like every other method here, the string is passed through without filtering.
            l.debugWrite(e1);
        }
    }
}
