/*
 * Builds a class loader for the libraries and one for the application from class paths given as
 * arguments, then calls the main method of a named class through the application loader. The
 * loader map holds only the libraries loader, under its given name. The application loader
 * therefore sits on the libraries loader only when the fourth argument repeats the first; any
 * other name falls back to the loader of this class. At least five arguments are needed.
 */
package telnorix;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Starts an application in class loaders of its own. The arguments are:
 * the name of a loader for the libraries, the libraries' class path, the
 * application's class path, the name of the loader that is the parent of
 * the application's loader, the main class, and the arguments for that
 * class. Class paths use the platform path separator. A loader delegates to
 * its parent first.
 */
public class Launcher {
	/**
	 * Runs the main class. Whatever fails, in the loading or in the
	 * application, reaches the caller as an unchecked exception or error.
	 */
	public static void main(String[] args) {
		HashMap loaders = new HashMap();
		loaders.put(args[0], new URLClassLoader(toUrls(args[1]), Launcher.class.getClassLoader()));
		// Example: "lib a.jar:b.jar app.jar lib Main x" chains the application loader to the
		// libraries loader and passes ["x"] to Main.
		ClassLoader parent = (ClassLoader) loaders.get(args[3]);
		ClassLoader app = new URLClassLoader(toUrls(args[2]), parent != null ? parent : Launcher.class
				.getClassLoader());
		String[] rest = new String[args.length - 5];
		System.arraycopy(args, 5, rest, 0, rest.length);
		// Code that loads classes through the context loader, such as service lookups, then sees
		// the application's classes.
		Thread.currentThread().setContextClassLoader(app);
		try {
			// Loading through app with initialization runs the static initializers of the main
			// class under that loader. getMethod finds main only if it is public, and invoke with
			// a null target needs it to be static.
			Method main = Class.forName(args[4], true, app).getMethod("main", new Class[] { String[].class });
			main.invoke(null, new Object[] { rest });
		} catch (InvocationTargetException e) {
			// The application's own exception is unwrapped so that it reaches the caller as it was
			// thrown; only checked exceptions get wrapped.
			Throwable t = e.getTargetException();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else if (t instanceof Error) {
				throw (Error) t;
			}
			throw new RuntimeException(t);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static URL[] toUrls(String path) {
		// Empty entries between separators are skipped.
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		URL[] urls = new URL[st.countTokens()];
		try {
			for (int i = 0; i < urls.length; i++) {
				// File.toURI makes the path absolute and ends an existing directory with a slash,
				// which URLClassLoader needs in order to read it as a directory.
				urls[i] = new File(st.nextToken()).toURI().toURL();
			}
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		return urls;
	}
}
