/*
 * Offers four ways to open a named file of the store: as a character or a byte stream, for reading
 * or for writing.
 */
package com.telnorix.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * A place where the application keeps its named data files: a folder on
 * disk, or the persistence store of a JNLP client. The writer and output
 * stream forms start the file empty. A missing file gives
 * FileNotFoundException.
 */
public interface PersistLayerI {
	Reader getReader(String filename) throws IOException;

	Writer getWriter(String filename) throws IOException;

	InputStream getInputStream(String filename) throws IOException;

	OutputStream getOutputStream(String filename) throws IOException;
}
