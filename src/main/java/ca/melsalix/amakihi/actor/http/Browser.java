/*
 * Operations a script actor drives on a browser: open a URL, then follow a link or submit a form
 * found in the current window, each returning a performance measure; added headers and a tag name
 * shape later requests. VirtualBrowser implements it.
 */
package ca.melsalix.amakihi.actor.http;

import ca.melsalix.amakihi.util.performance.PerformanceMeasure;

import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public interface Browser {
    
    public PerformanceMeasure submitForm(Element element) throws IOException, SAXException, 
        UnsupportedHttpResponseCodeException, 
        FindException;
    
    public void setTagName(String tagName);
    
    public void addHeader(String name, String value);
    
    public PerformanceMeasure followLink(Element element) throws IOException, SAXException, 
        UnsupportedHttpResponseCodeException,
        FindException;
    
    public Window getCurrentWindow(); 
    
    public PerformanceMeasure open(String urlAsString) throws IOException, UnsupportedHttpResponseCodeException;
}
