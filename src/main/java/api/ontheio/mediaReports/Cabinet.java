/*
 * Gson model of one project entry in a holding report: project, hash and nested CabinetInfo data,
 * each bound to its JSON key and read through a getter; each is null when its key is absent.
 */
package api.ontheio.mediaReports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cabinet {

    @SerializedName("project")
    @Expose
    private String project;
    @SerializedName("hash")
    @Expose
    private String hash;
    @SerializedName("data")
    @Expose
    private CabinetInfo data;

    public String getProject() {
        return project;
    }

    public String getHash() {
        return hash;
    }

    public CabinetInfo getData() {
        return data;
    }

}
