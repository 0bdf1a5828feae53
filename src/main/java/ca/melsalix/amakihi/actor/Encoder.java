/*
 * Contract for turning an arbitrary object into a DOM Document.
 */
package ca.melsalix.amakihi.actor;

import org.w3c.dom.Document;

public interface Encoder {
public Document encode(Object object);
}
