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
		File dir = Files.createTempDirectory("plexirc").toFile();
		System.setProperty("plexirc.configDir", dir.getAbsolutePath());
		com.telnorix.irc.util.ConfigManager.getInstance().setShowTips(false);
		com.telnorix.irc.util.ConfigManager.getInstance().setShowConnectOnStartup(false);
		ApplicationModel.getInstance().getUserManager()
				.add(new User("uid" + nick, "", nick, "Full " + nick, nick + "_", true));
		JFrame frame = startBehindLicenseCheck(dir);
		ApplicationModel.getInstance().getIrc().connect("127.0.0.1", server.port);
		waitUntil("connected", 20000, () -> ApplicationModel.getInstance().isConnected());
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

	/** chooses a menu item by the labels of its menu and item, e.g. menu(frame, "Server", "Connect") */
	public static void menu(Container root, String... path) {
		Container c = root;
		for (int i = 0; i < path.length - 1; i++) {
			final String label = path[i];
			c = find(c, JMenu.class, m -> label.equals(m.getText()));
			if (c == null) {
				throw new AssertionError("no menu " + label);
			}
		}
		final String item = path[path.length - 1];
		final JMenuItem mi = find(c, JMenuItem.class, m -> item.equals(m.getText()));
		if (mi == null) {
			throw new AssertionError("no menu item " + item);
		}
		SwingUtilities.invokeLater(() -> mi.doClick());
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

	private static void collect(Container root, List<JTextComponent> fields) {
		for (Component c : root.getComponents()) {
			if (c instanceof JTextComponent && c.isShowing() && ((JTextComponent) c).isEditable()) {
				fields.add((JTextComponent) c);
			} else if (c instanceof Container) {
				collect((Container) c, fields);
			}
		}
	}
}
