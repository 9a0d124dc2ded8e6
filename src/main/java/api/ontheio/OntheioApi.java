package api.ontheio;

import api.RestClient;
import api.ontheio.models.Project;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * The analytics service's project list, read from its project endpoint (the one that also serves
 * a project's reports with endpoint=reports):
 * <ul>
 * <li>GET https://dev_home.analytics.example/getprojectlist.php?endpoint=projects answers a JSON
 * array of every project, each in the form of {@link Project}.</li>
 * <li>GET https://dev_home.analytics.example/getprojectlist.php?hash=HASH&amp;endpoint=project
 * answers that one project as a JSON object; an unknown hash answers {} (a project with no _id).</li>
 * </ul>
 * Everything else is worked out here from the full list: a project is e-commerce when its
 * type_project contains "ecommerce" and media otherwise, and the status lists keep projects whose
 * status is one of the given ones.
 */
public class OntheioApi {

    private static final String PROJECTS_URL = "https://dev_home.analytics.example/getprojectlist.php";

    private Gson gson = new Gson();

    public List<Project> getProjectsList() throws IOException {
        HttpUrl url = HttpUrl.get(PROJECTS_URL).newBuilder()
                .addQueryParameter("endpoint", "projects")
                .build();

        String response = RestClient.getClientWithLog().newCall(new Request.Builder().url(url).build())
                .execute().body().string();

        return gson.fromJson(response, new TypeToken<List<Project>>() {}.getType());
    }

    public List<Project> getMediaProjectsList(String... statuses) throws IOException {
        return getProjectsList().stream()
                .filter(p -> !isEcommerce(p) && hasStatus(p, statuses))
                .collect(Collectors.toList());
    }

    public List<Project> getEcommerceProjectsList(String... statuses) throws IOException {
        return getProjectsList().stream()
                .filter(p -> isEcommerce(p) && hasStatus(p, statuses))
                .collect(Collectors.toList());
    }

    public Project getSingleProject(String hash) throws IOException {
        HttpUrl url = HttpUrl.get(PROJECTS_URL).newBuilder()
                .addQueryParameter("hash", hash)
                .addQueryParameter("endpoint", "project")
                .build();

        String response = RestClient.getClientWithLog().newCall(new Request.Builder().url(url).build())
                .execute().body().string();

        return gson.fromJson(response, Project.class);
    }

    /**
     * The project with the most rows of each dict_name, in the order the dicts first appear.
     */
    public List<Project> getBiggestProjectsOnDict() throws IOException {
        Map<String, Project> biggest = new LinkedHashMap<>();
        for (Project project : getProjectsList()) {
            Project current = biggest.get(project.dict_name);
            if (current == null || project.rows > current.rows) {
                biggest.put(project.dict_name, project);
            }
        }
        return new ArrayList<>(biggest.values());
    }

    public String getCdnVersion(String hash) throws IOException {
        return getSingleProject(hash).cdn_version;
    }

    private static boolean isEcommerce(Project project) {
        return project.type_project != null && project.type_project.contains("ecommerce");
    }

    private static boolean hasStatus(Project project, String... statuses) {
        return Arrays.asList(statuses).contains(project.status);
    }
}
