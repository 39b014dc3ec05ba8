package com.telnorix.irc;

import com.telnorix.irc.dcc.DccChat;

import java.util.EventListener;

/** 
 * The interface <code>UIListener</code> iw an visitor of IRC LLI.
 */
public interface UIListener extends EventListener {

    /**
     * An emote sent to you
     * 
     * @param from User
     * @param target Channel or nickname
     * @param message
     */
    public abstract void act(String from, String target, String message);

    /**
     * A message sent to you
     * 
     * @param from User
     * @param target Channel or nickname
     * @param message
     */
    public abstract void privmsg(String from, String target, String message);

    /**
     * You or someone has joines a channel
     * 
     * @param user
     * @param channel
     */
    public abstract void join(String user, String channel);

    /**
     * You or someone else has parted from the channel.
     * 
     * @param user user name
     * @param channelEntry channel name
     */
    public abstract void part(String user, String channelEntry);

    /**
     * Ban
     * 
     * @param nick
     * @param by
     * @param channel
     */
    public abstract void ban(String nick, String by, String channel);

    /**
     * Someone has been kicked.
     * 
     * @param nick
     * @param by
     * @param channel
     */
    public abstract void kick(String nick, String by, String channel);

    /**
     * Namereply
     * 
     * @param repNum
     * @param channel
     * @param nicks
     */
    public abstract void namreply(int repNum, String channel, String[] nicks);

    /**
     * Nickname change
     * 
     * @param oldNick
     * @param newNick
     */
    public abstract void nick(String oldNick, String newNick);

    /**
     * Source ops target
     * 
     * @param channel
     * @param source
     * @param target
     */
    public abstract void op(String channel, String source, String target);

    /**
     * Source deops target
     * 
     * @param channel
     * @param source
     * @param target
     */
    public abstract void deop(String channel, String source, String target);

    /**
     * Source gives voice to target
     * 
     * @param channel
     * @param source
     * @param target
     */
    public abstract void giveVoice(String channel, String source, String target);

    /**
     * Source takes voice to target
     * 
     * @param channel
     * @param source
     * @param target
     */
    public abstract void takeVoice(String channel, String source, String target);

    /**
     * User has quit
     * 
     * @param nick
     * @param channel
     * @param message
     */
    public abstract void quit(String nick, String channel, String message);

    /**
     * Source has changed the topic of the channel
     * 
     * @param channel
     * @param topic
     */
    public abstract void topic(String channel, String topic);

    /**
     * End of who. This event is used to indicate that no more users will be
     * sent.
     */
    public abstract void whoEnd();

    /**
     * CTCP sent to target(my nick) from source.
     * 
     * @param source
     * @param target
     * @param message
     */
    public abstract void receiveCtcp(String source, String target,
        String message);

    /**
     * Finger notice from target(my nick)
     * 
     * @param from
     * @param message
     */
    public abstract void noticeFinger(String from, String message);
    
    /**
     * Whois info
     * 
     * @param nick
     * @param userName
     * @param hostName
     * @param realName
     */
    public abstract void whois(String nick, String userName, String hostName,
        String realName);
    
    /**
     * Whowas info
     * 
     * @param nick
     * @param userName
     * @param hostName
     * @param realName
     */
    public abstract void whowas(String nick, String userName, String hostName,
        String realName);
    
    /**
     * Whois server
     * 
     * @param server
     */
    public abstract void whoisServer(String server);
    
    /**
     * Whois idle
     * 
     * @param nick
     * @param idle
     */
    public abstract void whoisIdle(String nick, long idle);

    /**
     * Whois channels
     * 
     * @param nick
     * @param nicks
     */
    public abstract void whoisChannels(String nick, String[] nicks);

    /**
     * Terminate connection
     */
    public abstract void terminate();

    /**
     * Clear output window
     *  
     */
    public abstract void clear();

    /**
     * Print help
     *  
     */
    public abstract void help();
    
    /**
     * Help on the specified topic
     * 
     * @param topic 
     */
    public abstract void help(String topic);

    /**
     * Log message
     * 
     * @param msg
     */
    public abstract void log(String msg);

    /**
     * Source sends sound to target
     * 
     * @param source
     * @param target
     * @param cmd
     */
    public abstract void sound(String source, String target, String cmd);

    /**
     * DCC conn opened
     * 
     * @param nick nickname
     * @param conn object
     */
    public abstract void dccOpen(String nick, Object conn);

    /**
     * DCC conn is closed
     * 
     * @param nick nickname
     * @param conn object
     */
    public abstract void dccClose(String nick, Object conn);

    /**
     * DCC conn is updated
     * 
     * @param nick nickname
     * @param conn object
     */
    public abstract void dccUpdate(String nick, Object conn);
    
    /**
     * DCC chat request
     * 
     * @param protocol
     * @param remoteIpAddress
     * @param port
     */
    public abstract void dccChat(DccChat protocol, String remoteIpAddress, String port);
    
    /**
     * @param nickname
     */
    public abstract void startConversation(String nickname);

    /**
     * This method is called to stop private conversation with remote peer.
     *
     * @param nickname
     */
    public abstract void endConversation(String nickname);
    
    /**
     * server name
     * 
     * @param name 
     */
    public abstract void serverName(String name);
    
    /**
     * Server version
     * 
     * @param version 
     */
    public abstract void serverVersion(String version);
    
    /**
     * Socket debug
     * 
     * @param msg
     */
    public abstract void debugRead(String msg);

    /**
     * Socket debug
     * 
     * @param msg
     */
    public abstract void debugWrite(String msg);
    
}
