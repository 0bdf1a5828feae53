package ca.melsalix.amakihi.actor.http;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Base class for areas and links that can be 
 * clicked to direct the browser to a new url.
 */
public abstract class HotSpot {
    
    protected URL url;
    
    protected Element element;
    
    public HotSpot(URL url, Element element) {
        this.url = url;
        this.element = element;
    }

    /**
     * Return a human-readable description of this hotspot that
     * can be used to identify it in a script. 
     */
    public abstract String describe();
    
    
    public String getHref() {
        return element.getAttribute("href");
    }
    
    
    public URL getFullyQualifiedURL() throws MalformedURLException {
        if (getHref().startsWith("http:")) { // Fully-qualified URL 
            return new URL(getHref());
        } else if (getHref().startsWith("https:")) {
            return new URL(getHref());
        } else {
            return new URL(this.url, getHref()); // Partial URL
        }
    }
}
