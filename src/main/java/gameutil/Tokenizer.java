/*
 * Splits a string on a literal, possibly multi-character marker into a queue. nextToken hands the
 * tokens out from the front and returns null once the queue is empty.
 */
package gameutil;

import java.util.Vector;

public final class Tokenizer {
	private Vector tokens;

	public Tokenizer(String text, String marker) {
		tokens = new Vector();
		try {
			if (text != null && marker != null) {
				String remaining = new String(text);
				String current;
				for (;;) {
					current = remaining;
					int i = remaining.indexOf(marker);
					if (i == -1) {
						break;
					}
					tokens.addElement(current.substring(0, i));
					remaining = current.substring(i + marker.length());
				}
				// The text after the last marker is always added, so "a::b" gives "a", "", "b" and
				// an empty text gives one empty token.
				tokens.addElement(current);
			}
		} catch (Exception exception) {
		}
	}

	public final boolean hasMoreTokens() {
		if (tokens == null) {
			return false;
		}
		if (!tokens.isEmpty()) {
			return true;
		}
		return false;
	}

	public final String nextToken() {
		String token = null;
		if (tokens.size() > 0) {
			token = new String((String) tokens.firstElement());
			tokens.removeElementAt(0);
		}
		return token;
	}
}
