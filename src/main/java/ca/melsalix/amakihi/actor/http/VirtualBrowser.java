package ca.melsalix.amakihi.actor.http;

import ca.melsalix.amakihi.util.http.HttpClient;
import ca.melsalix.amakihi.util.http.HttpClientImpl;
import ca.melsalix.amakihi.util.http.NameValuePair;
import ca.melsalix.amakihi.util.http.Request;
import ca.melsalix.amakihi.util.http.Response;
import ca.melsalix.amakihi.util.performance.PerformanceMeasure;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * VirtualBrowser implements a simple web browser. 
 */
public class VirtualBrowser implements Browser {

    /**
     * Three-valued outcome of isMatchOnAttributes. The constructor is private, so only the three
     * constants below exist and results can be compared by identity.
     */
    static class Result {
        String condition;

        private Result(String condition) {
            this.condition = condition;
        }
    }
    
    final static Result RESULT_MATCHED = new Result("matched");
    final static Result RESULT_UNMATCHED = new Result("unmatched");
    final static Result RESULT_UNSPECIFIED = new Result("unspecified");

    private HttpClient client;
    /**
     * These flags have getter and setter pairs, and the actor hands its properties to
     * PropertiesManager.initializeBeanFrom with this browser.
     */
    private boolean downloadResources = false;
    private boolean formHandlingStrict = true;
    private boolean framesSupport = false;
    private String tagName;
    /**
     * Window history. Each successful navigation appends to it, and the last entry is the current
     * window. A failed request appends nothing, so the previous page stays current.
     */
    private Vector windows = new Vector();
    
    public VirtualBrowser() {
        this(new HttpClientImpl());
    }

    public VirtualBrowser(HttpClient client) {
        this.client = client;
    }

    /**
     * Submit a form using the provided {@link Element input}
     * and the {@link Form form} corresponding to the element.
     * The form to match will be searched for within the current
     * {@link Window window} as returned by {@link #getCurrentWindow()}.
     *
     * @param input {@link Element Element} containing the information required to 
     * identify the form on the page 
     * 
     * @return a {@link PerformanceMeasure measure}
     * @throws IOException
     * @throws UnsupportedHttpResponseCodeException
     * @throws SAXException
     * @throws FindException
     */        
    public PerformanceMeasure submitForm(Element input)
        throws IOException, UnsupportedHttpResponseCodeException, SAXException, FindException {

        XHTMLWindow window = null;
        try {
            // getCurrentWindow throws NoSuchElementException if nothing has been opened yet. An
            // XML or dialog window fails the cast instead.
            window = (XHTMLWindow)getCurrentWindow();
        } catch (ClassCastException e) {
            throw new IllegalStateException("The current window is not an XHTML window");            
        }
        // The form is looked up before the measurer starts, so search time is not measured and a
        // FindException escapes with no measure.
        final Form form = window.findForm(input);
        // This is a final copy so the anonymous measurer below can capture it.
        final Element element = input;
        HttpRequestMeasurer measurer = new HttpRequestMeasurer(
                tagName, 
                new StringBuffer("submitForm(").append(form.describe()).append(")").toString()) {
            protected void performHttpRequest() throws IOException, UnsupportedHttpResponseCodeException {
                VirtualBrowser.this.submitForm(form, element);
            }
        };
        return measurer.executeAndMeasureRequest();
    }

    protected void submitForm(Form form, Element element) throws IOException, UnsupportedHttpResponseCodeException {
        
        NameValuePair[] additionalHeaders;
        // If encodingType is not set by form server assumes
        // x-www-form-urlencoded; otherwise, use the encoding type supplied
        String encodingType = form.getEncodingType();
        // Content-Type is added only for a non-blank enctype, and otherwise only the Referer is
        // sent here.
        if (encodingType != null && encodingType.trim().length() != 0) {
            additionalHeaders = new NameValuePair [] {
                new NameValuePair("Referer", getCurrentWindow().getUrl().toExternalForm()),
                new NameValuePair("Content-Type",encodingType)
            };
        } else {
            additionalHeaders = new NameValuePair [] {
                new NameValuePair("Referer", getCurrentWindow().getUrl().toExternalForm())
            };
        }
        URL url = form.getFullyQualifiedURL();
        
        // The script's input is applied to the form before its data is read for sending.
        form.processInputData(element);
        Response response = send(
                url, 
                form.getMethod(), 
                form.getFormData(),
                additionalHeaders);
            
        // This line is not reached if the send fails, so the current window is unchanged on error.
        this.windows.add(processResponse(url, response));
    }

    /**
     * Follow a html link or area.
     * <p/>
     * The link to follow will be matched using a populated {@link Element input element}.
     * The {@link HotSpot hotspot} matching the input will be searched for on
     * the current fragment. The new URL will subsequently be browsed
     * and a new window created to represent the URL.
     *
     * @param input the fragment describing the link to follow
     * @return a performance measure indicating how this
     * operation behaved
     * @throws IOException
     * @throws UnsupportedHttpResponseCodeException
     * @throws SAXException
     * @throws FindException
     */
    public PerformanceMeasure followLink(Element input)
        throws IOException, SAXException, UnsupportedHttpResponseCodeException, FindException {

        XHTMLWindow window = null;
        try {
            window = (XHTMLWindow)getCurrentWindow();
        } catch (ClassCastException e) {
            throw new IllegalStateException("The current window is not an XHTML window");            
        }
        HotSpot hotspot = window.findHotSpot(input);
        // URL and Referer are fixed before timing starts, while the current window is still the
        // page holding the link.
        final URL url = hotspot.getFullyQualifiedURL();
        final String referer = getCurrentWindow().getUrl().toExternalForm();
        
        HttpRequestMeasurer measurer = new HttpRequestMeasurer(
                tagName, 
                new StringBuffer("followLink(").append(hotspot.describe()).append(")").toString()) {
            protected void performHttpRequest() throws IOException, UnsupportedHttpResponseCodeException {
                VirtualBrowser.this.followLink(url, referer);
            }
        };
        return measurer.executeAndMeasureRequest();
    }

    /**
     * Links are always fetched with GET and no parameters.
     */
    protected void followLink(URL url, String referer) throws IOException, UnsupportedHttpResponseCodeException {
        Response response = send(
            url, 
            Request.GET,
            null, 
            new NameValuePair [] {new NameValuePair("Referer", referer)});
        
        this.windows.add(processResponse(url, response));
    }


    /**
     * Compare two attributes on two elements. The expected
     * attribute to match is on the <code>inputElement</code> identified
     * by attributeName. If the attribute is not defined then the
     * result is {@link #RESULT_UNSPECIFIED}. If the two elements share
     * equivalent values for the specified attribute then we have a
     * {@link #RESULT_MATCHED} condition. Any other result is
     * {@link #RESULT_UNMATCHED}.
     *
     * @param inputElement the input element that is expected to
     * match the potentialMatch for the attribute
     * @param potentialMatch the potential element that may
     * match the inputElement
     * @param attributeName the attribute whose value must match
     * between the two elements in order for the elements to be
     * considered a match.
     * @return either {@link #RESULT_MATCHED}, {@link #RESULT_UNSPECIFIED}, or {@link #RESULT_UNMATCHED}
     */
    protected static Result isMatchOnAttributes(Element inputElement,
        Element potentialMatch, String attributeName) {
        // getAttributeNode can tell an absent attribute from one set to "", which getAttribute
        // cannot. An input without the attribute gives UNSPECIFIED, even though the candidate's
        // value would read as "".
        if (inputElement.getAttributeNode(attributeName) == null) {
            return RESULT_UNSPECIFIED;
        }
        // A candidate lacking the attribute reads as "", so it matches only an input whose value
        // is "".
        if (inputElement.getAttribute(attributeName).equals(potentialMatch.getAttribute(attributeName))) {
            return RESULT_MATCHED;
        }
        return RESULT_UNMATCHED;
    }

    public void addHeader(String name, String value) {
        this.client.addStandardHeader(new NameValuePair(name, value));
    }
    
    /**
     * Open to access a given URL. This method is used to access
     * the first page used for the test.
     * @param urlAsString - must be in a fully qualifiedForm
     * @throws IOException
     * @throws UnsupportedHttpResponseCodeException
     */
    public PerformanceMeasure open(final String urlAsString) throws IOException, UnsupportedHttpResponseCodeException {
        HttpRequestMeasurer measurer = new HttpRequestMeasurer(
                tagName, 
                new StringBuffer("open(").append(urlAsString).append(")").toString()) {
            protected void performHttpRequest() throws IOException, UnsupportedHttpResponseCodeException {
                // Opening sends no Referer. A relative URL makes get throw MalformedURLException,
                // which is measured and logged as an IOException.
                VirtualBrowser.this.windows.add(VirtualBrowser.this.get(urlAsString, null));
            }
        };
        return measurer.executeAndMeasureRequest();
    }

    /**
     * Perform http GET operation using the provided args.
     * Depending upon the status of the request and the 
     * desired behaviour of this web browser the appropriate
     * handling will be put in play.
     */
    protected Window get(String urlAsString, URL referer) 
            throws IOException, UnsupportedHttpResponseCodeException {
        // urlAsString must be absolute, since new URL throws MalformedURLException otherwise. A
        // null referer sends no extra headers.
        URL url = new URL(urlAsString);
        Response response = send(
            url,
            Request.GET, 
            null,
            referer == null ? null : new NameValuePair [] {new NameValuePair("Referer", referer.toExternalForm())});
        
        return processResponse(url, response);
    }

    /**
     * Process the response from http request based upon the type
     * of response code. A successful request outcome will be treated
     * based upon the content type of the response. A number of codes
     * require that the request be sent again using the url that 
     * accompanied the response code.
     */
    protected Window processResponse(URL url, Response response) throws IOException, UnsupportedHttpResponseCodeException {
        Window window = null;
        // Only 200 yields a window, and 301, 302 and 303 are followed. Every other status,
        // including other 2xx codes, 304 and 307, throws UnsupportedHttpResponseCodeException.
        if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
            String contentType = response.getHeaderValue("Content-Type");
            if (contentType == null) {
                // A missing Content-Type is treated as HTML. Parameters are cut at the first ';',
                // e.g. "text/html; charset=UTF-8" becomes "text/html".
                contentType = "text/html";
            } else if (contentType.indexOf(";") >= 0) {
                contentType = contentType.substring(0, contentType.indexOf(";"));
            }
            contentType = contentType.trim();
            
            if ("text/html".equalsIgnoreCase(contentType)) { 
                // The lowercased copy is used only to look for a frameset. Windows are built from
                // response.getInputStream().
                String contents = response.getStreamDataAsString().toLowerCase(); 
                // Framesets are detected only when framesSupport is on, and only by "<frameset>"
                // or "<frameset " in the body. Otherwise the page becomes a plain XHTMLWindow.
                if (framesSupport && (contents.indexOf("<frameset>") >= 0 || contents.indexOf("<frameset ") >= 0)) { 
                    window = new XHTMLFramesetWindow(this, url, contentType, response.getInputStream());                
                } else {
                    window = new XHTMLWindow(this, url, contentType, response.getInputStream());                
                }
            } else if ("image/svg+xml".equalsIgnoreCase(contentType)) {
                window = new XMLWindow(this, url, contentType, response.getInputStream());                
            } else {
                // Assume that the stream contains a binary file that should be downloaded.
                // Such as when a pdf is requested.
                String contentDisposition = response.getHeaderValue("Content-Disposition");
                // Every other type, including other XML types, becomes a DialogWindow.
                window = new DialogWindow(this, url, contentType, response.getInputStream(), contentDisposition);                
            }
        } else if (HttpURLConnection.HTTP_MOVED_PERM == response.getResponseCode() || 
            HttpURLConnection.HTTP_MOVED_TEMP == response.getResponseCode() ||
            HttpURLConnection.HTTP_SEE_OTHER == response.getResponseCode()){
            
            // The redirect is fetched with GET whatever the original method was, with the old URL
            // as Referer. Chains recurse through get, and only the final window is returned, not
            // the ones in between.
            String redirect = getRedirectUrlString(response.getHeaderValue("Location"), url);
            window = get(redirect, url); 
        } else {
            throw new UnsupportedHttpResponseCodeException(response.getResponseCode());
        }
        return window;
    }
    
    protected String getRedirectUrlString(String location, URL requestedUrl) throws IOException {
        // A relative location is resolved against the requested url.
        String result = new URL(requestedUrl, location).toExternalForm();

        int requestedPort = requestedUrl.getPort();
        String requestedProtocol = requestedUrl.getProtocol();
        
        URL redirectUrl = new URL(result);
        int redirectPort = redirectUrl.getPort();
        
        // Ensure that the redirect does not switch the port when the requested url defines a port and 
        // the protocol of the requested and redirect protocol are the same.
        // If requested port > 0 and redirect port < 0 we are switching to the standard port on the redirect
        // in all likelihood this is not what the programmer is intending; most likely the programmer is
        // using a redirect that does not contain a server port in the url. 
        if (requestedPort > 0 && redirectPort < 0 && requestedProtocol.equals(redirectUrl.getProtocol())) {
            
            // Build the new url adding the requested port    
            StringBuffer buffer = new StringBuffer(requestedProtocol);
            buffer.append("://");
            // The host is not compared, so the port is copied onto any host. User info and the
            // fragment are dropped, and an empty path leaves no trailing slash.
            buffer.append(redirectUrl.getHost());
            buffer.append(":");
            buffer.append(requestedPort);
            buffer.append(redirectUrl.getPath());
            String query = redirectUrl.getQuery();
            if (query != null && query.length() > 0) {
                buffer.append("?");
                buffer.append(query);
            }

            result = buffer.toString();

        } 
        return result;
    }

    protected Response send(URL url, 
                            Request.Method method, 
                            NameValuePair[] parameters,
                            NameValuePair[] additionalHeaders)
        throws IOException {            

        Request request = client.createRequest(
            additionalHeaders,
            url, 
            method,
            parameters);
        return client.send(request);
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean getDownloadResources() {
        return downloadResources;
    }

    public void setDownloadResources(boolean downloadResources) {
        this.downloadResources = downloadResources;
    }

    protected void removeWindow(Window window) {
        this.windows.remove(window);
    }

    public Window getCurrentWindow() {
        // lastElement throws NoSuchElementException when no window exists, and the null check
        // below only catches a null entry.
        Window window = (Window)windows.lastElement();
        if (window == null) {
            throw new IllegalStateException("The current window should not be null");
        }
        return window;
    }

    public boolean isFormHandlingStrict() {
        return formHandlingStrict;
    }

    public void setFormHandlingStrict(boolean formHandlingStrict) {
        this.formHandlingStrict = formHandlingStrict;
    }

    public boolean isFramesSupport() {
        return framesSupport;
    }

    public void setFramesSupport(boolean framesSupport) {
        this.framesSupport = framesSupport;
    }
}
