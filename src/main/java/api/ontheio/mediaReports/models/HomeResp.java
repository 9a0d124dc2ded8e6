/*
 * Top-level report response; each section starts non-null, so missing sections read as empty.
 */
package api.ontheio.mediaReports.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeResp {

    /**
     * Deserialization accepts any of three key names for the article list.
     */
    @SerializedName(value = "pubs_list", alternate = {"article_data", "articles_list"})
    public ArticlesList pubs_list = new ArticlesList();
    public AuthorsList authors_list = new AuthorsList();
    @SerializedName(value = "summary", alternate = "pubs_summary")
    public Summary summary = new Summary();
    public List<Source> sources_groups = new ArrayList<>();
    public String now;

}
