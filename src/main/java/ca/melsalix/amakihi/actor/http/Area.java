package ca.melsalix.amakihi.actor.http;

import java.net.URL;

import org.w3c.dom.Element;

public class Area extends HotSpot {

    public Area(URL url, Element element) {
        super(url, element);
    }
    
    /**
     * The area element is identified in order by
     *     1. Its alt attribute
     *     2. Its id attribute
     *     3. Its name attribute
     *     4. The area href 
     */
    public String describe() {
        String id = element.getAttribute("id");
        String name = element.getAttribute("name");
        String alt = element.getAttribute("alt");
        
        // A whitespace-only alt is skipped, but a usable alt is returned untrimmed. Missing id or
        // name attributes read as "".
        if (alt != null && alt.trim().length() > 0) {
            return alt;
        } else if (!"".equals(id)) {
            return id;
        } else if (!"".equals(name)) {
            return name;
        } else {
            // The href is "" when the area has none.
            return getHref();
        }
    }
}
