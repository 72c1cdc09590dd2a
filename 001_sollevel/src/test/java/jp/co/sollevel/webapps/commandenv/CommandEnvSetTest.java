/*
 * Points the solleVel.ini system property at a temporary ini file that names password and pin as
 * hidden fields, and captures every message the LogAspect logger publishes at FINE. The test then
 * checks that clone and copyNewElements copy values while the logged lines show hidden values only
 * as XXXX.
 */
package jp.co.sollevel.webapps.commandenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CommandEnvSet with its hidden field names read from the ini file; the debug lines that the
 * woven LogAspect writes (commons-logging over java.util.logging) are collected.
 */
public class CommandEnvSetTest {
	private static final List<String> lines = new ArrayList<String>();
	/**
	 * Kept in a static field because java.util.logging holds loggers weakly; without it, the level
	 * and handler set below could be lost when the logger is collected.
	 */
	private static final Logger aspectLog = Logger.getLogger("jp.co.sollevel.webapps.log.LogAspect");

	@BeforeClass
	public static void writeIni() throws Exception {
		File ini = File.createTempFile("solleVel", ".ini");
		ini.deleteOnExit();
		try (OutputStream out = new FileOutputStream(ini)) {
			// Properties-file text, so it is written in ISO-8859-1.
			out.write("jp.co.sollevel.webproxy.ui.logic.CommandEnvSet.hiddenFieldNames=password,pin\n"
					.getBytes("ISO-8859-1"));
		}
		// Set in @BeforeClass, before any test creates a CommandEnvSet.
		System.setProperty("solleVel.ini", ini.getPath());
		// commons-logging debug calls map to FINE over java.util.logging, so this level lets the
		// aspect's debug lines through.
		aspectLog.setLevel(Level.FINE);
		aspectLog.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				lines.add(r.getMessage());
			}
			@Override
			public void flush() { }
			@Override
			public void close() { }
		});
	}

	private static boolean logged(String part) {
		for (String l : lines) {
			if (l.contains(part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void cloneAndCopyKeepValuesAndMaskHiddenFields() {
		CommandEnvSet env = new CommandEnvSet();
		env.put("user", "taro");
		env.put("password", "s3cret");
		env.put("count", Integer.valueOf(3));
		assertEquals("taro", env.getString("user"));
		assertEquals(Integer.valueOf(3), env.get("count"));

		CommandEnvSet copy = (CommandEnvSet) env.clone();
		assertEquals("s3cret", copy.getString("password"));
		assertEquals(Integer.valueOf(3), copy.get("count"));
		// The clone must get its own key.
		assertNotEquals(env.getKey(), copy.getKey());
		assertTrue(logged("CommandEnvSet.clone:copying user(taro)"));
		assertTrue(logged("CommandEnvSet.clone:copying password(XXXX)"));

		CommandEnvSet next = new CommandEnvSet();
		next.put("user", "hanako");
		next.put("pin", "1234");
		copy.copyNewElements(next);
		assertEquals("hanako", copy.getString("user"));
		assertEquals("1234", copy.getString("pin"));
		assertEquals("s3cret", copy.getString("password"));
		assertTrue(logged("CommandEnvSet.copyNewElements:copying user(hanako)"));
		assertTrue(logged("CommandEnvSet.copyNewElements:copying pin(XXXX)"));
		// No collected line may contain either hidden value.
		assertFalse(logged("s3cret") || logged("1234"));
	}
}
