/*
 * Snapshots the SWT widget tree under the display's active shell into a DOM document whose root is
 * "contents". run() builds a new document and then walks the tree depth-first. Each control that
 * passes the visibility filter becomes an element through writeControl, which picks a
 * type-specific writer or a generic reflective one. Children of composites are nested under a
 * "children" element. Every writer creates nodes from the shared document field, so run must
 * execute before any writer is used or getDocument returns anything. SWT getters must be called on
 * the display's thread, so run suits Display.syncExec.
 */
package ca.melsalix.amakihi.actor.swt;

import ca.melsalix.amakihi.util.xml.DocumentFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class ControlToXML implements Runnable {
	/**
	 * Set on each run and null until the first run; getDocument hands out this same instance.
	 */
	private Document document;
	private Display display;
	/**
	 * When true, an invisible control is skipped together with its entire subtree.
	 */
	private boolean visibleFilter;

	/**
	 * Data key read only by writeDefaultControl, whose value becomes the controlId attribute; the
	 * type-specific writers never emit it.
	 */
	public static final String CONTROL_ID_KEY = "com.sdm.hw.id";

	/**
	 * Defaults to skipping invisible controls.
	 */
	public ControlToXML(Display display) {
		this(display, true);
	}

	public ControlToXML(Display display, boolean visibleFilter) {
		this.display = display;
		this.visibleFilter = visibleFilter;
	}

	/**
	 * Each call discards the previous document. If no shell is active, getActiveShell returns
	 * null, traverse returns at once, and the document holds only an empty root.
	 */
	public void run() {
		document = new DocumentFactory().createDocumentWithRoot("contents");

		traverse(getDocument().getDocumentElement(), display.getActiveShell());
	}

	private void traverse(Element parentElement, Control control) {
	// SWT's isVisible also reports false when any ancestor is hidden, so filtering here prunes
	// whole hidden branches.
	if ( control == null  || ( visibleFilter && ! control.isVisible() ) ) {
	    return;
	}

	// Table, Combo, ToolBar, CTabFolder and Shell are also Composites, so their child controls are
	// walked below as well. For example, a tab's content control appears both in the tab state and
	// under "children".
	Element element = writeControl(control);
	parentElement.appendChild(element);
	if ( control  instanceof Composite ) {
		Composite composite = (Composite) control;

	    Control[] controls = composite.getChildren();
	    // The "children" element is attached after the loop even when every child was filtered
	    // out, so every written Composite carries one, possibly empty.
	    Element childrenElement = document.createElement("children");
	    for ( int i = 0; i < controls.length; i++ ) {
		    traverse(childrenElement, controls[i]);
	    }
	    element.appendChild(childrenElement);
		}

	}

	/**
	 * True only when every bit of the constant is present. For example, a style of SWT.CHECK |
	 * SWT.BORDER tested against SWT.CHECK gives true.
	 */
	private boolean isStyleSet(int styleMap, int styleConstant) {
		if ( (styleMap & styleConstant) == styleConstant )
			return true;
		return false;
	}

	/**
	 * Background, enabled, focus and visible for each tab are read from the tab's content control,
	 * not from the tab item, and are left out while the tab has no control.
	 */
	private Element writeCTabFolder(CTabFolder cTabFolder) {
		Element cTabFolderElement = document.createElement("cTabFolder");

		CTabItem[] cTabItems = cTabFolder.getItems();
		Element cTabItemsElement = document.createElement("tabs");
		cTabItemsElement.setAttribute("count", String.valueOf(cTabItems.length));

		for (int i=0; i<cTabItems.length; i++) {
			String selected = "false";
			Element tabElement = document.createElement("tab");
			tabElement.setAttribute("index", String.valueOf(i));
			Element titleElement = createTextElement("title", cTabItems[i].getText());
			// getSelectionIndex is -1 when no tab is selected, so no tab is marked selected.
			if ( i == cTabFolder.getSelectionIndex() )
				selected = "true";
    		Element selectedElement = createTextElement("selected", selected);
    		if (cTabItems[i].getControl() != null) {
    			addBackgroundColorElement(tabElement, cTabItems[i].getControl());
    			addEnabledElement(tabElement, cTabItems[i].getControl());
    			addHasFocusElement(tabElement, cTabItems[i].getControl());
    		}
    		tabElement.appendChild(selectedElement);
    		tabElement.appendChild(titleElement);
    		if (cTabItems[i].getControl() != null) {
    			addVisibleElement(tabElement, cTabItems[i].getControl());
    		}
    		cTabItemsElement.appendChild(tabElement);
		}
		cTabFolderElement.appendChild(cTabItemsElement);
		return cTabFolderElement;
	}

	private Element writeButton(Button button) {
		Element buttonElement = document.createElement("button");

		// SWT reports false for push buttons; the value is only meaningful for CHECK, RADIO and
		// TOGGLE styles.
		String selected = String.valueOf( button.getSelection() );
		String checkStyle = String.valueOf( isStyleSet(button.getStyle(), SWT.CHECK) );
		String radioStyle = String.valueOf( isStyleSet(button.getStyle(), SWT.RADIO) );

		Element textElement = createTextElement("text", button.getText());
		Element selectedElement = createTextElement("selected", selected);
		Element checkStyleElement = createTextElement("checkStyle", checkStyle);
		Element radioStyleElement = createTextElement("radioStyle", radioStyle);

		// Child elements are appended in alphabetical tag order. Moving these calls changes the
		// element order in the output.
		addBackgroundColorElement(buttonElement, button);

		buttonElement.appendChild(checkStyleElement);
		addEnabledElement(buttonElement, button);
		addHasFocusElement(buttonElement, button);
		buttonElement.appendChild(radioStyleElement);
		buttonElement.appendChild(selectedElement);
		buttonElement.appendChild(textElement);
		addVisibleElement(buttonElement, button);

		return buttonElement;
	}

	private Element writeCombo(Combo combo) {
		Element comboElement = document.createElement("combo");

		Element textElement = createTextElement("text", combo.getText());

		String listItems[] = combo.getItems();
		Element itemsElement = document.createElement("items");
		itemsElement.setAttribute("count", String.valueOf(listItems.length));

		for (int i=0; i<listItems.length; i++) {
			String selected = "false";
			Element itemElement = document.createElement("item");
			itemElement.setAttribute("index", String.valueOf(i));
			Element itemTextElement = createTextElement("text", listItems[i]);
			// The index is -1 when the shown text matches no list entry or nothing is selected.
			// Then no item is marked, while the "text" element still holds the typed text.
			if ( i == combo.getSelectionIndex() )
				selected = "true";
    		Element selectedElement = createTextElement("selected", selected);
    		itemElement.appendChild(selectedElement);
    		itemElement.appendChild(itemTextElement);
    		itemsElement.appendChild(itemElement);

		}
		addBackgroundColorElement(comboElement, combo);
		addEnabledElement(comboElement, combo);
		addHasFocusElement(comboElement, combo);
		comboElement.appendChild(itemsElement);
		comboElement.appendChild(textElement);
		addVisibleElement(comboElement, combo);

		return comboElement;
	}

	/**
	 * Returns null for a null menu so callers can skip it. Items with a cascade menu recurse,
	 * nesting the submenu inside its item element.
	 */
	private Element writeMenu(Menu menu) {
		Element menuElement = null;
		if ( menu == null )
			return menuElement;

		menuElement = document.createElement("menu");

		MenuItem menuItems[] = menu.getItems();

		for (int i=0; i<menuItems.length; i++) {
			MenuItem item = menuItems[i];
			Element menuItemElement = document.createElement("menuitem");
    		// The accelerator is SWT's int combination of modifier mask and key, written in
    		// decimal; it is 0 when none is set.
    		Element acceleratorElement = createTextElement("accelerator", String.valueOf(item.getAccelerator()));
    		Element enabledElement = createTextElement("enabled", String.valueOf(item.getEnabled()));
    		Element selectedElement = createTextElement("selected", String.valueOf(item.getSelection()));
    		Element textElement = createTextElement("text", item.getText());
    		
    		menuItemElement.appendChild(acceleratorElement);
    		menuItemElement.appendChild(enabledElement);
    		menuItemElement.appendChild(selectedElement);
    		menuItemElement.appendChild(textElement);

    		Element subMenu = writeMenu(item.getMenu());
    		if ( subMenu != null ) {
    			menuItemElement.appendChild(subMenu);
    		}

    		menuElement.appendChild(menuItemElement);
		}
		return menuElement;
	}

	private Element writeShell(Shell shell) {
		Element shellElement = document.createElement("shell");

		// A shell without a menu bar gets null back here and then has no "menu" child.
		Element menubarElement = writeMenu(shell.getMenuBar());

		addBackgroundColorElement(shellElement, shell);
		addEnabledElement(shellElement, shell);
		addHasFocusElement(shellElement, shell);
		if ( menubarElement != null )
			shellElement.appendChild(menubarElement);
		Element textElement = createTextElement("text", shell.getText());
		shellElement.appendChild(textElement);
		addVisibleElement(shellElement, shell);

		return shellElement;
	}

	private Element writeToolBar(ToolBar toolBar) {
		Element toolBarElement = document.createElement("toolBar");

		// Unlike the other writers, the tool items element is appended last, after "visible".
		ToolItem items[] = toolBar.getItems();

		Element toolItemsElement = document.createElement("toolItems");

		for (int i=0; i<items.length; i++) {
			ToolItem item = items[i];
			Element itemElement = document.createElement("toolItem");
    		itemElement.appendChild( createTextElement("enabled", String.valueOf(item.getEnabled()) ) );
    		itemElement.appendChild( createTextElement("selected", String.valueOf(item.getSelection()) ) );
    		itemElement.appendChild( createTextElement("text", item.getText()) );
    		itemElement.appendChild( createTextElement("toolTipText", item.getToolTipText()) );
    		toolItemsElement.appendChild(itemElement);
		}

		addBackgroundColorElement(toolBarElement, toolBar);
		addEnabledElement(toolBarElement, toolBar);
		addHasFocusElement(toolBarElement, toolBar);
		toolBarElement.appendChild(createTextElement("toolTipText", toolBar.getToolTipText()) );
		addVisibleElement(toolBarElement, toolBar);
		toolBarElement.appendChild(toolItemsElement);

		return toolBarElement;
	}

	private Element writeTable(Table table) {
		Element tableElement = document.createElement("table");

		// Columns, selection and items are read once up front, before the rows are written.
		TableColumn[] columns = table.getColumns();
		int selectedRows[] = table.getSelectionIndices();
		TableItem[] rows = table.getItems();

		Element rowsElement = document.createElement("rows");
		rowsElement.setAttribute("count", String.valueOf(rows.length));

		for ( int i = 0; rows != null && i < rows.length; i++ ) {
			TableItem row = rows[i];
			Element rowElement = document.createElement("row");
			rowElement.setAttribute("index", String.valueOf(i));

			Element cellsElement = document.createElement("cells");
    		// One cell per column. A table with no TableColumns therefore yields empty "cells"
    		// even when its rows show text.
    		for ( int j = 0; j < columns.length; j++ ) {
	    		Element cellElement = document.createElement("cell");
	    		Element nameElement = createTextElement("name", columns[j].getText());
	    		Element textElement = createTextElement("text", row.getText(j));
	    		cellElement.appendChild(nameElement);
	    		cellElement.appendChild(textElement);
	    		cellsElement.appendChild(cellElement);
    		}

   			String selected = "false";
   			// Linear scan per row, so the cost grows with rows times selected rows. For example,
   			// rows 0–9 with selection {2, 5} mark only rows 2 and 5.
   			for ( int j = 0; j < selectedRows.length; j++ ) {
	   			if ( i == selectedRows[j] ) {
	   				selected = "true";
	   				break;
	   			}
   			}

   			String focusRow = "false";
   			// Only the single row equal to getSelectionIndex is flagged; -1 flags none.
   			if ( i == table.getSelectionIndex() )
   				focusRow = "true";

			// Row children are appended in alphabetical tag order: background, cells, checked,
			// focusRow, grayed, selected.
			Element backgroundRowElement = createTextElement("background", row.getBackground().toString() );
			rowElement.appendChild(backgroundRowElement);
   			rowElement.appendChild(cellsElement);
			Element checkedRowElement = createTextElement("checked", String.valueOf(row.getChecked()));
   			rowElement.appendChild(checkedRowElement);
			Element focusRowElement = createTextElement("focusRow", focusRow );
			rowElement.appendChild(focusRowElement);
			Element grayedRowElement = createTextElement("grayed", String.valueOf(row.getGrayed()) );
			rowElement.appendChild(grayedRowElement);
    		Element selectedRowElement = createTextElement("selected", selected );
			rowElement.appendChild(selectedRowElement);

   			rowsElement.appendChild(rowElement);
		}
		// topIndex is the first row visible in the scrolled viewport.
		Element topIndexElement = createTextElement("topIndex", String.valueOf(table.getTopIndex()));

		addBackgroundColorElement(tableElement, table);
		addEnabledElement(tableElement, table);
		addHasFocusElement(tableElement, table);
		tableElement.appendChild(rowsElement);
		tableElement.appendChild(topIndexElement);
		addVisibleElement(tableElement, table);

		return tableElement;
	}

	/**
	 * Fallback for all control types without a dedicated writer. Control declares no getText, so
	 * it is looked up reflectively on the runtime class, e.g. Label or Text.
	 */
	private Element writeDefaultControl(Control control) {
		String text = null;
		Method method = null;
		try {
			// controls without a getText() method simply get no text
			method = control.getClass().getMethod( "getText");
			if ( method != null ) {
				Object result = method.invoke(control);
				if ( result != null )
					text = (String) result;
			}
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
			System.err.println("Failed to getText() for control of type: " + control.getClass() );
			e.printStackTrace(System.err);
		} catch (InvocationTargetException e) {
			System.err.println("Failed to getText() for control of type: " + control.getClass() );
			e.printStackTrace(System.err);
		}


		Element controlElement = null;
		try {
			// The tag derives from the runtime class name; on a DOMException the tag is logged and
			// the exception propagates to run.
			controlElement = document.createElement(getTagNameFor(control));
		} catch (DOMException e) {
			System.out.println("ERROR: creating element for control=" + control.getClass().getName() + " with tagName=" + getTagNameFor(control) );
			throw e;
		}
		// Only the default writer adds these two attributes.
		controlElement.setAttribute("controlId", (String)control.getData(CONTROL_ID_KEY));
		controlElement.setAttribute("package", control.getClass().getPackage().getName());

		addBackgroundColorElement(controlElement, control);
		addEnabledElement(controlElement, control);
		addHasFocusElement(controlElement, control);
		Element textElement = createTextElement("text", text);
		controlElement.appendChild(textElement);
		addVisibleElement(controlElement, control);

		return controlElement;

	}

	private String getTagNameFor(Control control) {
		return getTagNameFor(control.getClass().getName());
	}

	/**
	 * Keeps the part after the last dot, turns '$' into '_' and lowercases the first letter. For
	 * example, "org.eclipse.swt.widgets.Label" becomes "label" and "a.b.Outer$Inner" becomes
	 * "outer_Inner".
	 */
	public String getTagNameFor(String controlName) {
		String controlClassName = controlName.substring( controlName.lastIndexOf(".") + 1 );
		controlClassName = controlClassName.replace('$', '_');
		return controlClassName.substring(0,1).toLowerCase() + controlClassName.substring(1);
	}

	/**
	 * A subclass of a listed type, such as a custom Table subclass, uses the base type's writer.
	 * Any other control, including plain Composites, falls through to writeDefaultControl.
	 */
	private Element writeControl(Control control) {
	Element controlElement = null;

	if (control instanceof Table )
		controlElement = writeTable((Table)control);
	else if ( control instanceof Combo )
		controlElement = writeCombo((Combo)control);
	else if ( control instanceof Button )
		controlElement = writeButton((Button)control);
	else if ( control instanceof CTabFolder )
		controlElement = writeCTabFolder((CTabFolder)control);
	else if ( control instanceof Shell )
		controlElement = writeShell( (Shell) control);
	else if ( control instanceof ToolBar )
		controlElement = writeToolBar( (ToolBar) control);
	else {
		controlElement = writeDefaultControl(control);
	}
	return controlElement;
	}

	private void addBackgroundColorElement(Element element, Control control) {
		// String.valueOf writes "null" when getBackground returns null.
		Element backgroundColorElement = createTextElement("backgroundColor", String.valueOf(control.getBackground()) );
		element.appendChild(backgroundColorElement);
	}

	private void addEnabledElement(Element element, Control control) {
		Element enabledElement = createTextElement("enabled", String.valueOf( control.isEnabled()) );
		element.appendChild(enabledElement);
	}

	private void addHasFocusElement(Element element, Control control) {
		Element hasFocusElement = createTextElement("hasFocus", String.valueOf( control.isFocusControl()) );
		element.appendChild(hasFocusElement);
	}

	private void addVisibleElement(Element element, Control control) {
		Element visibleElement = createTextElement("visible", String.valueOf( control.isVisible()) );
		element.appendChild(visibleElement);
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * On a DOMException the tag and value are printed and null is returned instead of an element.
	 */
	private Element createTextElement(String tagName, String text) {
		Element result = null;
		try {
	    	result = document.createElement(tagName);
	    	Text valueText = document.createTextNode(text);
	    	result.appendChild(valueText);
		} catch (DOMException e) {
			System.out.println("TAGNAME=" + tagName + " VALUE=" + text);
		}
		return result;
	}
}
