package core.listenters;

import static core.listenters.ListenerRun.HOLES;
import static core.listenters.ListenerRun.SPORT_ARENA;
import static core.listenters.ListenerRun.VISITORS;
import static org.testng.Assert.assertEquals;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jdbcUtils.DbUtils;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/** J13: failures written to the FailedTests table of MariaDB. */
public class DbResultWriterListenerTest {

    private static final String SUITE = "J13 " + System.currentTimeMillis();

    /** The listener keeps its rows after writing them: each run starts with none. */
    @BeforeMethod
    @AfterMethod(alwaysRun = true)
    public void clearFailedTests() throws Exception {
        Field list = DbResultWriterListener.class.getDeclaredField("failedTestList");
        list.setAccessible(true);
        ((List<?>) list.get(null)).clear();
        try (Connection conn = DbUtils.getConnection();
             PreparedStatement delete = conn.prepareStatement("DELETE FROM FailedTests WHERE suite = ?")) {
            delete.setString(1, SUITE);
            delete.executeUpdate();
        }
    }

    @Test
    public void oneRowPerAssertionFailureAtSuiteEnd() throws Exception {
        ListenerRun.run(SUITE, "J13 failures", SPORT_ARENA, new DbResultWriterListener());

        List<String> rows = new ArrayList<>();
        Set<Long> launches = new HashSet<>();
        try (Connection conn = DbUtils.getConnection();
             PreparedStatement select = conn.prepareStatement(
                     "SELECT name, method, error, project_hash, launch_id FROM FailedTests WHERE suite = ? ORDER BY method, id")) {
            select.setString(1, SUITE);
            try (ResultSet result = select.executeQuery()) {
                while (result.next()) {
                    rows.add(result.getString(1) + " | " + result.getString(2) + " | " + result.getString(3) + " | " + result.getString(4));
                    launches.add(result.getLong(5));
                }
            }
        }
        // The repeated failure gives two rows, the error that is no assertion none; one launch id.
        String prefix = "J13 failures | ";
        assertEquals(rows, Arrays.asList(
                prefix + "chartHoles | " + HOLES + " | " + SPORT_ARENA,
                prefix + "visitors | " + VISITORS + " | " + SPORT_ARENA,
                prefix + "visitors | " + VISITORS + " | " + SPORT_ARENA));
        assertEquals(launches.size(), 1);
    }
}
