/*
 * Runs script actions against a Browser, by default a VirtualBrowser: performAction sends the
 * request the action names, validates whichever window became current against the expected output,
 * and turns every failure into an ActionException. initialize must run first, since it adds
 * configured headers, sets browser properties and sets the tag each request's measure carries.
 */
package ca.melsalix.amakihi.actor.http;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.Actor;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.util.performance.PerformanceMeasure;
import ca.melsalix.amakihi.util.property.InitializeFromPropertiesException;
import ca.melsalix.amakihi.util.property.PropertiesManager;
import ca.melsalix.amakihi.util.xml.DOMUtils;
import ca.melsalix.amakihi.util.xml.XMLRenderer;
import ca.melsalix.amakihi.validator.ResponseValidationStrategy;
import ca.melsalix.amakihi.validator.ValidationException;
import ca.melsalix.amakihi.validator.ValidatorFactory;
import ca.melsalix.amakihi.validator.ValidatorFactoryException;

import java.io.IOException;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class WebBrowserActor implements Actor {

    private Browser browser;

    /**
     * Creates a new WebBrowser to simplify testing
     * of web based applications using functional test scripts.
     */
    public WebBrowserActor() {
        this(new VirtualBrowser());
    }

    /**
     * Rejecting null here means later calls never need to check the browser.
     */
    public WebBrowserActor(Browser browser) {
        if (browser == null) {
            throw new IllegalArgumentException("Cannot construct a WebBrowser with a null argument");
        }
        this.browser = browser;
    }

    public void performAction(Script.Action action) throws ActionException {

        PerformanceMeasure performanceMeasure = null;
        try {
            String methodName = action.getMethodName();
            // Only GET and open are matched ignoring case; submitForm and followLink must match
            // exactly, so followlink is reported as unsupported.
            if ("GET".equalsIgnoreCase(methodName) || "open".equalsIgnoreCase(methodName)) {
                String url = DOMUtils.getTextValue(action.getInput());
                performanceMeasure = browser.open(url);
            } else if ("submitForm".equals(methodName)) {
                performanceMeasure = browser.submitForm(action.getInput());
            } else if ("followLink".equals(methodName)) {
                performanceMeasure = browser.followLink(action.getInput());
            } else {
                throw new ActionException(new StringBuffer("Unsupported action method: ").append(methodName).toString());
            }

            if (performanceMeasure == null) {
                throw new ActionException("Performance measure shouldn't be null");
            }

            // Now that the request has been submitted, its time to determine if the requested document
            // is what we expected.
            try {
                // A returned measure is logged once: here on success, or with a reason by
                // logAndThrowActionException.
                processWindowByType(browser.getCurrentWindow(), performanceMeasure, action);
                performanceMeasure.log();
            } catch (ValidationException e) {
                // Log the current document in the exception message...
                Window window = browser.getCurrentWindow();
                // For an XMLWindow the rendered page goes into the ActionException so the failing
                // document can be inspected; other windows pass null.
                logAndThrowActionException(
                        e.toString(), 
                        (window instanceof XMLWindow) ? XMLRenderer.render(((XMLWindow) window).getDocument()) : null,
                        performanceMeasure,
                        "ActionException");
            }
        } catch (FindException e) {
            // When the browser call itself fails, as for a FindException while locating a form or
            // link, performanceMeasure is still null and nothing is logged here; a failure inside
            // the timed request was already logged by HttpRequestMeasurer.
            logAndThrowActionException(
                    e.toString(), 
                    null,
                    performanceMeasure,
                    "FindException");
        } catch (IOException e) {
            logAndThrowActionException(
                    e.toString(), 
                    null,
                    performanceMeasure,
                    "IOException");
        } catch (UnsupportedHttpResponseCodeException e) {
            logAndThrowActionException(
                    e.toString(), 
                    null,
                    performanceMeasure,
                    "UnsupportedHttpResponseCodeException");
        } catch (ValidatorFactoryException e) {
            logAndThrowActionException(
                    e.toString(), 
                    null,
                    performanceMeasure,
                    "ValidatorFactoryException");
        } catch (SAXException e) {
            logAndThrowActionException(
                    e.toString(), 
                    null,
                    performanceMeasure,
                    "SAXException");
        } catch (RuntimeException e) {
            // This also covers the IllegalStateException for a current window that is not an XHTML
            // window and the IllegalArgumentException for a non-unique form or hot spot.
            logAndThrowActionException(
                    e.toString(), 
                    null,
                    performanceMeasure,
                    "RuntimeException");
        }
    }

    /**
     * Windows of any other type are left unvalidated and count as success. The frameset test comes
     * first so a frameset window always goes to per-frame processing, even if it would also pass
     * the XMLWindow test.
     */
    protected void processWindowByType(Window window, PerformanceMeasure performanceMeasure, Script.Action action) 
            throws IOException, ValidatorFactoryException, SAXException, ValidationException {
        // Windows that represent xml or xhtml content are validated
        // against the action's output element.
        if (window instanceof XHTMLFramesetWindow) {
            processXHTMLFramesetWindow((XHTMLFramesetWindow)window, performanceMeasure, action);
        } else if (window instanceof XMLWindow) {
            processXMLWindow((XMLWindow)window, performanceMeasure, action);
        } else if (window instanceof DialogWindow) {
            // The dialog window represents a binary download.
            processDialogWindow((DialogWindow)window, performanceMeasure, action);
        } 
    }

    protected void processDialogWindow(DialogWindow dialog, PerformanceMeasure performanceMeasure, Script.Action action)
            throws IOException, ValidatorFactoryException, SAXException {
        // getAttribute yields an empty string when saveAsFile is absent, so the download is
        // discarded; otherwise it is saved, and the finally block disposes the dialog even if
        // saving fails.
        String fileName = action.getOutput().getAttribute("saveAsFile");
        if ("".equals(fileName)) {
            dialog.dispose();
        } else {
            try {
                dialog.saveAsFile(fileName);
            } finally {
                dialog.dispose();
            }
        }
    }

    protected void processXMLWindow(XMLWindow xmlWindow, PerformanceMeasure performanceMeasure, Script.Action action)
            throws IOException, ValidatorFactoryException, SAXException, ValidationException {
        
        Document currentPage = xmlWindow.getDocument();
        
        // Now perform validation and comparisons of this document
        String format = action.getOutputFormat();
        String rules = action.getOutputRules();
        // The validator is chosen by the action's output format and rules, then compares the
        // page's root element with the expected output element.
        ResponseValidationStrategy validator = ValidatorFactory.getInstance().create(format, rules);
        validator.validate(currentPage.getDocumentElement(), action.getOutput());
    }

    /**
     * A frameset passes if at least one frame validates; each frame goes back through
     * processWindowByType, so nested framesets and download frames are handled too. With three
     * frames where only the second validates, validationMatches ends at 1 and nothing is thrown.
     */
    protected void processXHTMLFramesetWindow(
            XHTMLFramesetWindow window, PerformanceMeasure performanceMeasure, Script.Action action)
            throws IOException, ValidatorFactoryException, SAXException, ValidationException {
        
        // getFrames throws SAXException if the frameset page could not be parsed, which reaches
        // performAction as a SAXException.
        Window frames[] = window.getFrames();
        int validationMatches = 0;
        ValidationException lastException = null;
        // TODO: we should also indicate that two or more frames
        // matched at the same time as this will indicate a problem
        // in the test script setup.
        int length = (frames == null) ? 0 : frames.length;
        for (int i = 0; i < length; i++) {
            try {
                processWindowByType(frames[i], performanceMeasure, action);
                validationMatches++;
            } catch (ValidationException e) {
                lastException = e; // remember this for a possible throw
            }
        }
        // With no frames there is no failure to rethrow, so a fresh ValidationException is raised.
        if (validationMatches == 0) {
            // None matched; so throw
            throw lastException != null ? lastException : new ValidationException("The frameset has no frames");
        }
    }

    /**
     * Only element children named property directly under the first httpHeaders element are used,
     * each adding a name and value header through the browser.
     */
    public void initialize(Script.ActorDefinition definition, String fullTagName) {
        
        Element element = definition.getElement();
        Element headers = DOMUtils.getFirstElementByLocalName(element, "httpHeaders");
        if (headers != null) {
            for (Node child = headers.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (Element.ELEMENT_NODE == child.getNodeType() && "property".equals(child.getLocalName())) {
                    Element property = (Element)child;
                    this.browser.addHeader(
                        property.getAttribute("name"),
                        property.getAttribute("value"));
                }
            }
        }
        
        Properties properties = definition.getProperties();
        try {
            // A failure to apply the properties to the browser becomes an
            // IllegalArgumentException.
            PropertiesManager.getInstance().initializeBeanFrom(browser, properties);
        } catch (InitializeFromPropertiesException e) {
            throw new IllegalArgumentException(e.toString());
        }
        // VirtualBrowser passes this tag to each HttpRequestMeasurer it creates, so only requests
        // made after this call carry it.
        browser.setTagName(fullTagName);
    }

    /**
     * Always throws; the measure is null when the browser call failed before returning, and then
     * nothing is logged here.
     */
    private void logAndThrowActionException(String exceptionMessage, String actionOutput, 
            PerformanceMeasure performanceMeasure, String logErrorReason) throws ActionException {
        ActionException actionException = new ActionException(exceptionMessage, actionOutput);
        if (performanceMeasure != null) {
            performanceMeasure.log(logErrorReason, actionException);
        }
        throw actionException;
    }
}
