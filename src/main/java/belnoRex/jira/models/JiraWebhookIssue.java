package belnoRex.jira.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of Jira's issue webhook. Only the fields read here are mapped.
 */
public class JiraWebhookIssue {

    @SerializedName("webhookEvent")
    @Expose
    public String webhookEvent;
    @SerializedName("issue")
    @Expose
    public Issue issue;

    public String getWebhookEvent() {
        return webhookEvent;
    }

    public Issue getIssue() {
        return issue;
    }

    public static class Issue {
        @SerializedName("key")
        @Expose
        public String key;
        @SerializedName("fields")
        @Expose
        public Fields fields = new Fields();

        public String getKey() {
            return key;
        }

        public Fields getFields() {
            return fields;
        }
    }

    public static class Fields {
        /**
         * Jira labels cannot hold spaces, so a project title is written with "_" for each space.
         */
        @SerializedName("labels")
        @Expose
        public List<String> labels = new ArrayList<>();

        /**
         * The names of the analytics projects the issue names: its labels.
         */
        public List<String> getProjects() {
            return labels;
        }
    }
}
