/*
 * Reads a resource of "key:value" lines into a table and serves the values as strings or ints.
 * Parsing stops at a line that is exactly "EOF". Calling load again replaces the whole table.
 */
package gameutil;

import java.io.InputStream;
import java.util.Hashtable;

public final class ConfigReader {
	private Hashtable properties;

	private InputStream stream;

	private Tokenizer tokenizer;

	public ConfigReader(String cfgPath) {
		properties = null;
		load(cfgPath);
	}

	public final void load(String cfgPath) {
		try {
			stream = getClass().getResourceAsStream(cfgPath);
			properties = new Hashtable();
			for (;;) {
				String line = readLine();
				if (line.equals("EOF")) {
					break;
				}
				// Blank lines are skipped. Other lines use only their first two colon-separated
				// tokens, so "a:b:c" stores "b" under "a".
				if (!line.equals("")) {
					tokenizer = new Tokenizer(line, ":");
					put(tokenizer.nextToken(), tokenizer.nextToken());
				}
			}
			stream.close();
			System.gc();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// Reads up to CR and skips the following LF, except after the "EOF" line.
	private String readLine() {
		String line = "";
		try {
			int c;
			while ((c = stream.read()) != '\r') {
				line += (char) c;
			}
			if (!line.equals("EOF")) {
				stream.read();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return line;
	}

	private void put(String key, String value) {
		if (properties == null) {
			return;
		}
		properties.put(key, value);
	}

	public final String getString(String key) {
		if (properties == null) {
			return null;
		}
		// String.valueOf turns a missing key into the text "null", which getInt then cannot parse
		// as a number.
		return String.valueOf(properties.get(key));
	}

	public final int getInt(String key) {
		return Integer.parseInt(getString(key));
	}
}
