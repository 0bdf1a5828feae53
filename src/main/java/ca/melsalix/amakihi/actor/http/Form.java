/*
 * Models an HTML form so that a scripted browser can fill it in and submit it. The constructor
 * walks the form element in document order and turns each input, select, textarea and button into
 * a Control that keeps the page's default name, id and value. In strict mode it refuses a repeated
 * name unless both controls are radio buttons. processInputData then reads a form written in the
 * script, matches each of its controls to this form's controls, and sets values, checks,
 * selections or the submitting button. getFormData finally gives the pairs of the successful
 * controls, while method, enctype and action say how and where to send them.
 */
package ca.melsalix.amakihi.actor.http;

import ca.melsalix.amakihi.util.http.NameFilePair;
import ca.melsalix.amakihi.util.http.NameValuePair;
import ca.melsalix.amakihi.util.http.Request;
import ca.melsalix.amakihi.util.xml.DOMUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An HTML form on a page: its controls, read in document order with the page's defaults, which a
 * script's input then fills in before the form data is sent.
 */
public class Form {

    /**
     * A named part of the form. Only successful controls are sent.
     */
    public static abstract class Control {
        /**
         * The source element; for controls read from script input, this is the element that is
         * matched and filled.
         */
        protected Element element;
        protected String name;
        protected String id;
        protected String value;

        protected Control(Element element) {
            this.element = element;
            // DOM getAttribute returns "" for a missing attribute, so name, id and value are never
            // null.
            this.name = element.getAttribute("name");
            this.id = element.getAttribute("id");
            this.value = element.getAttribute("value");
        }

        public String getName() {
            return name;
        }

        public boolean isSuccessful() {
            // An unnamed control is never sent.
            return name.length() > 0;
        }

        protected void addFormData(Vector formData) {
            formData.add(new NameValuePair(name, value));
        }
    }

    /**
     * Text, password, hidden and untyped inputs, and textareas.
     */
    public static class TextInputControl extends Control {
        public TextInputControl(Element element) {
            super(element);
            if ("textarea".equals(localName(element))) {
                // A textarea's value is its text content rather than a value attribute.
                this.value = DOMUtils.getTextValue(element);
            }
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A file input: its value is the path of the file to upload.
     */
    public static class FileInputControl extends Control {
        public FileInputControl(Element element) {
            super(element);
        }

        public boolean isSuccessful() {
            // An empty path sends nothing, so a file field left untouched is left out.
            return super.isSuccessful() && value.length() > 0;
        }

        protected void addFormData(Vector formData) {
            formData.add(new NameFilePair(name, value));
        }
    }

    public static class CheckboxControl extends Control {
        protected boolean checked;

        public CheckboxControl(Element element) {
            super(element);
            // Only the presence of the attribute counts, so checked="" still checks the box.
            this.checked = element.getAttributeNode("checked") != null;
            if (element.getAttributeNode("value") == null) {
                // A checked box with no value attribute sends "on"; an empty value attribute stays
                // empty.
                this.value = "on";
            }
        }

        public boolean isSuccessful() {
            return super.isSuccessful() && checked;
        }
    }

    /**
     * Radio buttons sharing a name form one group, in which one button at most is checked.
     */
    public static class RadioButtonControl extends CheckboxControl {
        public RadioButtonControl(Element element) {
            super(element);
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Submit and button inputs, and button elements. Only the button chosen to submit the form is
     * successful.
     */
    public static class ButtonControl extends Control {
        protected boolean chosen = false;

        public ButtonControl(Element element) {
            super(element);
            // A button element with no value attribute takes its trimmed text as its value, so
            // <button name="go">Send</button> sends go=Send when chosen.
            if ("button".equals(localName(element)) && element.getAttributeNode("value") == null) {
                this.value = DOMUtils.getTextValue(element, true).trim();
            }
        }

        public String getValue() {
            return value;
        }

        public boolean isSuccessful() {
            return super.isSuccessful() && chosen;
        }
    }

    public static class SelectMenuControl extends Control {
        private Vector optionValues = new Vector();
        private Vector optionTexts = new Vector();
        private Vector selections = new Vector();

        public SelectMenuControl(Element element) {
            super(element);
            // getElementsByTagName finds options at any depth, including options inside optgroups.
            NodeList options = element.getElementsByTagName("option");
            for (int i = 0; i < options.getLength(); i++) {
                Element option = (Element) options.item(i);
                String text = DOMUtils.getTextValue(option, true).trim();
                // An option with no value attribute uses its trimmed text, so <option>Red</option>
                // has the value "Red".
                String optionValue = option.getAttributeNode("value") == null ? text : option.getAttribute("value");
                optionValues.add(optionValue);
                optionTexts.add(text);
                if (option.getAttributeNode("selected") != null) {
                    // Every option marked selected is kept, so a page may preselect several.
                    selections.add(optionValue);
                }
            }
        }

        /**
         * The values of the selected options.
         */
        public String[] getSelections() {
            return (String[]) selections.toArray(new String[0]);
        }

        public boolean isSuccessful() {
            return super.isSuccessful() && selections.size() > 0;
        }

        protected void addFormData(Vector formData) {
            for (int i = 0; i < selections.size(); i++) {
                formData.add(new NameValuePair(name, (String) selections.get(i)));
            }
        }

        /**
         * Selects exactly the options given, each named by its value or its text.
         */
        protected void select(Element input) {
            // Clears the defaults first, so the script's options replace the page's selection. An
            // input with no options leaves nothing selected, and the select is then not sent.
            selections.clear();
            NodeList options = input.getElementsByTagName("option");
            for (int i = 0; i < options.getLength(); i++) {
                Element option = (Element) options.item(i);
                String wanted = option.getAttributeNode("value") == null
                        ? DOMUtils.getTextValue(option, true).trim() : option.getAttribute("value");
                // Looks up the value first and then the text. With an option value="r" whose text
                // is "Red", the input "Red" misses by value, then finds index 0 by text and
                // selects "r". indexOf returns the first hit, so duplicates resolve to the
                // earliest option.
                int index = optionValues.indexOf(wanted);
                if (index < 0) {
                    index = optionTexts.indexOf(wanted);
                }
                if (index < 0) {
                    throw new IllegalArgumentException("No option " + wanted + " in select " + name);
                }
                // The stored value is always the page option's value, never the text given by the
                // script.
                selections.add(optionValues.get(index));
            }
        }
    }

    private URL pageUrl;
    private Element form;
    private boolean strict;
    /**
     * Holds the controls in document order; in non-strict mode processInputData may append
     * controls that the page lacks.
     */
    private Vector controls = new Vector();
    /**
     * The single button chosen to submit the form, set by fill.
     */
    private ButtonControl chosenButton = null;

    /**
     * When strict, a name shared by controls that are not one radio group is an
     * IllegalArgumentException, and so is script input naming a control the form lacks.
     */
    public Form(URL pageUrl, Element form, boolean strict) {
        this.pageUrl = pageUrl;
        this.form = form;
        this.strict = strict;
        Vector found = new Vector();
        collectControls(form, found);
        Hashtable names = new Hashtable();
        for (int i = 0; i < found.size(); i++) {
            Control control = (Control) found.get(i);
            Control other = (Control) names.get(control.getName());
            // Radio buttons may share a name. In strict mode any other repeat of a name already
            // seen fails, such as two text inputs named "q", or a checkbox after a radio of the
            // same name.
            if (strict && other != null && !(other instanceof RadioButtonControl && control instanceof RadioButtonControl)) {
                throw new IllegalArgumentException("More than one control is named " + control.getName());
            }
            // Unnamed controls are never recorded, so any number of them pass the check even in
            // strict mode.
            if (control.getName().length() > 0) {
                names.put(control.getName(), control);
            }
            controls.add(control);
        }
    }

    /**
     * Gathers the controls beneath parent, in document order.
     */
    private static void collectControls(Element parent, Vector found) {
        // Visits only element children, so text and comments are skipped.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Control control = createControl((Element) node);
                if (control != null) {
                    found.add(control);
                } else {
                    // Descends into elements that are not controls but never into a control, so
                    // content nested inside a select or button is not read as a separate control.
                    collectControls((Element) node, found);
                }
            }
        }
    }

    /**
     * The control an element stands for, or null for an element that is no control.
     */
    private static Control createControl(Element element) {
        String tag = localName(element);
        // Compares the type in lower case, so TYPE="Submit" counts as submit. A missing type gives
        // "" and falls through to a text input.
        String type = element.getAttribute("type").toLowerCase();
        if ("select".equals(tag)) {
            return new SelectMenuControl(element);
        } else if ("textarea".equals(tag)) {
            return new TextInputControl(element);
        } else if ("button".equals(tag)) {
            return new ButtonControl(element);
        } else if (!"input".equals(tag) || "reset".equals(type) || "image".equals(type)) {
            return null;
        } else if ("radio".equals(type)) {
            return new RadioButtonControl(element);
        } else if ("checkbox".equals(type)) {
            return new CheckboxControl(element);
        } else if ("submit".equals(type) || "button".equals(type)) {
            return new ButtonControl(element);
        } else if ("file".equals(type)) {
            return new FileInputControl(element);
        }
        // Every remaining input type, including hidden, password and unknown types, is treated as
        // text.
        return new TextInputControl(element);
    }

    private static String localName(Node node) {
        // Nodes built without namespaces have a null local name, so the node name is used instead.
        return node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
    }

    public Control[] getControls() {
        return (Control[]) controls.toArray(new Control[0]);
    }

    /**
     * Fills the controls from the one form held by the input element. Each of its controls names
     * a control of this form by name, or else by id; a button may also be named by its text.
     */
    public void processInputData(Element input) {
        // Reads only the first form under the input element. With no form, item(0) is null and
        // collectControls throws a NullPointerException.
        Element inputForm = (Element) input.getElementsByTagName("form").item(0);
        Vector given = new Vector();
        // Parses the script's form by the same rules as the page, so its elements become Controls
        // too; only their elements are used afterwards.
        collectControls(inputForm, given);
        for (int i = 0; i < given.size(); i++) {
            Control control = (Control) given.get(i);
            Vector matches = findControls(control.element);
            if (matches.isEmpty()) {
                if (strict) {
                    throw new IllegalArgumentException("The form has no control for " + nameOf(control.element));
                }
                // In non-strict mode the script's own control joins the form and is sent like the
                // others, for example a hidden field that the page does not have.
                controls.add(control);
                matches.add(control);
            }
            fill(control.element, matches);
        }
    }

    private Vector findControls(Element element) {
        String name = element.getAttribute("name");
        String id = element.getAttribute("id");
        boolean button = "button".equals(localName(element));
        // For a button element, the text to match is its value attribute, or else its trimmed
        // text.
        String text = button ? new ButtonControl(element).getValue() : null;
        Vector matches = new Vector();
        for (int i = 0; i < controls.size(); i++) {
            Control control = (Control) controls.get(i);
            // The name is used when given, then the id. Only a button element with neither falls
            // back to its text, so <button>Send</button> matches a page button whose value is
            // "Send". Any other element with no name and no id matches nothing.
            if (name.length() > 0 ? name.equals(control.name)
                    : id.length() > 0 ? id.equals(control.id)
                    : button && control instanceof ButtonControl && control.value.equals(text)) {
                matches.add(control);
            }
        }
        return matches;
    }

    private void fill(Element element, Vector matches) {
        // The first match in document order is the default target.
        Control control = (Control) matches.get(0);
        boolean hasValue = element.getAttributeNode("value") != null;
        if (control instanceof ButtonControl) {
            // Among buttons sharing a name, the earliest whose value equals the script's text is
            // chosen, because the backward loop overwrites as it goes. If none is equal, the first
            // match stays. For <button name="go" /> the text is "", which equals the value of a
            // page submit that has no value attribute.
            String text = new ButtonControl(element).getValue();
            for (int i = matches.size() - 1; i >= 0; i--) {
                if (text.equals(((Control) matches.get(i)).value)) {
                    control = (Control) matches.get(i);
                }
            }
            // Naming the same button twice is allowed; naming a second, different button fails.
            if (chosenButton != null && chosenButton != control) {
                throw new IllegalArgumentException("Only one button can submit the form: " + nameOf(element));
            }
            chosenButton = (ButtonControl) control;
            chosenButton.chosen = true;
        } else if (control instanceof CheckboxControl) {
            // With a value, the script picks the box or radio whose value equals it. For example,
            // value="b" in a group a, b, c picks the second button; a value that matches none
            // fails.
            if (hasValue) {
                control = null;
                for (int i = 0; control == null && i < matches.size(); i++) {
                    if (element.getAttribute("value").equals(((Control) matches.get(i)).value)) {
                        control = (Control) matches.get(i);
                    }
                }
            } else if (matches.size() > 1) {
                control = null;
            }
            if (control == null) {
                throw new IllegalArgumentException("No single control matches " + nameOf(element));
            }
            // Checking a radio first clears every radio of the same name, which keeps at most one
            // checked per group. A checkbox is checked without changing any other control.
            for (int i = 0; control instanceof RadioButtonControl && i < controls.size(); i++) {
                if (controls.get(i) instanceof RadioButtonControl && control.name.equals(((Control) controls.get(i)).name)) {
                    ((RadioButtonControl) controls.get(i)).checked = false;
                }
            }
            ((CheckboxControl) control).checked = true;
        } else if (control instanceof SelectMenuControl) {
            ((SelectMenuControl) control).select(element);
        } else {
            // A textarea in the script supplies its text; any other element supplies its value
            // attribute, or "" when it is absent. Only the first match is set.
            control.value = "textarea".equals(localName(element)) ? DOMUtils.getTextValue(element) : element.getAttribute("value");
        }
    }

    private static String nameOf(Element element) {
        // Used only in error messages; an element with neither attribute gives "".
        String name = element.getAttribute("name");
        return name.length() > 0 ? name : element.getAttribute("id");
    }

    /**
     * One pair for each successful control, in document order; a select gives one per selection.
     */
    public NameValuePair[] getFormData() {
        // Each control decides its own success: it must be named, and also checked, chosen, given
        // a non-empty path or holding at least one selection, according to its type.
        Vector formData = new Vector();
        for (int i = 0; i < controls.size(); i++) {
            Control control = (Control) controls.get(i);
            if (control.isSuccessful()) {
                control.addFormData(formData);
            }
        }
        return (NameValuePair[]) formData.toArray(new NameValuePair[0]);
    }

    public Request.Method getMethod() {
        // Any method other than post, including none at all, means GET.
        return "post".equalsIgnoreCase(form.getAttribute("method")) ? Request.POST : Request.GET;
    }

    public String getEncodingType() {
        // This is "" when the form gives no enctype.
        return form.getAttribute("enctype");
    }

    public URL getFullyQualifiedURL() throws MalformedURLException {
        return new URL(pageUrl, form.getAttribute("action"));
    }

    /**
     * A short name for the performance log: the form's name, id or action.
     */
    public String describe() {
        // Falls back to the id and then the action, so the result is "" when all three are
        // missing.
        if (form.getAttribute("name").length() > 0) {
            return form.getAttribute("name");
        }
        return form.getAttribute("id").length() > 0 ? form.getAttribute("id") : form.getAttribute("action");
    }
}
