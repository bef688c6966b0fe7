package gameutil;

import java.io.InputStream;
import java.util.Hashtable;

public final class ConfigReader {
	private Hashtable properties;

	private InputStream stream;

	private Tokenizer tokenizer;

	public ConfigReader(String string) {
		properties = null;
		load(string);
	}

	public final void load(String cfgPath) {
		try {
			stream = getClass().getResourceAsStream(cfgPath);
			properties = new Hashtable();
			int i = 0;
			for (;;) {
				// The file must end with a line reading EOF; otherwise read returns -1 forever and
				// this never ends.
				String string = readLine();
				if (string.equals("EOF")) {
					break;
				}
				if (!string.equals("")) {
					tokenizer = new Tokenizer(string, ":");
					// Only the first two colon fields are used; a line with no colon stores a null
					// value, which Hashtable rejects.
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
		String string = "";
		try {
			int i;
			// Lines must end in CR LF; a bare LF stays in the next line's text.
			while ((i = stream.read()) != 13) {
				string = new StringBuffer().append(string).append((char) i)
						.toString();
			}
			if (!string.equals("EOF")) {
				stream.read();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return string;
	}

	private void put(String string, String value) {
		if (properties == null) {
			return;
		}
		properties.put(string, value);
	}

	public final String getString(String string) {
		if (properties == null) {
			return null;
		}
		// A missing key comes back as the string "null", not null, so getInt throws on it.
		return String.valueOf(properties.get(string));
	}

	public final int getInt(String string) {
		return Integer.parseInt(getString(string));
	}
}
