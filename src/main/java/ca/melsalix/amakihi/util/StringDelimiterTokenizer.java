package ca.melsalix.amakihi.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/***********************************************************************
 * Breaks a string into tokens; the tokenizing method is much simpler than
 * StringTokenizer. You can only use a simple string as delimiter. You can
 * retrieve the tokens one at a time.
 */
public class StringDelimiterTokenizer implements Enumeration {
    // Set this to true if all delimiters are to be returned as tokens, == false
    // if they are to be skipped
    private boolean returnDelimiters = false;

    // This vector holds all string tokens found in string passed to constructor
    private Vector tokens;

    // This is the count; incremented with every call to nextToken() to keep
    // track of
    // how many tokens have been retrieved from the tokens vector thus far
    private int tokensRetrieved = 0;

    // The delimiter string
    private String delimiterString = null;

    // This will be set to true if the string that was parsed ended with a
    // delimiter,
    // in which case, if delimiters are not being returned as tokens, an extra
    // one must be added
    // at the end when rebuilding the remainder of the string
    private boolean endsWithDelimiter = false;

    /***********************************************************************
     * Constructs a string tokenizer for the specified string. The tokenizer uses
     * the string argument as delimiters. Tokens returned by the nextToken method
     * are not the delimiters themselves.
     * 
     * Parameters: str - a string to be parsed. delimiterString - the string
     * delimiter.
     */
    public StringDelimiterTokenizer(String str, String delimiterString) {
        this(str, delimiterString, false);
    }

    /***********************************************************************
     * Constructs a string tokenizer for the specified string. The tokenizer uses
     * the string argument as delimiters. If the returnDelims flag is true, then
     * the delimiter strings are also returned as tokens. Otherwise, the delimiter
     * strings are skipped.
     * 
     * Parameters: str - a string to be parsed. delimiterString - the string
     * delimiter. returnDelimiters flag - indicating whether to return the
     * delimiters as tokens.
     */
    public StringDelimiterTokenizer(String string, String delimiterString, boolean returnDelimiters) {
        // The whole string is split here at once, and later calls only walk the resulting vector.
        // A null string or delimiter fails here with a NullPointerException.
        tokenize(string, delimiterString, returnDelimiters);
    }

    /***********************************************************************
     * Calculates the number of times that this tokenizer's nextToken() method can
     * be called before it generates an exception. The current position is not
     * advanced.
     * 
     * Returns: the number of tokens remaining in the string using the current
     * delimiter set.
     * 
     */
    public int countTokens() {
        int tokenCount = 0;
        if (hasMoreTokens()) {
            // Never negative, because tokensRetrieved stops growing once it reaches tokens.size().
            tokenCount = tokens.size() - tokensRetrieved;
        }
        return tokenCount;
    }

    /***********************************************************************
     * Tests if there are more tokens available from this tokenizer's string. If
     * this method returns true, then a subsequent call to nextToken with no
     * argument will successfully return a token.
     * 
     * Returns: true if there are more tokens available from this tokenizer's
     * string; false otherwise.
     */
    public boolean hasMoreTokens() {
        return hasMoreElements();
    }

    /***********************************************************************
     * Returns the next token from this string tokenizer.
     * 
     * Returns: the next token from this string tokenizer.
     */
    public String nextToken() {
        return (String) nextElement();
    }

    /***********************************************************************
     * Returns the next token in this string tokenizer's string. First, the
     * delimiter string used by this StringDelimiterTokenizer object is changed
     * to delimiterString. Then the next token in the string after the current
     * position is returned. The current position is advanced beyond the
     * recognized token. The new delimiter remains the default after this call.
     * 
     * Parameters: delimiterString - the new delimiter strings.
     * 
     * Returns: the next token, after switching to the new delimiter string.
     */
    public String nextToken(String delimiterString) {
        // Only the tokens not yet retrieved are rebuilt and split again, and the count restarts at
        // zero, so tokens already returned are gone. For "a,b,c" split on "," with "a" already
        // read, the rebuilt remainder is ",b,c", which is then split on the new delimiter.
        tokenize(getRemainderOfString(), delimiterString, returnDelimiters);
        return nextToken();
    }

    /***********************************************************************
     * Tests if there are more tokens available from this tokenizer's string. If
     * this method returns true, then a subsequent call to nextToken with no
     * argument will successfully return a token.
     * 
     * Returns: true if and only if there is at least one token in the string
     * after the current position; false otherwise.
     */
    public boolean hasMoreElements() {
        if (tokensRetrieved < tokens.size()) {
            return true;
        }
        return false;
    }

    /***********************************************************************
     * Returns the next token from this string tokenizer.
     * 
     * Returns: the next token from this string tokenizer.
     * 
     * Throws: NoSuchElementException if there are no more tokens in this tokenizer.
     */
    public Object nextElement() {
        // If there are more elements to be retrieved...
        if (hasMoreElements()) {
            // Return the next one in the vector and increment
            // the count of elements retrieved
            Object retval = tokens.elementAt(tokensRetrieved);
            tokensRetrieved++;
            return retval;
        }

        // If there are no more elements left, throw an exception
        throw new NoSuchElementException("No more tokens");
    }

    //----------------------------------------------------------------------------
    // PRIVATE METHODS

    /***********************************************************************
     * The guts of this tokenizer. Divides the original string into tokens and
     * initializes the tokens vector.
     * 
     * Parameters: string - a string to be parsed. delimiterString - the string
     * delimiter. returnDelimiters flag - indicating whether to return the
     * delimiters as tokens (if true) or not (if false).
     */
    private void tokenize(String string, String delimiterString, boolean returnDelimiters) {
        // Initialize the variables
        tokens = new Vector();
        // Every field is reset here, since nextToken(String) calls this again on a tokenizer that
        // is already in use.
        this.returnDelimiters = returnDelimiters;
        this.delimiterString = delimiterString;
        tokensRetrieved = 0;
        endsWithDelimiter = false;

        // Break up the string
        int stringLength = string.length();
        int delStringLength = delimiterString.length();
        int indexOfDel = 0;
        int origIndex = 0;
        indexOfDel = string.indexOf(delimiterString);
        while (indexOfDel >= 0) {
            // If there is a token between the last delimiter and this
            // one, add it to the vector
            if (indexOfDel > origIndex) {
                tokens.add(string.substring(origIndex, indexOfDel));
            }

            // If returnDelimiters == true, add the delimiter to the vector
            // as well as a token
            if (returnDelimiters == true) {
                tokens.add(delimiterString);
            }

            // Now set origIndex to be the index of the char just after this
            // delimiter
            origIndex = indexOfDel + delStringLength;

            // Look for another delimiter
            indexOfDel = string.indexOf(delimiterString, origIndex);
        }

        // If origIndex is less than string.length(), it points to a substring
        // after the
        // last delimiter. Add this trailing substring to the vector
        if (origIndex < stringLength) {
            tokens.add(string.substring(origIndex));
        } else if (origIndex == stringLength) {
            // If origIndex == string.length(), the original string ended with
            // a delimiter
            // so set the boolean flag to true
            endsWithDelimiter = true;
        } else {
            throw new IndexOutOfBoundsException("index 'i' should never have "
                    + "gotten to be larger than string.length()=" + stringLength);
        }
    }

    /***********************************************************************
     * Returns the rest of the undelimited part of the string, as it was when this
     * tokenizer was constructed.
     * 
     * Returns: string remaining to be tokenized
     */
    private String getRemainderOfString() {
        StringBuffer remainder = new StringBuffer();

        // Reading through nextToken() uses up the remaining tokens; tokenize resets the count
        // right after.
        while (hasMoreTokens()) {
            // If we are not returning delims and there is already at least
            // one token returned...
            // Add the delimiter to the front
            if (!returnDelimiters && tokensRetrieved >= 1) {
                remainder.append(delimiterString);
            }

            // Add the next token
            remainder.append(nextToken());
        }

        // If we are not returning delimiters and the string being tokenized
        // ended with a delimiter, add a final delimiter
        if (!returnDelimiters && endsWithDelimiter) {
            remainder.append(delimiterString);
        }
        return remainder.toString();
    }
}
