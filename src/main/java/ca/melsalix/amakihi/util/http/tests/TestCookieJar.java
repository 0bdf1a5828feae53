/*
 * Unit tests for CookieJar. Each test adds Cookie objects, then asks createHeader for the Cookie
 * request header of a URL and checks its value. Together the tests pin down three rules. They show
 * which stored cookies a request gets, by path and domain, and how a cookie with the same name,
 * domain and path replaces an earlier one. They also show how version 1 cookies are formatted.
 */
package ca.melsalix.amakihi.util.http.tests;

import ca.melsalix.amakihi.util.http.Cookie;
import ca.melsalix.amakihi.util.http.CookieJar;
import ca.melsalix.amakihi.util.http.NameValuePair;

import java.net.URL;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestCookieJar extends TestCase {
	private static final Class THIS_CLASS;
	static Class cachedClass;
	static { if (cachedClass == null) {try { cachedClass = Class.forName("ca.melsalix.amakihi.util.http.tests.TestCookieJar"); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } } THIS_CLASS = cachedClass;}   
    
    /**
     * Collects each public test method; AllTests adds this suite to its combined one.
     */
    public static Test suite() {
		return new TestSuite(THIS_CLASS);
	}

    /**
     * A cookie with no attributes set comes back as a plain name=value pair.
     */
    public void testCreateSimpleCookieHeader() throws Exception{
        URL url = new URL("http://www.alpha.example/someapplication/");
        CookieJar jar = new CookieJar();
        jar.addCookie(new Cookie(url, "name", "value"));
        NameValuePair header = jar.createHeader(url);
        Assert.assertEquals("header", "name=value", header.getValue());
    }

    /**
     * The cookie comes from the root URL and has no path set on it, yet the request to a deeper
     * path still receives it.
     */
    public void testCreateHeaderForSpecificPath() throws Exception {
        URL urlCookie = new URL("http://www.alpha.example/");
        URL urlRequest = new URL("http://www.alpha.example/someapplication/");
        CookieJar jar = new CookieJar();
        jar.addCookie(new Cookie(urlCookie, "name", "value"));
        NameValuePair header = jar.createHeader(urlRequest);
        Assert.assertEquals("header", "name=value", header.getValue());
    }
    
    /**
     * The cookie's path is deeper than the request's, so no cookie matches. createHeader is then
     * expected to return null, not an empty header.
     */
    public void testCreateHeaderForInvalidPath() throws Exception {
        URL urlCookie = new URL("http://www.alpha.example/someapplication/");
        URL urlRequest = new URL("http://www.alpha.example/");
        CookieJar jar = new CookieJar();
        Cookie cookie = new Cookie(urlCookie, "name", "value");
        cookie.setPath("/someapplication/"); 
        jar.addCookie(cookie);
        NameValuePair header = jar.createHeader(urlRequest);
        Assert.assertNull("header", header);
    }
    
    /**
     * Three cases. When the cookies share a name and keep default attributes, only the later value
     * is sent; the same holds when they share name, domain and path. In the third case the /blah/
     * cookie does not match the request path, so only name=value is sent.
     */
    public void testOverwriteCookie() throws Exception {
        URL url = new URL("http://www.alpha.example/someapplication/");
        CookieJar jar = new CookieJar();
        createAndAddCookie(jar, url, "name", "value", null, null, null);
        createAndAddCookie(jar, url, "name", "value2", null, null, null);
        NameValuePair header = jar.createHeader(url);
        Assert.assertEquals("header", "name=value2", header.getValue());

        jar = new CookieJar();
        createAndAddCookie(jar, url, "name", "value", ".alpha.example", "/someapplication/", null);
        createAndAddCookie(jar, url, "name", "value2", ".alpha.example", "/someapplication/", null);
        header = jar.createHeader(url);
        Assert.assertEquals("header", "name=value2", header.getValue());
        
        jar = new CookieJar();
        createAndAddCookie(jar, url, "name", "value", ".alpha.example", "/someapplication/", null);
        createAndAddCookie(jar, url, "name", "value2", ".alpha.example", "/blah/", null);
        header = jar.createHeader(url);
        Assert.assertEquals("header", "name=value", header.getValue());
    }

    /**
     * Cookies for two domains share the jar, and a request to the alpha host gets only the cookie
     * whose domain is .alpha.example.
     */
    public void testInvalidDomain() throws Exception {
        URL urlCookie = new URL("http://www.alpha.example/someapplication/");
        URL urlOtherCookie = new URL("http://www.beta.example/someapplication/");
        CookieJar jar = new CookieJar();
        createAndAddCookie(jar, urlCookie, "name", "value", ".alpha.example", "/someapplication/", null);
        createAndAddCookie(jar, urlOtherCookie, "name2", "value2", ".beta.example", "/someapplication/", null);
        NameValuePair header = jar.createHeader(urlCookie);
        Assert.assertEquals("header", "name=value", header.getValue());
    }

    /**
     * Version 1 output starts with $Version and follows the pair with $Path and $Domain, separated
     * by a semicolon and a space.
     */
    public void testVersion1Cookies() throws Exception {
        URL urlCookie = new URL("http://www.alpha.example/someapplication/");
        CookieJar jar = new CookieJar();
        createAndAddCookie(jar, urlCookie, "name", "value", ".alpha.example", "/someapplication/", "1");
        NameValuePair header = jar.createHeader(urlCookie);
        Assert.assertEquals("header", "$Version=1; name=value; $Path=/someapplication/; $Domain=.alpha.example", header.getValue());
    }

    /**
     * A null domain, path or version leaves that setter uncalled, so the Cookie keeps whatever its
     * constructor set from the URL.
     */
    protected void createAndAddCookie(CookieJar jar, URL urlCookie, String name, String value, String domain, String path, String version) {
        Cookie cookie = new Cookie(urlCookie, name, value);
        if (domain != null) {
            cookie.setDomain(domain);
        }
        if (path != null) {
            cookie.setPath(path);
        }
        if (version != null) {
            cookie.setVersion(version);
        }
        jar.addCookie(cookie);
    }
}
