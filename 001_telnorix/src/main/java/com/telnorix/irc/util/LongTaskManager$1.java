package com.telnorix.irc.util;
