/*
 * STAND-IN for the DB2 app driver and its SAMPLE database, which can't be had here. Test code
 * only (stubs/ is on the test classpath, never in the jar). Each DB2 database name gets one
 * in-memory H2 database, kept while the JVM lives; the first connection to it creates schema
 * DB2ADMIN and table STAFF with a few rows. All other work is handed on to H2.
 */
package COM.ibm.db2.jdbc.app;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public class DB2Driver implements Driver {
    private static final String PREFIX = "jdbc:db2:";
    private static final Set created = new HashSet();
    private static final Object[][] STAFF = {
        { 10, "Sanders", 20, "Mgr", 7, "98000.00", null },
        { 20, "Smith", 20, "Sales", 4, "61000.50", "900.00" },
        { 30, "Stone", 38, "Clerk", 2, "42000.00", "110.25" },
        { 40, "Lee", 38, "Mgr", 9, "91000.75", null },
        { 50, "Garcia", 15, "Sales", 6, "70500.00", "1200.00" },
    };

    private final Driver h2 = new org.h2.Driver();

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String name = url.substring(PREFIX.length());
        Connection connection = h2.connect("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", info);
        synchronized (created) {
            if (created.add(name)) {
                createSample(connection);
            }
        }
        return connection;
    }

    private void createSample(Connection connection) throws SQLException {
        connection.createStatement().execute("CREATE SCHEMA DB2ADMIN");
        connection.createStatement().execute("CREATE TABLE DB2ADMIN.STAFF (ID SMALLINT NOT NULL, "
                + "NAME VARCHAR(9), DEPT SMALLINT, JOB CHAR(5), YEARS SMALLINT, "
                + "SALARY DECIMAL(7,2), COMM DECIMAL(7,2))");
        PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO DB2ADMIN.STAFF VALUES (?, ?, ?, ?, ?, ?, ?)");
        for (int row = 0; row < STAFF.length; row++) {
            for (int column = 0; column < STAFF[row].length; column++) {
                insert.setObject(column + 1, STAFF[row][column]);
            }
            insert.executeUpdate();
        }
        insert.close();
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return h2.getMajorVersion();
    }

    public int getMinorVersion() {
        return h2.getMinorVersion();
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return h2.getParentLogger();
    }
}
