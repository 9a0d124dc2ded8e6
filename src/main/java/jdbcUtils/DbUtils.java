package jdbcUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens connections to the autotests database; the FailedTests table is described in
 * resources/sql/FailedTests.sql.
 */
public class DbUtils {
    private static final String DRIVER = "com.mysql.cj.jdbc.Driver";
    private static final String URL = "jdbc:mysql://localhost:3306/autotests";
    private static final String USER = "autotest";
    private static final String PASSWORD = "PASSWORD_PLACEHOLDER";

    /**
     * Each call opens a new connection; the caller closes it.
     */
    @SuppressWarnings("deprecation")
    public static Connection getConnection() throws IllegalAccessException, InstantiationException, ClassNotFoundException, SQLException {
        Class.forName(DRIVER).newInstance();
        return DriverManager.getConnection(URL, USER, PASSWORD);
    }
}
