/*
 * Base for actors that configure themselves from their definition: initialize records the tag
 * name, then has PropertiesManager fill this object from the definition's property elements.
 * Subclasses only implement performAction.
 */
package ca.melsalix.amakihi.actor;

import ca.melsalix.amakihi.util.property.InitializeFromPropertiesException;
import ca.melsalix.amakihi.util.property.PropertiesManager;

import java.util.Properties;

public abstract class BaseActor implements Actor {

private String tagName = null;

public abstract void performAction(Script.Action action) throws ActionException;

public void initialize(Script.ActorDefinition actorDefinition, String tagName) throws IllegalStateException {
    this.tagName = tagName;
    
    Properties props = actorDefinition.getProperties();
    try {
        PropertiesManager.getInstance().initializeBeanFrom(this, props);
    } catch (InitializeFromPropertiesException e) {
        // A property-setting failure reaches the caller as an IllegalArgumentException carrying
        // the original exception's text.
        throw new IllegalArgumentException(e.toString());
    }
}

public String getTagName() {
    return tagName;
}

public void setTagName(String tagName) {
    this.tagName = tagName;
}
}
