/*
 * Tests the string-delimiter tokenizer by walking its tokens and comparing them with expected
 * text. The first four cases concatenate every token returned while hasMoreTokens is true,
 * covering delimiters returned or dropped and a delimiter at the start or the end. The remaining
 * cases switch the delimiter mid-stream with nextToken(String) and check each token in order. They
 * show that the new delimiter stays in force for later nextToken calls, and that the text after
 * the last delimiter comes back as the final token.
 */
package ca.melsalix.amakihi.util.tests;

import ca.melsalix.amakihi.util.StringDelimiterTokenizer;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class TestStringDelimiterTokenizer extends TestCase {
    private static final Class THIS = TestStringDelimiterTokenizer.class;
    /**
     * A three-character delimiter; the words hold only lowercase letters, so it appears only
     * between them.
     */
    private static final String DELIMITER = "ZIP";
    private static final String SIMPLE_STRING   = "two"+DELIMITER+"three"+DELIMITER+"five"+DELIMITER+"seven"+DELIMITER+"eleven"+DELIMITER+"thirteeen";
    private static final String SIMPLE_STRING_ENDS_WITH_DELIMITER = SIMPLE_STRING + DELIMITER;
    private static final String SIMPLE_STRING_STARTS_WITH_DELIMITER = DELIMITER + SIMPLE_STRING;
    /**
     * The pieces of SIMPLE_STRING joined with no delimiter, which is what concatenating the tokens
     * must give when delimiters are dropped.
     */
    private static final String SIMPLE_DETOKENIZED_STRING = "twothreefiveseveneleventhirteeen";

    public TestStringDelimiterTokenizer(String name) {
        super(name);
    }

    public static void main(String[] args) {
        start(new String[] { THIS.getName() });
    }
    public static Test suite() {
        return new TestSuite(THIS);
    }

    public static void start(String[] args) {
        TestRunner tr = new TestRunner();
        tr.setLoading(false);
        tr.start(args);
    }

    public void testSimple() throws Exception {
        StringDelimiterTokenizer tokenizer = new StringDelimiterTokenizer(SIMPLE_STRING, DELIMITER);
        StringBuffer sb = new StringBuffer();
        while (tokenizer.hasMoreTokens()) {
            sb.append(tokenizer.nextToken());
        }

        assertEquals("string", SIMPLE_DETOKENIZED_STRING, sb.toString());
    }

    /**
     * With delimiters returned as tokens, joining every token rebuilds the input exactly.
     */
    public void testSimpleIncludeTokens() throws Exception {
        StringDelimiterTokenizer tokenizer = new StringDelimiterTokenizer(SIMPLE_STRING, DELIMITER, true);
        StringBuffer sb = new StringBuffer();
        while (tokenizer.hasMoreTokens()) {
            sb.append(tokenizer.nextToken());
        }

        assertEquals("string", SIMPLE_STRING, sb.toString());
    }

    /**
     * Because the tokens are joined, the start and end cases check the text between delimiters,
     * not the number of tokens returned.
     */
    public void testSimpleStartsWithDelimiter() throws Exception {
        StringDelimiterTokenizer tokenizer = new StringDelimiterTokenizer(SIMPLE_STRING_STARTS_WITH_DELIMITER, DELIMITER);
        StringBuffer sb = new StringBuffer();
        while (tokenizer.hasMoreTokens()) {
            sb.append(tokenizer.nextToken());
        }

        assertEquals("string", SIMPLE_DETOKENIZED_STRING, sb.toString());
    }

    public void testSimpleEndsWithToken() throws Exception {
        StringDelimiterTokenizer tokenizer = new StringDelimiterTokenizer(SIMPLE_STRING_ENDS_WITH_DELIMITER, DELIMITER);
        StringBuffer sb = new StringBuffer();
        while (tokenizer.hasMoreTokens()) {
            sb.append(tokenizer.nextToken());
        }

        assertEquals("string", SIMPLE_DETOKENIZED_STRING, sb.toString());
    }

    /**
     * After line@2 the remaining text is $line@3; switching to @ expects $line, so the leading $
     * is not skipped. The @ delimiter then stays in force, and 3$line and 4 follow.
     */
    public void testChangeDelimiterMidStreamExcludeTokens() throws Exception {
        String string = "line@1$line@2$line@3$line@4";
        StringDelimiterTokenizer tokenizer = new StringDelimiterTokenizer(string, "$");
        assertEquals("token0", "line@1", tokenizer.nextToken());
        assertEquals("token1", "line@2", tokenizer.nextToken());
        assertEquals("token2", "$line", tokenizer.nextToken("@"));
        assertEquals("token3", "3$line", tokenizer.nextToken());
        assertEquals("token4", "4", tokenizer.nextToken());
    }
    public void testChangeDelimiterMidStreamIncludeTokens() throws Exception {
        String string = "line@1$line@2$line@3$line@4";
        StringDelimiterTokenizer tokenizer = new StringDelimiterTokenizer(string, "$", true);
        assertEquals("token0", "line@1", tokenizer.nextToken());
        // In this mode a delimiter comes back as its own token between pieces, here the $ after
        // line@1.
        assertEquals("token1", "$", tokenizer.nextToken());
        assertEquals("token2", "line@2", tokenizer.nextToken());
        // Expects the same $line as in exclude mode; only the @ tokens that follow differ.
        assertEquals("token3", "$line", tokenizer.nextToken("@"));
        assertEquals("token4", "@", tokenizer.nextToken());
        assertEquals("token5", "3$line", tokenizer.nextToken());
        assertEquals("token6", "@", tokenizer.nextToken());
        assertEquals("token7", "4", tokenizer.nextToken());
    }

    public void testChangeDelimiterMidStreamExcludeTokensEndsWithOriginalToken() throws Exception {
        String string = "line@1$line@2$line@3$line@4$";
        StringDelimiterTokenizer tokenizer = new StringDelimiterTokenizer(string, "$");
        assertEquals("token0", "line@1", tokenizer.nextToken());
        assertEquals("token1", "line@2", tokenizer.nextToken());
        assertEquals("token2", "$line", tokenizer.nextToken("@"));
        assertEquals("token3", "3$line", tokenizer.nextToken());
        // With @ now the delimiter, the trailing $ stays in the final token, 4$.
        assertEquals("token4", "4$", tokenizer.nextToken());
    }

    public void testChangeDelimiterMidStreamExcludeTokensNextTokenYetToBeCalled() throws Exception {
        String string = "line@1$line@2$line@3$line@4$";
        StringDelimiterTokenizer tokenizer = new StringDelimiterTokenizer(string, "$");
        // Switching before any plain nextToken call makes @ the delimiter from the start, so $
        // never splits.
        assertEquals("token0", "line", tokenizer.nextToken("@"));
        assertEquals("token1", "1$line", tokenizer.nextToken());
        assertEquals("token2", "2$line", tokenizer.nextToken());
        assertEquals("token3", "3$line", tokenizer.nextToken());
        assertEquals("token4", "4$", tokenizer.nextToken());
    }
}
