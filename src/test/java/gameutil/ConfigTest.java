/*
 * Reads the /rules.cf resource through ConfigReader and splits a string with Tokenizer, checking
 * values of each kind and how empty fields are handled.
 */
package gameutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConfigTest {
    @Test
    public void configReadsCrLfLinesUpToEof() {
        ConfigReader config = new ConfigReader("/rules.cf");
        assertEquals(1, config.getInt("A"));
        assertEquals("two", config.getString("B"));
        assertEquals("", config.getString("C"));
        // A value written as the word null comes back as that four-letter string, not as a null
        // reference.
        assertEquals("null", config.getString("D"));
    }

    @Test
    public void tokenizerKeepsEmptyFieldsAndGivesNullAfterTheLast() {
        Tokenizer tokens = new Tokenizer("a;;b;", ";");
        assertEquals("a", tokens.nextToken());
        assertEquals("", tokens.nextToken());
        assertEquals("b", tokens.nextToken());
        // The trailing delimiter yields one more empty token before the tokens run out.
        assertEquals("", tokens.nextToken());
        assertFalse(tokens.hasMoreTokens());
        assertNull(tokens.nextToken());
    }
}
