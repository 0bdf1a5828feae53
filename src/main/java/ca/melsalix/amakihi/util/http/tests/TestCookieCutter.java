/*
 * Unit tests for CookieCutter.parse, which turns Set-Cookie response headers from a given URL into
 * Cookie objects. Each test feeds in literal header values. It checks the name, value, domain and
 * path of every cookie returned, in the same order as the headers.
 */
package ca.melsalix.amakihi.util.http.tests;

import ca.melsalix.amakihi.util.http.Cookie;
import ca.melsalix.amakihi.util.http.CookieCutter;
import ca.melsalix.amakihi.util.http.NameValuePair;

import java.net.URL;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestCookieCutter extends TestCase {
	private static final Class THIS_CLASS;
	static Class cachedClass;
	static { if (cachedClass == null) {try { cachedClass = Class.forName("ca.melsalix.amakihi.util.http.tests.TestCookieCutter"); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } } THIS_CLASS = cachedClass;}   
	
	public TestCookieCutter(String name) {
		super(name);
	}
	
	public static void main(String args[]) {
		start(new String[] { THIS_CLASS.getName() });
	}	
	
	/**
	 * Collects every public test method of this class; AllTests adds this suite to its combined
	 * one.
	 */
	public static Test suite() {
		return new TestSuite(THIS_CLASS);
	}
	
	public static void start(String args[]) {
		junit.swingui.TestRunner runner = new junit.swingui.TestRunner(); 
		runner.setLoading(false);
		runner.start(args);	
	}

	/**
	 * No shared fixture: each test builds its own headers and URL.
	 */
	protected void setUp() throws Exception {
	}

	protected void tearDown() throws Exception {
	}

	public void testAmazonHeaders() throws Exception {
		// Two headers with path, domain and expires attributes. The test expects the attributes to
		// be stripped from the value and the domain kept with its leading dot. It also expects
		// both cookies to be returned regardless of their expires attribute.
		NameValuePair[] headers = new NameValuePair[] { 
			new NameValuePair("Set-Cookie", "session-id=104-6857032-7758313; path=/; domain=.amazon.com; expires=Tuesday, 08-Oct-2002 08:00:00 GMT"),
			new NameValuePair("Set-Cookie", "session-id-time=1034064000; path=/; domain=.amazon.com; expires=Tuesday, 08-Oct-2002 08:00:00 GMT")
		};
		Cookie[] cookies = CookieCutter.parse(new URL("http://www.amazon.com/"), headers);
		Assert.assertEquals("number of cookies", 2, cookies.length);
		Assert.assertEquals("cookie 0 name", "session-id", cookies[0].getName());
		Assert.assertEquals("cookie 0 value", "104-6857032-7758313", cookies[0].getValue());
		Assert.assertEquals("cookie 0 domain", ".amazon.com", cookies[0].getDomain());
		Assert.assertEquals("cookie 0 path", "/", cookies[0].getPath());
		Assert.assertEquals("cookie 1 name", "session-id-time", cookies[1].getName());
		Assert.assertEquals("cookie 1 value", "1034064000", cookies[1].getValue());
		Assert.assertEquals("cookie 1 domain", ".amazon.com", cookies[1].getDomain());
		Assert.assertEquals("cookie 1 path", "/", cookies[1].getPath());
	}

	public void testGoogleHeaders() throws Exception {
		// The value itself holds = and : characters. The test expects a split at the first = only,
		// so everything after PREF= stays the value, with the attributes after the semicolon
		// removed.
		NameValuePair[] headers = new NameValuePair[] { 
			new NameValuePair("Set-Cookie", "PREF=ID=228c2d0d785b4be1:TM=1033489644:LM=1033489644:S=MKr_hGVmtxmCFjza; expires=Sun, 17-Jan-2038 19:14:07 GMT; path=/; domain=.google.com")
		};
		Cookie[] cookies = CookieCutter.parse(new URL("http://www.google.com/"), headers);
		Assert.assertEquals("number of cookies", 1, cookies.length);
		Assert.assertEquals("cookie 0 name", "PREF", cookies[0].getName());
		Assert.assertEquals("cookie 0 value", "ID=228c2d0d785b4be1:TM=1033489644:LM=1033489644:S=MKr_hGVmtxmCFjza", cookies[0].getValue());
		Assert.assertEquals("cookie 0 domain", ".google.com", cookies[0].getDomain());
		Assert.assertEquals("cookie 0 path", "/", cookies[0].getPath());
	}
	
	public void testRillySimpleHeaders() throws Exception {
		NameValuePair[] headers = new NameValuePair[] { 
			new NameValuePair("Set-Cookie", "name=value")
		};
		// A bare name=value with no attributes. The test expects a null domain, the source URL
		// kept as given, and the path /, matching that URL.
		Cookie[] cookies = CookieCutter.parse(new URL("http://localhost/"), headers);
		Assert.assertEquals("number of cookies", 1, cookies.length);
		Assert.assertEquals("cookie 0 name", "name", cookies[0].getName());
		Assert.assertEquals("cookie 0 value", "value", cookies[0].getValue());
		Assert.assertNull("cookie 0 domain", cookies[0].getDomain());
		Assert.assertEquals("cookie 0 url", "http://localhost/", cookies[0].getUrl().toExternalForm());
		Assert.assertEquals("cookie 0 path", "/", cookies[0].getPath());
	}
    
    
}
