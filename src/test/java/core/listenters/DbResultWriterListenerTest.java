/*
 * Runs the failing TestNG class twice in one session with DbResultWriterListener, under two suite
 * names. It then reads the FailedTests rows of each suite back over JDBC and compares them. Rows
 * whose suite starts with this run's suite name are deleted before and after the test, so the
 * check sees only rows written here.
 */
package core.listenters;

import static core.listenters.ListenerRun.HOLES;
import static core.listenters.ListenerRun.SPORT_ARENA;
import static core.listenters.ListenerRun.VISITORS;
import static org.testng.Assert.assertEquals;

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

    /**
     * The timestamp keeps this run's suite names apart from rows left by other runs. Both names
     * used below start with it, so one LIKE prefix clears both.
     */
    private static final String SUITE = "J13 " + System.currentTimeMillis();

    /**
     * alwaysRun makes the cleanup happen even after a failed assertion.
     */
    @BeforeMethod
    @AfterMethod(alwaysRun = true)
    public void clearFailedTests() throws Exception {
        try (Connection conn = DbUtils.getConnection();
             PreparedStatement delete = conn.prepareStatement("DELETE FROM FailedTests WHERE suite LIKE ?")) {
            // The appended % makes LIKE match any suite name that begins with SUITE, including the
            // one ending in " again".
            delete.setString(1, SUITE + "%");
            delete.executeUpdate();
        }
    }

    /** The rows of that suite, and their launch ids. */
    private static List<String> rows(String suite, Set<Long> launches) throws Exception {
        List<String> rows = new ArrayList<>();
        // Ordering by method, then id, gives the fixed order that the expected list uses:
        // chartHoles, visitors twice, then widgetShown.
        try (Connection conn = DbUtils.getConnection();
             PreparedStatement select = conn.prepareStatement(
                     "SELECT name, method, error, project_hash, launch_id FROM FailedTests WHERE suite = ? ORDER BY method, id")) {
            select.setString(1, suite);
            try (ResultSet result = select.executeQuery()) {
                while (result.next()) {
                    // A NULL column read by getString becomes the text null when concatenated.
                    // This is how widgetShown's missing error appears in the expected row.
                    rows.add(result.getString(1) + " | " + result.getString(2) + " | " + result.getString(3) + " | " + result.getString(4));
                    // Launch ids go into the caller's set, so its size counts distinct launches.
                    launches.add(result.getLong(5));
                }
            }
        }
        return rows;
    }

    @Test
    public void oneRowPerAssertionFailureAtSuiteEnd() throws Exception {
        // Two suites in one session: the second writes its own failures only.
        ListenerRun.run(SUITE, "J13 failures", SPORT_ARENA, new DbResultWriterListener());
        ListenerRun.run(SUITE + " again", "J13 failures", SPORT_ARENA, new DbResultWriterListener());

        // The repeated failure gives two rows, the plain assert its whole (empty) message, the
        // error that is no assertion none; one launch id.
        String prefix = "J13 failures | ";
        for (String suite : new String[] {SUITE, SUITE + " again"}) {
            Set<Long> launches = new HashSet<>();
            assertEquals(rows(suite, launches), Arrays.asList(
                    prefix + "chartHoles | " + HOLES + " | " + SPORT_ARENA,
                    prefix + "visitors | " + VISITORS + " | " + SPORT_ARENA,
                    prefix + "visitors | " + VISITORS + " | " + SPORT_ARENA,
                    prefix + "widgetShown | null | " + SPORT_ARENA), suite);
            // All four rows of a suite must share the same launch id.
            assertEquals(launches.size(), 1);
        }
    }
}
