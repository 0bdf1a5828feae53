package ca.melsalix.amakihi.actor.http;

import ca.melsalix.amakihi.util.xml.DOMUtils;

import java.net.URL;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Anchor extends HotSpot {

    public Anchor(URL url, Element element) {
        super(url, element);
    }
    
    /**
     * An anchor is identified in order by 
     *     1. Its text value
     *     2. Its id attribute
     *     3. Its name attribute
     *     4. For an image contained in the anchor
     *         4.1. The image's alt attribute
     *     5. The anchor href 
     */
    public String describe() {
        String result = null;
        String id = element.getAttribute("id");
        String name = element.getAttribute("name");
        String label = DOMUtils.getTextValue(element);
        
        // A whitespace-only label is skipped, but a usable label is returned untrimmed.
        if (label != null && label.trim().length() > 0) {
            result = label;
        } else if (!"".equals(id)) {
            result = id;
        } else if (!"".equals(name)) {
            result = name;
        } else {
            String imgAlt = "";
            NodeList list = element.getElementsByTagName("img");
            // The image's alt is used only when the anchor holds exactly one img; none or several
            // fall through to the href.
            if (list != null && list.getLength() == 1) { 
                Element img = (Element)list.item(0);
                imgAlt = img.getAttribute("alt");
            }
            if (!"".equals(imgAlt)) {
                result = imgAlt;
            } else {
               result = getHref();
            }
        }
        return result;
    }
}
