/*
 * Runs SQL against a database for script actions. performAction picks executeQuery or
 * executeUpdate by the action's method name. Each of those opens its own connection through
 * getConnection, which uses the driver, url, userid and password properties, and closes it when
 * done. Query results become a resultSet/row/column XML document, which a validator chosen from
 * the action's output format and rules then checks. Updates instead compare the affected-row count
 * with a number given in the expected output.
 */
package ca.melsalix.amakihi.actor.jdbc;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.BaseActor;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.util.xml.DOMUtils;
import ca.melsalix.amakihi.util.xml.DocumentFactory;
import ca.melsalix.amakihi.validator.ResponseValidationStrategy;
import ca.melsalix.amakihi.validator.ValidationException;
import ca.melsalix.amakihi.validator.ValidatorFactory;
import ca.melsalix.amakihi.validator.ValidatorFactoryException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * An implementation of the JDBC actor. 
 */
public class JDBCActor extends BaseActor {

	/**
	 * These are the connection properties, and getConnection refuses to connect while any of the
	 * four is null.
	 */
	public String driver;
	public String url;
	public String userid;
	public String password;


	/** Dispatches the action to the declared method named by the action. */
	public void performAction(Script.Action action) throws ActionException {
		String methodName = action.getMethodName();
		try {
			// getDeclaredMethod on the runtime class matches only a method declared on that exact
			// class with a single Script.Action parameter. Protected methods such as executeQuery
			// are found, while inherited ones are not.
			Method method = this.getClass().getDeclaredMethod(methodName, new Class[] { Script.Action.class } );
			if (method == null) {
				throw new ActionException("Unsuported method: [" + methodName + "]");
			}
			method.invoke( this, new Object[] { action } );

		} catch (NoSuchMethodException e) {
		    throw new ActionException(e.toString());
		} catch (IllegalAccessException e) {
			throw new ActionException(e.toString());
		} catch (IllegalArgumentException e) {
			throw new ActionException(e.toString());
		} catch (InvocationTargetException e) {
			Throwable target = e.getTargetException();
			// An ActionException thrown by the target is rethrown unchanged, so its message (for
			// example a failed count check) reaches the caller instead of being wrapped.
			if (target instanceof ActionException) {
				throw (ActionException)target;
			}
			throw new ActionException(e.toString());
		}
	}

	protected void executeQuery(Script.Action action) 
			throws ActionException {
		String inputText = DOMUtils.getTextValue(action.getInput());
		try {
			Connection connection = getConnection();
			Document actualResponseDoc = null;
			try {
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(inputText);

				DocumentFactory documentFactory = new DocumentFactory();
				documentFactory.setValidating(false);
				// The document built here looks like <resultSet><row number="1"><column
				// label="NAME" number="2">Sanders</column></row></resultSet>.
				actualResponseDoc = documentFactory.createDocumentWithRoot("resultSet");
				Element rowElement = null, columnElement = null;
				Element actualResponseElem = actualResponseDoc.getDocumentElement();

				int rowNumber = 0;
				Text columnValue;
				ResultSetMetaData metaData = resultSet.getMetaData();
				while (resultSet.next()) {
					rowElement = actualResponseDoc.createElement("row");
					// Rows are numbered from 1 in result order.
					rowElement.setAttribute("number", String.valueOf(++rowNumber));
					actualResponseElem.appendChild(rowElement);
					int numberOfColumns = metaData.getColumnCount();
					for (int columnNumber = 1; columnNumber <= numberOfColumns; columnNumber++) {
						String columnLabel = metaData.getColumnLabel(columnNumber);
						String fieldValue = resultSet.getString(columnNumber);
						// SQL NULL values produce no column element at all, so a row whose columns
						// are all null appears as an empty row element.
						if (fieldValue != null) {
							columnElement = actualResponseDoc.createElement("column");
							columnElement.setAttribute("label", columnLabel);
							columnElement.setAttribute("number", String.valueOf(columnNumber));
							columnValue = actualResponseDoc.createTextNode(fieldValue);
							columnElement.appendChild(columnValue);
							rowElement.appendChild(columnElement);
						}
					}
				}
			} finally {
				// The connection is closed before validation because the document is already
				// complete. If the query throws, the SQLException goes straight to the catch below
				// and validation never runs.
				connection.close();
			}

			String outputFormat = action.getOutputFormat();
			String outputRules = action.getOutputRules();
			// The output element's format and rules pick the validation strategy, which is given
			// the built document together with the expected output element.
			ResponseValidationStrategy strategy = ValidatorFactory.getInstance().create(outputFormat, outputRules);
			strategy.validate(actualResponseDoc.getDocumentElement(), action.getOutput());
		} catch (SQLException e) {
			throw new ActionException(e.toString());
		} catch (ValidatorFactoryException e) {
			throw new ActionException(e.toString());
		} catch (ValidationException e) {
			throw new ActionException(e.toString());
		}
	}


	protected void executeUpdate( Script.Action action )
	throws ActionException {
		String inputText = DOMUtils.getTextValue(action.getInput());
		String outputText = DOMUtils.getTextValue(action.getOutput());
		try {
			Connection connection = getConnection();
			try {
				Statement statement = connection.createStatement();
				int count = statement.executeUpdate(inputText);

				// A blank expected output skips the count check entirely; surrounding whitespace is
				// ignored.
				if (outputText != null && outputText.trim().length() > 0) {
					try {
						// Example: expected output " 3 " with three rows changed passes, and "0"
						// with one row changed fails on the count. "none" fails as not a number.
						int expectedUpdateCount = Integer.parseInt(outputText.trim());
						if (expectedUpdateCount != count) {
							throw new ActionException("We expected \"" + expectedUpdateCount 
									+ "\" updates, but had \"" + count + "\" updates");
						}
					} catch (NumberFormatException e) {
						throw new ActionException("We expected the output value, \"" + outputText + "\", to be a number");
					}
				}
			} finally {
				connection.close();
			}

		} catch (SQLException e) {
			throw new ActionException(e.toString());
		}
	}

	protected Connection getConnection()
	throws SQLException, ActionException {

		// The checks run in the order driver, userid, password, url, so only the first missing
		// property is reported.
		if (driver == null) {
			throw new ActionException("Driver attribute must be set!");
		}
		if (userid == null) {
			throw new ActionException("User Id attribute must be set!");
		}
		if (password == null) {
			throw new ActionException("Password attribute must be set!");
		}
		if (url == null) {
			throw new ActionException("Url attribute must be set!");
		}
		try {
			// The driver class is instantiated directly and asked to connect, instead of being
			// looked up through DriverManager.
			Driver jdbcDriver = (Driver)Class.forName(driver).newInstance();
			Properties properties = new Properties();
			properties.put("user", userid);
			properties.put("password", password);
			Connection connection = jdbcDriver.connect(url, properties);
			// Driver.connect returns null when the driver does not handle the url, and that is
			// turned into an error here.
			if (connection == null) {
				throw new ActionException("JDBC driver " + driver + " does not accept the url " + url);
			}
			// Each call opens a new connection, which the caller owns and must close.
			return connection;
		} catch (ClassNotFoundException e) {
			throw new ActionException("Class Not Found: JDBC driver " + driver + " could not be loaded");
		} catch (IllegalAccessException e) {
			throw new ActionException("Illegal Access: JDBC driver " + driver + " could not be loaded");
		} catch (InstantiationException e) {
			throw new ActionException("Instantiation Exception: JDBC driver " + driver + " could not be loaded");
		}
	}

	//
	//  Setters and Getters
	//
	public String getDriver() {
		return driver;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	
}
