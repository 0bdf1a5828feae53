/*
 * Loads Properties resources relative to a class and copies their values onto JavaBean setters. A
 * single eagerly built instance is handed out by getInstance; it holds no state, so getProperties
 * and initializeBeanFrom can be called in any order. A typical path is getProperties to read a
 * resource, then initializeBeanFrom to push each matching key into the bean through reflection,
 * converting the text to the setter's type. Checked reflection and introspection failures surface
 * as InitializeFromPropertiesException.
 */
package ca.melsalix.amakihi.util.property;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

public class PropertiesManager {
    private static PropertiesManager instance = new PropertiesManager();

    public Properties getProperties(Class c, String string) {
        Properties properties = new Properties();
        try {
            // A relative name resolves against the class's package, and a name starting with a
            // slash resolves against the classpath root.
            InputStream is = c.getResourceAsStream(string);
            // A missing resource gives an empty Properties rather than an error.
            if (is == null) {
                return properties;
            }
            try {
                properties.load(is);
            } finally {
                is.close();
            }
        } catch (IOException ioe) {
        }
        return properties;
    }

    private PropertiesManager() {
    }

    /**
     * Returns the one instance created when the class loads; the private constructor allows no
     * other.
     */
    public static synchronized PropertiesManager getInstance() {
        return instance;
    }

    /**
     * Sets only writable bean properties whose name is a key in properties; other keys are
     * ignored. Each value is built from the property type's public String constructor, so "42" for
     * an int property becomes new Integer("42") before the setter is invoked; a char takes the
     * value's first character. Setters run in descriptor order, so when one fails, earlier ones
     * stay applied.
     */
    public void initializeBeanFrom(Object obj, Properties properties) throws InitializeFromPropertiesException{
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
            for (int i=0; propertyDescriptors!=null && i<propertyDescriptors.length; i++) {
                // The class property from getClass has no setter, so this check skips it.
                if (propertyDescriptors[i].getWriteMethod() == null) {
                    continue;
                }
                if (!properties.containsKey(propertyDescriptors[i].getName())) {
                    continue;
                }
                String string = properties.getProperty(propertyDescriptors[i].getName());
                Class type = propertyDescriptors[i].getPropertyType();
                if (type == int.class) {
                    type = Integer.class;
                } else if (type == short.class) {
                    type = Short.class;
                } else if (type == double.class) {
                    type = Double.class;
                } else if (type == float.class) {
                    type = Float.class;
                } else if (type == byte.class) {
                    type = Byte.class;
                } else if (type == char.class) {
                    type = Character.class;
                } else if (type == boolean.class) {
                    type = Boolean.class;
                } else if (type.isPrimitive()) {
                    throw new InitializeFromPropertiesException("unsupported primitive property type: "+type.getName());
                }
                // Non-primitive types such as String also need a public constructor taking a
                // String; without one, the NoSuchMethodException is wrapped below.
                Constructor c = type.getConstructor(new Class[] { type == Character.class ? char.class : String.class});
                // An empty value for a char property throws StringIndexOutOfBoundsException, which
                // is not caught here. A constructor that rejects the text, such as Integer for
                // abc, is reported through InvocationTargetException.
                Object value = c.newInstance(new Object[] { type == Character.class ? (Object) Character.valueOf(string.charAt(0)) : string });
                Method setMethod = propertyDescriptors[i].getWriteMethod();
                setMethod.invoke(obj, new Object[] { value });
            }
        } catch (IllegalAccessException e) {
            throw new InitializeFromPropertiesException(e.toString());
        } catch (InstantiationException e) {
            throw new InitializeFromPropertiesException(e.toString());
        } catch (IntrospectionException e) {
            throw new InitializeFromPropertiesException(e.toString());
        } catch (InvocationTargetException e) {
            throw new InitializeFromPropertiesException(e.toString());
        } catch (NoSuchMethodException e) {
            throw new InitializeFromPropertiesException(e.toString());
        }
    }

    /**
     * Resolves the resource against the object's runtime class, so a subclass instance looks in
     * its own package.
     */
    public Properties getProperties(Object object, String string) {
        return getProperties(object.getClass(), string);
    }

}
