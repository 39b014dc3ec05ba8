/*
 * Immutable event whose type and server are public final fields read directly; toString prints
 * both, with the server in its own toString form.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.Server;

import java.util.EventObject;

/**
 * Server events: IrcImpl fires type 201 when it has connected to a server and sent its
 * registration, and 202 when the connection is closed.
 */
public class ServerChangeEvent extends EventObject {
   public final int type;

   public final Server server;

   public ServerChangeEvent(Object source, int type, Server server) {
      super(source);
      this.type = type;
      this.server = server;
   }

   public String toString() {
      return "ServerChangeEvent(" + type + ", " + server + ")";
   }
}
