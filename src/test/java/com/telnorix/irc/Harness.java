package com.telnorix.irc;

import com.telnorix.irc.license.LicenseManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.mockito.Mockito;

/**
 * Test support: Debian's ngircd on 127.0.0.1, a plain-socket IRC peer, and the program started
 * behind the license check (a Mockito spy of the real LicenseManager whose checkLicense() does
 * nothing, put into its static instance field by the test's own code), with small helpers to
 * drive its Swing windows.
 */
public final class Harness {
	private Harness() {
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** waits until the condition holds, failing with the message after ms milliseconds */
	public static void waitUntil(String what, long ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(100);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** ngircd with its own config on a free loopback port; an operator block testoper/operpass */
	public static final class IrcServer {
		public final int port;
		public final File dir;
		private final Process process;

		public IrcServer() throws Exception {
			port = freePort();
			dir = Files.createTempDirectory("ngircd").toFile();
			File conf = new File(dir, "ngircd.conf");
			Files.writeString(conf.toPath(), "[Global]\nName = irc.test.local\nInfo = PlexIrc test server\n"
					+ "Listen = 127.0.0.1\nPorts = " + port + "\nMotdPhrase = Welcome to the test server\n"
					+ "AdminInfo1 = Test Admin\nAdminInfo2 = Test City\nAdminEMail = admin@test.local\n"
					+ "[Limits]\nMaxConnectionsIP = 50\nMaxNickLength = 30\n"
					+ "[Options]\nPAM = no\nIdent = no\nDNS = no\nOperCanUseMode = yes\n"
					+ "[Operator]\nName = testoper\nPassword = operpass\n");
			process = new ProcessBuilder("/usr/sbin/ngircd", "-n", "-f", conf.getPath()).redirectErrorStream(true)
					.redirectOutput(new File(dir, "ngircd.log")).start();
			waitUntil("ngircd on port " + port, 10000, () -> {
				try (Socket s = new Socket("127.0.0.1", port)) {
					return true;
				} catch (Exception e) {
					return false;
				}
			});
		}

		public void stop() {
			process.destroy();
		}

		/** as IrcServer(), with more config lines, e.g. "[Limits]\nPingTimeout = 5\n", read by a rehash */
		public IrcServer(String extraConfig) throws Exception {
			this();
			File conf = new File(dir, "ngircd.conf");
			Files.writeString(conf.toPath(), extraConfig, java.nio.file.StandardOpenOption.APPEND);
			// ngircd runs as nobody by now
			dir.setExecutable(true, false);
			conf.setReadable(true, false);
			new ProcessBuilder("kill", "-HUP", String.valueOf(process.pid())).start().waitFor();
			waitUntil("ngircd rehash", 10000, () -> {
				try {
					return Files.readString(new File(dir, "ngircd.log").toPath()).contains("Re-reading of configuration done");
				} catch (Exception e) {
					return false;
				}
			});
		}
	}

	/** a second party on the server: a few lines of IRC over a plain socket */
	public static final class Peer {
		public final String nick;
		private final Socket socket;
		private final PrintWriter out;
		private final List<String> lines = new ArrayList<>();

		public Peer(int port, String nick) throws Exception {
			this(new Socket("127.0.0.1", port), nick);
			send("NICK " + nick);
			send("USER " + nick + " 0 * :Peer " + nick);
			expect(" 001 ");
		}

		/** wraps any socket, e.g. a DCC connection */
		public Peer(Socket socket, String nick) throws Exception {
			this.nick = nick;
			this.socket = socket;
			OutputStream os = socket.getOutputStream();
			out = new PrintWriter(new java.io.OutputStreamWriter(os, StandardCharsets.ISO_8859_1), true);
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					StandardCharsets.ISO_8859_1));
			Thread reader = new Thread(() -> {
				try {
					for (String line; (line = in.readLine()) != null;) {
						if (line.startsWith("PING ")) {
							send("PONG " + line.substring(5));
						}
						synchronized (lines) {
							lines.add(line);
							lines.notifyAll();
						}
					}
				} catch (Exception e) {
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		public void send(String line) {
			out.print(line + "\r\n");
			out.flush();
		}

		/** returns and consumes the first line received that contains the text */
		public String expect(String text) {
			return expectMatch(".*" + Pattern.quote(text) + ".*");
		}

		/** returns and consumes the first line received that matches the regex */
		public String expectMatch(String regex) {
			Pattern p = Pattern.compile(regex);
			long end = System.currentTimeMillis() + 20000;
			synchronized (lines) {
				while (true) {
					for (int i = 0; i < lines.size(); i++) {
						if (p.matcher(lines.get(i)).matches()) {
							return lines.remove(i);
						}
					}
					long left = end - System.currentTimeMillis();
					if (left <= 0) {
						throw new AssertionError(nick + " never got " + regex + "; it got " + lines);
					}
					try {
						lines.wait(left);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}

		public void close() throws Exception {
			socket.close();
		}
	}

	/**
	 * Starts the program as IrcMain.main does, behind the license check, with settings and data
	 * in configDir, and returns its main frame once it shows.
	 */
	public static JFrame startBehindLicenseCheck(File configDir) throws Exception {
		System.setProperty("plexirc.configDir", configDir.getAbsolutePath());
		LicenseManager spy = Mockito.spy(LicenseManager.getInstance());
		Mockito.doNothing().when(spy).checkLicense();
		Field instance = LicenseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, spy);
		new IrcMain();
		waitUntil("the main frame", 20000, () -> ApplicationModel.getInstance().getRootFrame() != null
				&& ApplicationModel.getInstance().getRootFrame().isShowing());
		return (JFrame) ApplicationModel.getInstance().getRootFrame();
	}

	/**
	 * Starts the desktop behind the license check with a user (nick, user ID "uid" + nick, full
	 * name "Full " + nick) and no start-up dialogs, then connects to the test server the way the
	 * Servers dialog does, and waits until the end of the MOTD.
	 */
	public static JFrame startConnected(IrcServer server, String nick) throws Exception {
		JFrame frame = startWithUser(nick);
		connect(server);
		return frame;
	}

	/** runs on the event thread and waits for it */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** finds the first showing component of the type under root that passes the test */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof JMenu) {
				for (Component m : ((JMenu) c).getMenuComponents()) {
					if (type.isInstance(m) && test.test(type.cast(m))) {
						return type.cast(m);
					}
				}
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** waits for a showing window (dialog or frame) that holds a component passing the test */
	public static Window window(String what, Predicate<Window> test) {
		final Window[] found = new Window[1];
		waitUntil("window " + what, 20000, () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && test.test(w)) {
					found[0] = w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** a showing window whose title is the text */
	public static Window window(String title) {
		return window(title, w -> title.equals(w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle()
				: w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null));
	}

	/** clicks the button (or menu item) with the text under root, later on the event thread */
	public static void click(Container root, String text) {
		final AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		if (b == null) {
			throw new AssertionError("no button " + text);
		}
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/** types text into the n-th editable text component under root, replacing what it holds */
	public static void type(Container root, int n, String text) throws Exception {
		List<JTextComponent> fields = new ArrayList<>();
		collect(root, fields);
		final JTextComponent f = fields.get(n);
		onEdt(() -> {
			f.selectAll();
			f.replaceSelection(text);
		});
	}

	/** puts the focus into the window's first editable field, as a click into it does */
	public static void focus(Container root) throws Exception {
		JTextComponent field = find(root, JTextComponent.class, f -> f.isShowing() && f.isEditable());
		onEdt(() -> field.requestFocusInWindow());
		waitUntil("the focus in " + root.getName(), 20000, () -> field.isFocusOwner());
	}

	/** the text of the n-th editable field, counted as type counts them */
	public static String text(Container root, int n) {
		List<JTextComponent> fields = new ArrayList<>();
		collect(root, fields);
		return fields.get(n).getText();
	}

	private static void collect(Container root, List<JTextComponent> fields) {
		for (Component c : root.getComponents()) {
			if (c instanceof JTextComponent && c.isShowing() && ((JTextComponent) c).isEditable()) {
				fields.add((JTextComponent) c);
			} else if (c instanceof Container) {
				collect((Container) c, fields);
			}
		}
	}

	/** chooses a menu item by its menu labels, e.g. menuPath(frame, "User", "Advanced", "Oper") */
	public static void menuPath(Container root, String... path) {
		final String top = path[0];
		JMenuItem item = find(root, JMenu.class, m -> top.equals(m.getText()));
		for (int i = 1; item instanceof JMenu && i < path.length; i++) {
			JMenuItem next = null;
			for (Component m : ((JMenu) item).getMenuComponents()) {
				if (m instanceof JMenuItem && path[i].equals(((JMenuItem) m).getText())) {
					next = (JMenuItem) m;
				}
			}
			item = next;
		}
		if (item == null || item instanceof JMenu) {
			throw new AssertionError("no menu item " + String.join(" > ", path));
		}
		final JMenuItem mi = item;
		SwingUtilities.invokeLater(() -> mi.doClick());
	}

	/** joins the channel as the program does and waits until its window shows */
	public static com.telnorix.irc.gui.ChannelFrame joinChannel(String channel) throws Exception {
		ApplicationModel.getInstance().getIrc().join(channel);
		final Object[] found = new Object[1];
		waitUntil("the window of " + channel, 20000, () -> {
			for (Object f : ApplicationModel.getInstance().getDesktop().getIframes()) {
				if (f instanceof com.telnorix.irc.gui.ChannelFrame
						&& ((com.telnorix.irc.gui.ChannelFrame) f).getTitle().startsWith(channel + ":")) {
					found[0] = f;
				}
			}
			return found[0] != null;
		});
		return (com.telnorix.irc.gui.ChannelFrame) found[0];
	}

	/** as startConnected, but not connected yet, so settings (e.g. Preferences) apply to connect(server) */
	public static JFrame startWithUser(String nick) throws Exception {
		File dir = Files.createTempDirectory("plexirc").toFile();
		System.setProperty("plexirc.configDir", dir.getAbsolutePath());
		com.telnorix.irc.util.ConfigManager.getInstance().setShowTips(false);
		com.telnorix.irc.util.ConfigManager.getInstance().setShowConnectOnStartup(false);
		ApplicationModel.getInstance().getUserManager()
				.add(new User("uid" + nick, "", nick, "Full " + nick, nick + "_", true));
		return startBehindLicenseCheck(dir);
	}

	/** connects as startConnected does and waits until the end of the MOTD, and Online shows */
	public static void connect(IrcServer server) throws Exception {
		ApplicationModel.getInstance().getIrc().connect("127.0.0.1", server.port);
		waitUntil("connected", 20000, () -> ApplicationModel.getInstance().isConnected()
				&& find(ApplicationModel.getInstance().getRootFrame(), javax.swing.JLabel.class,
						l -> "Online".equals(l.getText())) != null);
	}

	/** what the program reads from the server from now on, heard as one more UIListener */
	public static final class Heard implements java.lang.reflect.InvocationHandler {
		private final List<String> lines = new ArrayList<>();

		public Heard() {
			ApplicationModel.getInstance().addUIListener((UIListener) java.lang.reflect.Proxy.newProxyInstance(
					UIListener.class.getClassLoader(), new Class[] { UIListener.class }, this));
		}

		public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] a) {
			if (m.getName().equals("equals")) {
				return proxy == a[0];
			} else if (m.getName().equals("hashCode")) {
				return System.identityHashCode(proxy);
			} else if (m.getName().equals("debugRead")) {
				synchronized (lines) {
					lines.add((String) a[0]);
					lines.notifyAll();
				}
			}
			return null;
		}

		/** returns and consumes the first line heard that matches the regex */
		public String expectMatch(String regex) {
			Pattern p = Pattern.compile(regex);
			long end = System.currentTimeMillis() + 20000;
			synchronized (lines) {
				while (true) {
					for (int i = 0; i < lines.size(); i++) {
						if (p.matcher(lines.get(i)).matches()) {
							return lines.remove(i);
						}
					}
					long left = end - System.currentTimeMillis();
					if (left <= 0) {
						throw new AssertionError("the program never heard " + regex + "; it heard " + lines);
					}
					try {
						lines.wait(left);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/**
	 * The next start, in this JVM: IrcMain again over the same settings folder, as a user starts the
	 * program again; returns the new main frame once it shows.
	 */
	public static JFrame restart() throws Exception {
		final java.awt.Frame old = ApplicationModel.getInstance().getRootFrame();
		new IrcMain();
		waitUntil("the new main frame", 20000, () -> ApplicationModel.getInstance().getRootFrame() != old
				&& ApplicationModel.getInstance().getRootFrame().isShowing());
		return (JFrame) ApplicationModel.getInstance().getRootFrame();
	}

	/** waits until the button (e.g. a wizard's Next or Finish) is enabled, then clicks it */
	public static void clickWhenEnabled(Container root, String text) {
		waitUntil(text + " enabled", 20000, () -> {
			AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
			return b != null && b.isEnabled();
		});
		click(root, text);
		sleep(300);
	}

	/** the text that the first chat area under root shows */
	public static String chatText(Container root) {
		final javax.swing.JEditorPane pane = find(root, javax.swing.JEditorPane.class, p -> true);
		final String[] text = new String[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					text[0] = pane.getDocument().getText(0, pane.getDocument().getLength());
				} catch (javax.swing.text.BadLocationException e) {
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return text[0];
	}

	/** types the line into the chat input under root and presses Enter, later on the event thread */
	public static void say(Container root, String line) {
		final javax.swing.JTextField f = find(root, javax.swing.JTextField.class, x -> x.isEditable());
		SwingUtilities.invokeLater(() -> {
			f.setText(line);
			f.postActionEvent();
		});
	}

	/** the cells of the first column of the first table under root, e.g. a channel window's nicks */
	public static List<String> column(Container root) {
		final javax.swing.JTable table = find(root, javax.swing.JTable.class, t -> true);
		final List<String> cells = new ArrayList<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < table.getRowCount(); i++) {
					cells.add(String.valueOf(table.getValueAt(i, 0)));
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return cells;
	}

	/** in the showing file chooser, picks the file and approves it, as typing its path and pressing the button does */
	public static void chooseFile(File file) {
		Window w = window("file chooser", x -> find(x, javax.swing.JFileChooser.class, c -> true) != null);
		final javax.swing.JFileChooser chooser = find(w, javax.swing.JFileChooser.class, c -> true);
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** a JVM on the test class path (and prefs root) running the main class; its output goes to the log */
	public static ProcessBuilder jvm(File log, String... mainAndArgs) {
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Djava.util.prefs.userRoot="
						+ System.getProperty("java.util.prefs.userRoot", "target/prefs")));
		cmd.addAll(List.of(mainAndArgs));
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log);
	}
}
