/*
 * Runs the failing TestNG class with the metric listeners and reads every recorded metric back
 * over HTTP as a map from name to number. Counters grow across runs, so some checks compare values
 * before and after a run with change, while others look up names made unique by RUN.
 * errorsCollectorKeepsTheDailyFile also writes the day's serialized failure file before the run
 * and puts the previous file back afterwards.
 */
package core.listenters;

import static core.listenters.ListenerRun.HOLES;
import static core.listenters.ListenerRun.SPORT_ARENA;
import static core.listenters.ListenerRun.TECH_REVIEW;
import static core.listenters.ListenerRun.VISITORS;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;

import api.RestClient;
import api.ontheio.OntheioApi;
import api.ontheio.models.Project;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core.dataLoader.FailedProjectsTests;
import core.dataLoader.FailedProjectsTestsLoader;
import core.dataLoader.FailedTestInfo;
import core.dataLoader.ProjectsErrorsCollectorListener;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

/** J11: failure metrics on the metrics stand-in. */
public class MetricsListenersTest {

    private static final String RUN = " " + System.currentTimeMillis();
    /**
     * A project hash used only by startTrackingDateIsSetOnce.
     */
    private static final String CITY_WEATHER = "Lm8PqR2sT4vW6xY0zA1bC3dE5fG7hJ9k";

    /** Every metric the stand-in recorded, with its value. */
    private static Map<String, Double> metrics() throws Exception {
        // A GET of the track endpoint returns a JSON object of metric names and numbers, which
        // Gson reads into a map.
        String json = RestClient.getClient().newCall(new Request.Builder().url("https://track.analytics.example/track").build())
                .execute().body().string();
        return new Gson().fromJson(json, new TypeToken<Map<String, Double>>() {}.getType());
    }

    private static double change(Map<String, Double> before, Map<String, Double> after, String metric) {
        // A metric missing from a map counts as 0, so one first recorded during the run with the
        // value 1.0 gives a change of 1.0.
        return after.getOrDefault(metric, 0.0) - before.getOrDefault(metric, 0.0);
    }

    @AfterMethod(alwaysRun = true)
    public void clearErrors() {
        // The static map collects errors from every run; it is emptied so the next test starts
        // from none.
        ProjectsErrorsListener.projectErrorsMap.clear();
    }

    @Test
    public void trackAndHolesListeners() throws Exception {
        Map<String, Double> before = metrics();
        ListenerRun.run("J11", "J11 [track]:" + RUN, SPORT_ARENA, new TrackListener(), new HolesTrackListener());
        Map<String, Double> after = metrics();

        // Brackets and colons of the test name are replaced; the repeated failure counts twice.
        String test = "J11.J11 _track_ " + RUN;
        // Worked trace: the test name J11 [track]: plus RUN becomes J11 _track_ plus a space plus
        // RUN. The brackets become underscores, the colon becomes a space, and the suite name J11
        // and a dot go in front.
        assertEquals(after.get("qa.test." + test + "[Sport Arena:visitors, TEST-visitors:Sport Arena]"), 2.0);
        assertEquals(after.get("qa.test." + test + "[Sport Arena:chartHoles, TEST-chartHoles:Sport Arena]"), 1.0);
        assertEquals(after.get("qa.test." + test + "[Sport Arena:widgetShown, TEST-widgetShown:Sport Arena]"), 1.0);
        assertEquals(after.get("qa.test.QaErrors.[Projects:Sport Arena, Suites:J11, Test:" + test + ", TestMethod:" + test
                + ".visitors, Project Status:paid, Project Type:media, ERROR:" + VISITORS + "]"), 2.0);
        // pageOpens throws an IllegalStateException, and it adds no qa.test metric for this run.
        assertFalse(after.keySet().stream().anyMatch(m -> m.contains(test) && m.contains("pageOpens")));

        // HolesTrackListener counts every failure, the error that is no assertion too.
        assertEquals(change(before, after, "qa.holes[REASON:Report page did not open]"), 1.0);
        // These are read as changes, because holes metric names carry no run suffix and earlier
        // runs add to them.
        assertEquals(change(before, after, "qa.holes[REASON:" + VISITORS + "expected [100] but found [120]]"), 2.0);
    }

    @Test
    public void projectsErrorsWeighChartHoles() throws Exception {
        // The map is emptied here too, since the values below cover whatever the map holds when
        // the run ends.
        ProjectsErrorsListener.projectErrorsMap.clear();
        ListenerRun.run("J11", "J11 errors" + RUN, SPORT_ARENA, new ProjectsErrorsListener());
        Map<String, Double> after = metrics();
        // Three failures of weight 1 and a chart hole of weight 100, over the one tested project.
        assertEquals(after.get("qa.projectsErrors.AvgErrorsPerProject"), 103.0);
        assertEquals(after.get("qa.projectsErrors.MostBuggedProject"), 103.0);
    }

    @Test
    public void errorsCollectorKeepsTheDailyFile() throws Exception {
        String day = ProjectsErrorsCollectorListener.getCurrentDate();
        Path file = Paths.get("/var/lib/jenkins/testData/" + day + ".ser");
        // The day's existing file is kept as bytes, or null when there is none, and written back
        // in finally.
        byte[] kept = Files.exists(file) ? Files.readAllBytes(file) : null;
        try {
            // Deleting first means the listener's merge starts from exactly the content saved
            // below.
            Files.deleteIfExists(file);
            ProjectsErrorsCollectorListener collector = new ProjectsErrorsCollectorListener();
            // Another suite of the day saves meanwhile: four failures of Sport Arena, one of Tech Review.
            FailedProjectsTests earlier = new FailedProjectsTests();
            Set<FailedTestInfo> sportArena = new HashSet<>();
            for (int i = 1; i <= 4; i++) {
                sportArena.add(new FailedTestInfo("Earlier", "Reports", "report" + i, "Report " + i + " is empty "));
            }
            earlier.projectFailedTestMap.put(SPORT_ARENA, sportArena);
            earlier.projectFailedTestMap.put(TECH_REVIEW, new HashSet<>(Arrays.asList(new FailedTestInfo("Earlier", "Reports", "report1", "x "))));
            // This is saved before the run, so the listener must merge its failures into this file
            // rather than write over it.
            FailedProjectsTestsLoader.serializeStorage(earlier, day);

            String test = "J11 collector" + RUN;
            ListenerRun.run("J11", test, SPORT_ARENA, collector);

            // The repeated failure is kept once, the error that is no assertion not at all.
            sportArena.add(new FailedTestInfo("J11", test, "visitors", VISITORS));
            sportArena.add(new FailedTestInfo("J11", test, "chartHoles", HOLES));
            sportArena.add(new FailedTestInfo("J11", test, "widgetShown", null));
            // The expected Sport Arena set is now the four earlier entries plus the run's three,
            // seven in all.
            FailedProjectsTests saved = FailedProjectsTestsLoader.deserialzeStorage(day);
            assertEquals(saved.projectFailedTestMap.get(SPORT_ARENA), sportArena);
            // Tech Review stays in the file, although this run did not test it.
            assertEquals(saved.projectFailedTestMap.size(), 2);

            Map<String, Double> after = metrics();
            // These bucket metrics are compared as absolute values rather than as changes.
            assertEquals(after.get("qa.projectsErrors.OneError"), 2.0);
            assertEquals(after.get("qa.projectsErrors.FiveErrors"), 1.0);
            assertEquals(after.get("qa.projectsErrors.TenErrors"), 0.0);
            assertEquals(after.get("qa.projectsErrors.VipErrors"), 1.0);
            assertEquals(after.get("qa.projectsErrors.RegularErrors"), 0.0);
        } finally {
            if (kept != null) Files.write(file, kept); else Files.deleteIfExists(file);
        }
    }

    @Test
    public void startTrackingDateIsSetOnce() throws Exception {
        // A project the code has not seen tracking yet: start_tracking is "none".
        Project project = new Project();
        project._id = CITY_WEATHER;
        project.type_project = "media";
        String metric = "qa.NewProjects[ProjectType:media]";
        Map<String, Double> before = metrics();

        // A second call leaves start_tracking as the first call set it, and it adds no second
        // NewProjects count.
        project.setStartTrakingDate();
        String started = project.start_tracking;
        project.setStartTrakingDate();

        assertEquals(project.start_tracking, started);
        assertEquals(change(before, metrics(), metric), 1.0);
        // The date is also read back from the projects API, so the call must have stored it there.
        assertEquals(new OntheioApi().getSingleProject(CITY_WEATHER).start_tracking, started);
    }
}
