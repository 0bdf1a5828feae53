/*
 * Maps actor type names to implementation class names and builds actors by reflection. One shared
 * instance loads the mapping once from a factory.properties resource beside this class. addType
 * and removeType edit that shared map at run time, so a change affects every later create call.
 * create looks up the class, builds it with its no-argument constructor and initializes it before
 * returning it.
 */
package ca.melsalix.amakihi.actor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ActorFactory {
/**
 * Created eagerly when the class loads, so the properties file is read only once.
 */
private static ActorFactory instance = new ActorFactory();
private Properties properties = new Properties();

private ActorFactory() {
    try {
        // A relative resource name resolves against this class's package.
        InputStream inputStream = getClass().getResourceAsStream("factory.properties");
        // With no resource the map stays empty, and every create fails until addType registers a
        // type.
        if (inputStream == null) {
            return;
        }
        try {
            properties.load(inputStream);
        } finally {
            inputStream.close();
        }
    } catch (IOException e) {
        // OK, we're just going to use an empty properties object
    }
}

public static ActorFactory getInstance() {
    return instance;
}

public Actor create(String type, Script.ActorDefinition actorDefinition, String tagName) throws ActorFactoryException {
    if (type == null) throw new IllegalArgumentException("Actor type cannot be null.");

    // Example: an entry foo=pkg.FooActor makes create("foo", ...) load pkg.FooActor; an unknown
    // type gets an ActorFactoryException.
    String actorClassName = properties.getProperty(type);
    if (actorClassName==null) throw new ActorFactoryException("Cannot create an actor of type: "+type);

    try {
        Class actorClass = Class.forName(actorClassName);
        // Needs an accessible no-argument constructor; the cast throws ClassCastException when the
        // class does not implement Actor.
        Actor actor = (Actor) actorClass.newInstance();
        // Exceptions thrown by initialize are not caught here and reach the caller unchanged.
        actor.initialize(actorDefinition, tagName);
        return actor;
    } catch (ClassNotFoundException e) {
        throw new ActorFactoryException(e.toString());
    } catch (ClassCastException e) {
        throw new ActorFactoryException(e.toString());
    } catch (IllegalAccessException e) {
        throw new ActorFactoryException(e.toString());
    } catch (InstantiationException e) {
        throw new ActorFactoryException(e.toString());
    }
}

/**
 * Replaces any earlier mapping for the same type.
 */
public void addType(String type, String implementationClass) {
    properties.put(type, implementationClass);
}

public void removeType(String type) {
    properties.remove(type);
}
}
