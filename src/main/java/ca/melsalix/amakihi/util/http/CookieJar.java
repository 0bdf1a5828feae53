/*
 * Stores cookies received from servers and builds the Cookie request header for a URL from them.
 * addCookie files each cookie in a Hashtable under a Key made of its domain, path and name, so a
 * later cookie with the same three values replaces the earlier one. createHeader first asks
 * guessServerCookieVersion for a version, then joins every stored cookie that isApplicableTo the
 * URL.
 */
package ca.melsalix.amakihi.util.http;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CookieJar is a collection of Cookie objects which should be sent to the server
 * on each connection.
 * 
 */

public class CookieJar {
    /**
     * This table just allows us to find the collection of Cookies which are
     * relevant to (i.e. should be returned to) a given server or URL.
     */
    protected Hashtable cookies = new Hashtable();

    /**
     * The Key provides the index into the CookieJar collection.
     */
    class Key {
        private String name;

        private String path;

        private String domain;

        Key(String domain, String path, String name) {
            super();
            this.domain = domain;
            this.path = path;
            this.name = name;
        }

        public boolean equals(Object that) {
            if (this.getClass() == that.getClass()) {
                return equals((Key) that);
            } else {
                return false;
            }
        }

        /**
         * Compares name, path and domain, treating two nulls as equal and a null against a
         * non-null as different.
         */
        public boolean equals(Key that) {
            if (this.name == null && that.name != null) {
                return false;
            } else if (this.name != null && !this.name.equals(that.name)) {
                return false;
            }
            if (this.path == null && that.path != null) {
                return false;
            } else if (this.path != null && !this.path.equals(that.path)) {
                return false;
            }
            if (this.domain == null && that.domain != null) {
                return false;
            } else if (this.domain != null && !this.domain.equals(that.domain)) {
                return false;
            }
            return true;
        }

        /**
         * XOR of the three field hashes; swapped or equal fields can share a hash, which only
         * affects bucket spread since equals still compares each field.
         */
        public int hashCode() {
            int code = 0;
            code ^= this.name == null ? 0 : this.name.hashCode();
            code ^= this.path == null ? 0 : this.path.hashCode();
            code ^= this.domain == null ? 0 : this.domain.hashCode();
            return code;
        }

        public String toString() {
            return "key [" + this.domain + "," + this.path + "," + this.name + "]";
        }
    }

    public void addCookie(Cookie cookie) {
        if (cookie == null) {
            throw new IllegalArgumentException("Can't put a null cookie into the cookie jar.");
        }
        Key key = new Key(cookie.getDomain(), cookie.getPath(), cookie.getName());
        cookies.put(key, cookie);
    }

    /**
     * Cookies are joined by "; " in Hashtable order, which is not defined. When a version is
     * known, $Version comes before the first cookie, and each cookie is followed by its $Path and
     * $Domain when set: version "1" and cookie a=b with path "/" give "$Version=1; a=b; $Path=/".
     * With no version only pairs such as "a=b; c=d" appear. Returns null if no cookie applies.
     */
    public NameValuePair createHeader(URL url) {
        StringBuffer buf = new StringBuffer();
        String version = guessServerCookieVersion(url);

        Enumeration cookieEnum = cookies.elements();
        while (cookieEnum.hasMoreElements()) {
            Cookie cookie = (Cookie) cookieEnum.nextElement();
            if (!cookie.isApplicableTo(url))
                continue;
            int len = buf.length();
            if (len > 0) {
                buf.append("; ");
            } else if (version != null) {
                buf.append("$Version=").append(version).append("; ");
            }
            buf.append(cookie.getName()).append("=").append(cookie.getValue());
            if (cookie.getPath() != null && version != null) {
                buf.append("; $Path=").append(cookie.getPath());
            }
            if (cookie.getDomain() != null && version != null) {
                buf.append("; $Domain=").append(cookie.getDomain());
            }
        }
        if (buf.length() > 0) {
            return new NameValuePair("Cookie", buf.toString());
        }
        return null;
    }

    /**
     * Returns the non-null version of the first applicable cookie the enumeration reaches, or null
     * when none of them has one.
     */
    protected String guessServerCookieVersion(URL url) {
        Enumeration cookieEnum = cookies.elements();
        String latestVersion = null;
        while (cookieEnum.hasMoreElements()) {
            Cookie cookie = (Cookie) cookieEnum.nextElement();
            if (!cookie.isApplicableTo(url))
                continue;
            if (latestVersion == null && cookie.getVersion() != null) {
                latestVersion = cookie.getVersion();
            }
        }
        return latestVersion;
    }
}
