/*
 * Installs a pending plexirc.jar.new update in the launching jar's directory, then starts the
 * program through Launcher.main with classpaths built from that directory. The update keeps the
 * previous jar as plexirc.jar.old. If the launch throws, the current jar is moved to
 * plexirc.jar.bad when a backup exists, the backup is restored, and the launch is tried once more
 * with the same arguments.
 */
package telnorix;

import java.io.File;
import java.net.URI;

public class LaunchPlexIrc {

    public static void main(String[] args) {
      String jarName = "plexirc.jar";
      // This is the directory holding the jar or class directory that Launcher came from. Going
      // through URI.getPath decodes escapes such as %20, so paths with spaces resolve.
      File plexrcDir = new File(URI.create((Launcher.class).getProtectionDomain()
                .getCodeSource().getLocation().toString()).getPath()).getParentFile();  
      // The four names share one base: .old holds the previous version, .new an update waiting to
      // be installed, and .bad a jar whose launch failed.
      File oldJar = new File(plexrcDir, jarName + ".old");
      File currJar = new File(plexrcDir, jarName);
      File newJar = new File(plexrcDir, jarName + ".new");
      File badJar = new File(plexrcDir, jarName + ".bad");
      // A zero-length .new file carries no update, so it is removed and the current jar runs
      // unchanged.
      if (newJar.exists() && newJar.length() == 0) {
          newJar.delete();
      } else if (newJar.exists()) {
          // Only one backup is kept, so an earlier .old is deleted to free the name for the
          // current jar.
          if (oldJar.exists()) {
              oldJar.delete();
          }
          currJar.renameTo(oldJar);
          // renameTo reports failure by returning false rather than throwing, so a false result
          // sends control into the retry loop below.
          boolean b = newJar.renameTo(currJar);
          try {
              if (!b) {
                  int retry = 0;
                  // There are up to ten attempts, five seconds apart, about fifty seconds at most.
                  // Each attempt first deletes whatever sits at the current name.
                  while (retry < 10) {
                      try {
                          Thread.currentThread().sleep(5 * 1000);
                      } catch (InterruptedException ex) {;}
                      if (currJar.exists()) {
                          currJar.delete();
                      }
                      b = newJar.renameTo(currJar);
                      // Equal lengths count as success even when renameTo returns false. If all
                      // ten attempts fail, the loop simply ends.
                      if (b || newJar.length() == currJar.length()) {
                          System.out.println("Renamed " + newJar + " to "
                                             + currJar);
                          break;
                      }
                      ++retry;
                  }
              }
          } catch (Exception ex) {
              ex.printStackTrace();
          }
          // This line is printed after any upgrade attempt, whether or not the rename finally
          // worked.
          System.out.println("Upgraded " + currJar);
      }
      try {
          // The arguments are "deplibs", the dependency classpath, the same list with plexirc.jar
          // first, "deplibs" again, the main class name and "go". Each list is written with ';'
          // and converted to the platform separator, so on Unix "a.jar;b.jar" becomes
          // "a.jar:b.jar".
          Launcher.main(new String[] {"deplibs",  (new String(plexrcDir.getAbsolutePath() + "/activation.jar;" +
                                           plexrcDir.getAbsolutePath() + "/friends.xml;" +
                                           plexrcDir.getAbsolutePath() + "/jcert.jar;" +
                                           plexrcDir.getAbsolutePath() + "/jlfgr-1_0.jar;" +
                                           plexrcDir.getAbsolutePath() + "/jnet.jar;" +
                                           plexrcDir.getAbsolutePath() + "/jnlp.jar;" +
                                           plexrcDir.getAbsolutePath() + "/l_jsse.jar;" +
                                           plexrcDir.getAbsolutePath() + "/oro_re.jar;" +
                                           plexrcDir.getAbsolutePath() + "/xalan.jar;" +
                                           plexrcDir.getAbsolutePath() + "/xerces.jar")).replace(';', PATH_SEP),
                                        (new String(plexrcDir.getAbsolutePath() + "/plexirc.jar;" +
                      plexrcDir.getAbsolutePath() + "/activation.jar;" +
                      plexrcDir.getAbsolutePath() + "/friends.xml;" +
                      plexrcDir.getAbsolutePath() + "/jcert.jar;" +
                      plexrcDir.getAbsolutePath() + "/jlfgr-1_0.jar;" +
                      plexrcDir.getAbsolutePath() + "/jnet.jar;" +
                      plexrcDir.getAbsolutePath() + "/jnlp.jar;" +
                      plexrcDir.getAbsolutePath() + "/l_jsse.jar;" +
                      plexrcDir.getAbsolutePath() + "/oro_re.jar;" +
                      plexrcDir.getAbsolutePath() + "/xalan.jar;" +
                                           plexrcDir.getAbsolutePath() + "/xerces.jar")).replace(';', PATH_SEP),
                                        "deplibs", "com.telnorix.irc.IrcMain", "go"});
      } catch (Throwable ex) {
          // Any Throwable from the launch lands here, errors included. With a backup present, the
          // failing jar replaces any earlier .bad and the old jar takes the current name. The
          // second launch below runs whether or not a rollback happened, and nothing catches its
          // exceptions.
          if (oldJar.exists()) {
              if (badJar.exists()) {
                  badJar.delete();
          }
          currJar.renameTo(badJar);
          oldJar.renameTo(currJar);
          System.out.println("Revereted to old " + currJar);
      }
      /* Failed to upgrade -- try to load without upgrade*/
      
      Launcher.main(new String[] {"deplibs",
                      new String(plexrcDir.getAbsolutePath() + "/activation.jar;" +
                                           plexrcDir.getAbsolutePath() + "/friends.xml;" +
                                           plexrcDir.getAbsolutePath() + "/jcert.jar;" +
                                           plexrcDir.getAbsolutePath() + "/jlfgr-1_0.jar;" +
                                           plexrcDir.getAbsolutePath() + "/jnet.jar;" +
                                           plexrcDir.getAbsolutePath() + "/jnlp.jar;" +
                                           plexrcDir.getAbsolutePath() + "/l_jsse.jar;" +
                                           plexrcDir.getAbsolutePath() + "/oro_re.jar;" +
                                           plexrcDir.getAbsolutePath() + "/xalan.jar;" +
                                           plexrcDir.getAbsolutePath() + "/xerces.jar"
                                           ).replace(';', PATH_SEP),
                      new String(plexrcDir.getAbsolutePath() + "/plexirc.jar;" +
                      plexrcDir.getAbsolutePath() + "/activation.jar;" +
                      plexrcDir.getAbsolutePath() + "/friends.xml;" +
                      plexrcDir.getAbsolutePath() + "/jcert.jar;" +
                      plexrcDir.getAbsolutePath() + "/jlfgr-1_0.jar;" +
                      plexrcDir.getAbsolutePath() + "/jnet.jar;" +
                      plexrcDir.getAbsolutePath() + "/jnlp.jar;" +
                      plexrcDir.getAbsolutePath() + "/l_jsse.jar;" +
                      plexrcDir.getAbsolutePath() + "/oro_re.jar;" +
                      plexrcDir.getAbsolutePath() + "/xalan.jar;" +
                                           plexrcDir.getAbsolutePath() + "/xerces.jar"
                                           ).replace(';', PATH_SEP),
                      "deplibs", "com.telnorix.irc.IrcMain", "go"});
      }
    }
    /**
     * The separator comes from the path.separator property, with ':' when it is unset. As a static
     * field it is set before main runs.
     */
    static char PATH_SEP = System.getProperty("path.separator", ":").charAt(0);
}
