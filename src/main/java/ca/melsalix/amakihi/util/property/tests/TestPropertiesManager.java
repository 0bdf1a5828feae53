/*
 * Checks that PropertiesManager fills a char bean property from a one-character string, so "x"
 * reaches setLetter as 'x'.
 */
package ca.melsalix.amakihi.util.property.tests;

import ca.melsalix.amakihi.util.property.PropertiesManager;

import java.util.Properties;

import junit.framework.TestCase;

public class TestPropertiesManager extends TestCase {
    public static class Bean {
        private char letter;

        public void setLetter(char letter) {
            this.letter = letter;
        }
    }

    public void testCharProperty() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("letter", "x");
        Bean bean = new Bean();
        PropertiesManager.getInstance().initializeBeanFrom(bean, properties);
        assertEquals('x', bean.letter);
    }
}
