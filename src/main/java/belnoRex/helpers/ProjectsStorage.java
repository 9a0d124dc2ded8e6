package belnoRex.helpers;

import api.ontheio.OntheioApi;
import api.ontheio.models.Project;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class ProjectsStorage implements Runnable {

    private OntheioApi ontheioApi = new OntheioApi();
    private static volatile List<Project> projects = new ArrayList<>();

    /**
     * Looks up a project by title, ignoring case; falls back to matching with
     * underscores read as spaces, and finally to a new project carrying the given name.
     */
    public static Project getProjectByName(String name) {
        try {
            return projects.stream()
                    .filter(project -> project.title.toLowerCase().equals(name.toLowerCase())).findFirst().get();
        } catch (NoSuchElementException e) {
            try {
                return projects.stream()
                        .filter(project -> project.title.toLowerCase().equals(name.toLowerCase().replace("_", " "))).findFirst().get();
            } catch (NoSuchElementException e1) {
                Project project = new Project();
                project.title = name;
                return project;
            }
        }
    }


    private static void updateProjects(List<Project> projects) {
        ProjectsStorage.projects = projects;
    }


    @Override
    public void run() {
        // Refresh the project list every five minutes
        while (true) {
            try {
                updateProjects(ontheioApi.getProjectsList());
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(300*1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
