/*
 * Represents a frameset page: the superclass parses the page, then the constructor fetches every
 * frame element's src through the browser and keeps the resulting windows in document order.
 * findForm and findHotSpot search each XHTML frame and accept only a single match across all
 * frames. A parse failure while loading frames is not thrown from the constructor but stored and
 * rethrown by getFrames.
 */
package ca.melsalix.amakihi.actor.http;

import ca.melsalix.amakihi.util.xml.XMLRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XHTMLFramesetWindow extends XHTMLWindow { 
    private Vector frames = new Vector(); 
    /**
     * Non-null only when the page failed to parse, in which case frames stays empty.
     */
    private String saxExceptionMessage; 

    public XHTMLFramesetWindow(VirtualBrowser browser, URL url, String contentType, InputStream inputStream) 
            throws IOException, UnsupportedHttpResponseCodeException { 
        super(browser, url, contentType, inputStream); 
        loadFrames(); 
    } 
    
    protected void loadFrames() throws IOException, UnsupportedHttpResponseCodeException { 
        try { 
            Document document = getDocument(); 
            
            NodeList frames = document.getElementsByTagName("frame"); 
            int length = (frames == null) ? 0 : frames.getLength();
            for (int i = 0; i < length; i++) { 
                Element element = (Element)frames.item(i); 
                String source = element.getAttribute("src"); 
                URL url = new URL(getUrl(), source); 
                // The frameset URL is sent as Referer, get follows redirects, and the returned
                // window is kept only here, not added to the browser's window list. An unhandled
                // status code aborts construction.
                Window window = getBrowser().get(url.toExternalForm(), getUrl());
                this.frames.add(window); 
            } 
        } catch (SAXException e) { 
            this.saxExceptionMessage = e.getMessage(); 
        } 
    } 

    public Window[] getFrames() throws SAXException { 
        if (this.saxExceptionMessage != null) {
            throw new SAXException(this.saxExceptionMessage);
        } else {
            // Returns a new array on each call, in the order the frame elements appeared.
            return (Window[])this.frames.toArray(new Window[]{});
        }
    } 

    public Form findForm(Element input) throws SAXException, IOException, FindException { 
        // Find the form that matches and return it.
        // If two are found then this is considered to be an error; only form
        // that's is unique should be accepted.
        Form form = null;
        for (Iterator i = this.frames.iterator(); i.hasNext();) { 
            Window window = (Window)i.next(); 
            if (window instanceof XHTMLWindow) { 
                // A FindException from one frame means no match there and is ignored; non-XHTML
                // frames are not searched.
                try { 
                    Form temp = ((XHTMLWindow)window).findForm(input);
                    if ((temp != null) && (form != null)) {
                        // A match in a second frame is rejected as ambiguous with an
                        // IllegalArgumentException rather than a FindException.
                        throw new IllegalArgumentException("The form specified isn't unique");
                    }
                    form = temp;
                } catch (FindException e) {} 
            } 
        } 
        if (form != null) { 
            return form; 
        } else { 
            // The message includes the rendered input so the missing form can be identified.
            throw new FindException(new StringBuffer("None of the current frames contain a match for form: ")
                .append(XMLRenderer.render(input)).toString()); 
        } 
    } 
    
    public HotSpot findHotSpot(Element input) throws SAXException, IOException, FindException { 
        // Find the hot spot that matches and return it.
        // If two are found then this is considered to be an error; only a hot spot
        // that is unique should be accepted.
        HotSpot hotSpot = null;
        for (Iterator i = this.frames.iterator(); i.hasNext();) { 
            Window window = (Window)i.next(); 
            if (window instanceof XHTMLWindow) { 
                try { 
                    HotSpot temp = ((XHTMLWindow)window).findHotSpot(input);
                    // Same uniqueness rule as findForm: two frames matching the same input is an
                    // error.
                    if ((temp != null) && (hotSpot != null)) {
                        throw new IllegalArgumentException("The hotSpot specified isn't unique");
                    }
                    hotSpot = temp;
                } catch (FindException e) {} 
            } 
        } 
        if (hotSpot != null) { 
            return hotSpot; 
        } else { 
            throw new FindException(new StringBuffer("None of the current frames contain a match for: ")
                .append(XMLRenderer.render(input)).toString()); 
        } 
    } 
}
