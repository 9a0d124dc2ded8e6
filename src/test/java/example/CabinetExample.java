package example;

import api.ontheio.models.Project;

import core.BrowserFactory;
import core.ProjectsFactory;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * The framework's short example: each project's cabinet page is opened and checked, and its report
 * list is read from the analytics API. Run by resources/example/testng.xml (see the README), not
 * by the tests.
 */
public class CabinetExample extends BrowserFactory {

    /** The listeners read the project of the running test from the session. */
    @BeforeMethod
    public void takeProject(Object[] parameters) {
        project = (Project) parameters[0];
    }

    @Test(dataProviderClass = ProjectsFactory.class, dataProvider = "projects")
    public void cabinetIsOpened(Project project) throws Exception {
        logger.info(project.title + ": " + project.getReports().list.size() + " reports");
        get(project.getCabinetUrl());
        project.page.cabinet.assertIsOpened(" for " + project.title);
    }
}
