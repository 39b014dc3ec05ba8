/*
 * The single callback each command handler implements; IrcException and IOException propagate to
 * whatever calls handle.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.IrcException;

import java.io.IOException;
import java.util.EventListener;

/**
 * Defines IrcEventListener.
 * 
 */
public interface IrcEventListener extends EventListener {
  public void handle(IrcEvent ircEvent) throws IrcException, IOException;
}
