/*
 * Exercises the shared ActorFactory singleton. A type name is registered against a class name and
 * an actor is created from it. The other tests check the failures for a missing class, a class
 * that is not an Actor, and an unregistered name. Because the instance is shared, each test that
 * adds a type removes it in finally, so no registration leaks into later tests.
 */
package ca.melsalix.amakihi.actor.tests;

import ca.melsalix.amakihi.actor.Actor;
import ca.melsalix.amakihi.actor.ActorFactory;
import ca.melsalix.amakihi.actor.ActorFactoryException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class TestActorFactory extends TestCase {
    private final static Class thisClass = ca.melsalix.amakihi.actor.tests.TestActorFactory.class;

    public TestActorFactory(String name) {
        super(name);
    }

    public static void main(String[] args) {
        start(new String[]{ thisClass.getName() });
    }

    public static Test suite() {
        return new TestSuite(thisClass);
    }

    public static void start(String[] args) {
        TestRunner runner= new TestRunner();
        runner.setLoading(false);
        runner.start(args);
    }

    public void testGood() throws Exception {
        ActorFactory factory = ActorFactory.getInstance();
        try {
            factory.addType("test", MockActor.class.getName());
            Actor actor = factory.create("test", null, "aTagName");
            assertTrue("class", actor instanceof MockActor);
        } finally {
            factory.removeType("test");
        }
    }

    public void testClassNotFound() throws Exception {
        ActorFactory factory = ActorFactory.getInstance();
        try {
            // This class name is meant to be absent from the classpath, so creation should fail
            // while loading it.
            factory.addType("bogus", "ca.melsalix.amakihi.actor.tests.BogusActor");
            factory.create("bogus", null, "aTagName");
            fail("expected an ActorFactoryException");
        } catch (ActorFactoryException e) {
            // OK
        } finally {
            factory.removeType("bogus");
        }
    }

    public void testInvalidClass() throws Exception {
        ActorFactory factory = ActorFactory.getInstance();
        try {
            // String loads fine but does not implement Actor, so creation should fail after the
            // class is found.
            factory.addType("bogus", "java.lang.String");
            factory.create("bogus", null, "aTagName");
            fail("expected an ActorFactoryException");
        } catch (ActorFactoryException e) {
            // OK
        } finally {
            factory.removeType("bogus");
        }
    }

    public void testUnknownType() throws Exception {
        ActorFactory factory = ActorFactory.getInstance();
        try {
            // Relies on "unknown" never being registered in the shared factory.
            factory.create("unknown", null, "aTagName");
            fail("expected an ActorFactoryException");
        } catch (ActorFactoryException e) {
            // OK
        }
    }
}
