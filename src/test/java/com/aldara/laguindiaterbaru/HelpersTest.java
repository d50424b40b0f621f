/*
 * Unit-checks QuoteEscaper and XorCipher: the quoting of a string, where XorCipher starts in its
 * key, how much of the decoded bytes it keeps, and that it reads the raw sound resource whole.
 */
package com.aldara.laguindiaterbaru;

import android.util.Base64;

import com.aldara.laguindiaterbaru.a.QuoteEscaper;
import com.aldara.laguindiaterbaru.a.XorCipher;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HelpersTest extends AppTest {
    /**
     * Key the test uses to build input that decryptToString is expected to read back.
     */
    private static final String SOUND_KEY = "cba280cb84018a814eaee8b4f90f355b";

    @Test
    public void quoteWrapsInQuotesAndEscapesThemInside() {
        // The inner apostrophe becomes &#39 with no semicolon, and null comes back as null.
        assertEquals("'it&#39s'", QuoteEscaper.quote("it's"));
        assertNull(QuoteEscaper.quote(null));
    }

    @Test
    public void xorBytesStartsTheKeyAtTheDataLengthModuloTheKeyLength() {
        byte[] data = {1, 2, 3};
        // Data length 3 modulo key length 4 gives 3, so the bytes meet 'd' first, then wrap to 'a'
        // and 'b'.
        assertArrayEquals(new byte[]{1 ^ 'd', 2 ^ 'a', 3 ^ 'b'}, XorCipher.xorBytes(data, "abcd"));
    }

    @Test
    public void decryptToStringKeepsTheFirstHalfOfTheDecodedBytes() {
        // Ten bytes, of which decryptToString keeps the first five, so the dashes are dropped.
        byte[] encoded = Base64.encode(XorCipher.xorBytes("hello-----".getBytes(), SOUND_KEY),
                Base64.DEFAULT);
        assertEquals("hello", XorCipher.decryptToString(encoded));
    }

    @Test
    public void readRawSoundReadsTheWholeResource() throws Exception {
        // Reads the file from the source tree, so the path is relative to the directory the tests
        // run in.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/sound")),
                XorCipher.readRawSound(app));
    }
}
