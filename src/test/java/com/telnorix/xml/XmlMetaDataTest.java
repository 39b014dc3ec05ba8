package com.telnorix.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.util.PersistLayerI;
import com.telnorix.xml.XmlMetaData.Attribute;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlMetaDataTest {
	@TempDir
	File dir;

	/** a folder, as the application's data files are kept */
	private final PersistLayerI folder = new PersistLayerI() {
		public Reader getReader(String name) throws java.io.IOException {
			return new FileReader(new File(dir, name));
		}

		public Writer getWriter(String name) throws java.io.IOException {
			return new FileWriter(new File(dir, name));
		}

		public InputStream getInputStream(String name) throws java.io.IOException {
			return new FileInputStream(new File(dir, name));
		}

		public OutputStream getOutputStream(String name) throws java.io.IOException {
			return new FileOutputStream(new File(dir, name));
		}
	};

	private XmlMetaData reload() throws Exception {
		return new XmlMetaData("servers.xml", folder.getReader("servers.xml"), folder);
	}

	/** Saved the way the managers save: old entries removed, the current ones added. */
	@Test
	void entriesSurviveSaveAndReload() throws Exception {
		XmlMetaData data = new XmlMetaData("servers.xml", null, folder);
		assertEquals(0, data.getAttributes("ServerEntry").length);
		data.addAttribute(new Attribute("ServerEntry", ""));
		data.save();
		data = reload();
		Attribute old = data.getRoot().getAttributes("ServerEntry")[0];
		assertTrue(data.removeAttribute(old));
		Attribute entry = new Attribute("ServerEntry", "");
		entry.addAttribute(new Attribute("ServerPort", "7000"));
		entry.addAttribute(new Attribute("Title", "Random  <US> & \u0003" + "4net"));
		entry.addAttribute(new Attribute("Hosts", "a"));
		entry.addAttribute(new Attribute("Hosts", "b"));
		data.addAttribute(entry);
		data.save();
		Attribute[] read = reload().getAttributes("ServerEntry");
		assertEquals(1, read.length);
		assertEquals(7000, read[0].getInteger("ServerPort"));
		assertEquals("Random  <US> & 4net", read[0].getString("Title"));
		assertArrayEquals(new String[] { "a", "b" }, read[0].getStrings("Hosts"));
	}

	/** Server.newServer keeps its default port only if a missing port throws. */
	@Test
	void missingNumberThrows() {
		Attribute entry = new Attribute("ServerEntry", "");
		assertThrows(NumberFormatException.class, () -> entry.getInteger("ServerPort"));
	}
}
