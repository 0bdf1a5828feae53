/*
 * Turns Set-Cookie and Set-Cookie2 header values into Cookie objects for the requested URL. The
 * public parse picks the standard from each header name and passes the value to the protected
 * parse. That method scans the value token by token into one cookie and its attributes, then adds
 * the cookie to the shared list only when it has no domain or domainMatches accepts the request
 * host.
 */
package ca.melsalix.amakihi.util.http;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CookieCutter {
    public final static int IETF_RFC2109 = 0;
    public final static int IETF_RFC2965 = 1;

    public static Cookie[] parse(URL url, NameValuePair[] headers) {
        List list = new ArrayList();
        int max = headers == null ? 0 : headers.length;
        for (int i = 0; i < max; i++) {
            if ("set-cookie".equalsIgnoreCase(headers[i].getName())) {
                parse(list, url, headers[i].getValue(), IETF_RFC2109);
            } else if ("set-cookie2".equalsIgnoreCase(headers[i].getName())) {
                parse(list, url, headers[i].getValue(), IETF_RFC2965);
            }
        }
        return (Cookie[]) list.toArray(new Cookie[0]);
    }

    protected static void parse(List list, URL requestedURL, String setCookieString, int ietfStandard) {
        Cookie currentCookie = null;

        String currentName = null;
        String currentValue = null;

        boolean quoted = false;
        // The delimiters ; " and = come back as tokens, and the extra ; makes the last pair get
        // applied like the others. For example "a=b; path=/" gives cookie a with value b, then the
        // name " path" (trimmed only when compared) with value "/" is applied as the path.
        StringTokenizer tokenizer = new StringTokenizer(setCookieString + ";", ";\"=", true);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // A quote toggles quoted mode and is kept in the value, so ; and = inside quotes
            // become part of the value.
            if ("\"".equals(token)) {
                quoted = !quoted;
                if (currentValue == null) {
                    currentValue = token;
                } else {
                    currentValue = currentValue + token;
                }
            } else if (";".equals(token) && !quoted && currentCookie == null) {
                currentCookie = new Cookie(requestedURL, currentName, currentValue);
                currentName = null;
                currentValue = null;
            } else if (";".equals(token) && !quoted) {
                if (currentName != null) {
                    if ("comment".equalsIgnoreCase(currentName.trim())) {
                        currentCookie.setComment(currentValue);
                    } else if ("commenturl".equalsIgnoreCase(currentName.trim()) && ietfStandard == IETF_RFC2965) {
                        currentCookie.setCommentURL(currentValue);
                    } else if ("domain".equalsIgnoreCase(currentName.trim())) {
                        currentCookie.setDomain(currentValue);
                    } else if ("expires".equalsIgnoreCase(currentName.trim()) && ietfStandard == IETF_RFC2109) {
                        currentCookie.setExpires(currentValue);
                    } else if ("max-age".equalsIgnoreCase(currentName.trim())) {
                        currentCookie.setMaxAge(currentValue);
                    } else if ("path".equalsIgnoreCase(currentName.trim())) {
                        currentCookie.setPath(currentValue);
                    } else if ("port".equalsIgnoreCase(currentName.trim()) && ietfStandard == IETF_RFC2965) {
                        currentCookie.setPort(currentValue);
                    } else if ("version".equalsIgnoreCase(currentName.trim())) {
                        currentCookie.setVersion(currentValue);
                    } else if ("$version".equalsIgnoreCase(currentName.trim()) && ietfStandard == IETF_RFC2965) {
                        currentCookie.setVersion(currentValue);
                    }
                }
                currentName = null;
                currentValue = null;
            } else if ("=".equals(token) && !quoted && currentName == null) {
                currentName = currentValue;
                currentValue = null;
            } else {
                if (currentValue == null) {
                    currentValue = token;
                } else {
                    currentValue = currentValue + token;
                }
            }
        }
        if (currentCookie != null) {
            String domain = currentCookie.getDomain();
            if (domain == null || domainMatches(requestedURL.getHost(), domain)) {
                list.add(currentCookie);
            }
        }
    }

    static boolean domainMatches(String host, String domain) {
        String h = host.toLowerCase();
        String d = domain.trim().toLowerCase();
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.length() == 0) {
            return false;
        }
        if (h.equals(d)) {
            return true;
        }
        return d.indexOf('.') > 0 && h.endsWith("." + d);
    }
}
