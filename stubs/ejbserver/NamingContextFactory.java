/*
 * STAND-IN for an EJB server's naming service, which is not rebuilt here. Test code only (stubs/
 * is on the test classpath, never in the jar). Its context answers lookup(name) from the
 * bindings in the properties file that the provider URL points to (JNDI name = class of a home
 * object with a public no-argument constructor), and nothing more.
 */
package ejbserver;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class NamingContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable environment) throws NamingException {
        final Properties bindings = new Properties();
        try {
            InputStream in = new URL((String) environment.get(Context.PROVIDER_URL)).openStream();
            try {
                bindings.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            NamingException ne = new NamingException("Cannot read the bindings: " + e);
            ne.setRootCause(e);
            throw ne;
        }
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                    if ("close".equals(method.getName())) {
                        return null;
                    } else if (!"lookup".equals(method.getName())) {
                        throw new OperationNotSupportedException(method.getName());
                    }
                    String className = bindings.getProperty(String.valueOf(args[0]));
                    if (className == null) {
                        throw new NameNotFoundException(String.valueOf(args[0]));
                    }
                    return Class.forName(className).getDeclaredConstructor().newInstance();
                }
            });
    }
}
