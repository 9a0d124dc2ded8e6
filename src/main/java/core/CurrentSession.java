/*
 * Holds run-wide settings in static fields and per-thread browser and project state in
 * ThreadLocals, so parallel TestNG threads each see their own drivers. setDRIVER makes a driver
 * current and also appends it to the thread's list. setActiveDriver later switches between those
 * drivers by index. Instance fields track the project, period and last error of one test class
 * instance.
 */
package core;

import api.ontheio.models.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.openqa.selenium.WebDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Optional;
import org.testng.annotations.Parameters;

public class CurrentSession {
    private static Logger logger = LoggerFactory.getLogger(CurrentSession.class);
    public static boolean isStage = false;
    public static String browser;
    public static boolean trelloCard;
    public static boolean reportByProject;
    public static Project suiteProject;
    public Project project;
    public String period;
    public String errorLastLink;
    public String uniquePart;

    static ThreadLocal<WebDriver> DRIVER = new ThreadLocal<>();
    static ThreadLocal<Project> PROJECT = new ThreadLocal<>();

    /**
     * withInitial gives each thread its own empty list on first access, so getDriverList never
     * returns null.
     */
    protected static ThreadLocal<List<WebDriver>> driverList = ThreadLocal.withInitial(ArrayList::new);

    public static Map<String, String> storageMap;

    /**
     * The system properties are re-read on every construction and written to static fields. A
     * missing property, or any value other than "true" in any case, gives false.
     */
    public CurrentSession() {
        String propTrelloCard = System.getProperty("trelloCard");
        trelloCard = propTrelloCard == null ? false : Boolean.parseBoolean(propTrelloCard);
        String propReportByProject = System.getProperty("reportByProject");
        reportByProject = propReportByProject == null ? false : Boolean.parseBoolean(propReportByProject);
        this.period = "today";
        this.errorLastLink = "";
        this.uniquePart = "";
    }

    //region_____ project utils
    @BeforeClass
    @Parameters(value = {"projectHash"})
    public void initProject(@Optional("none") String projectHash) {
        if (!projectHash.equals("none")) {
            // A project is picked only for a single plain hash, and only while ProjectsFactory
            // holds exactly one hash. get(0) throws IndexOutOfBoundsException if no project has
            // that _id.
            if (ProjectsFactory.hashes.size() == 1 && !projectHash.contains(",") && !projectHash.equals("vip") && !projectHash.equals("dict")) {
                //single
                this.project = ProjectsFactory.projects.stream().filter(p -> p._id.equals(projectHash)).collect(Collectors.toList()).get(0);
            }
        }
    }
    //endregion

    //region______ Driver utils
    protected void setDRIVER(WebDriver driver) {
        DRIVER.set(driver);

        driverList.get().add(DRIVER.get());
    }

    public void setPROJECT(Project project) {
        PROJECT.set(project);
    }

    public static Project project() {
        return PROJECT.get();
    }

    public static WebDriver driver() {
        return DRIVER.get();
    }

    public static List<WebDriver> getDriverList() {
        return driverList.get();
    }

    protected void setActiveDriver(int i) {
        logger.info("Active driver changed to: " + i);

        // The index follows the order in which drivers were passed to setDRIVER on this thread, so
        // 0 is the first. An index outside the list throws IndexOutOfBoundsException.
        DRIVER.set(driverList.get().get(i));
    }
    //endregion

    @AfterMethod
    public void clearLastError() {
        this.errorLastLink = "";
        this.uniquePart = "";
    }
}
