/*
 * Gson model of traffic counts by source, split into an overall block and an article block. Both
 * nested classes read the same seven keys (direct, search, news, referral, social, "Other Pages"
 * and "Main Page") as Integer counts and print by reflection.
 */
package api.ontheio.models.homeChartResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Sources {

    @SerializedName("overall")
    @Expose
    public Overall overall;
    /**
     * Inside this file Article resolves to the nested Sources.Article below, not to the Article
     * model imported by HomeChartsResp.
     */
    @SerializedName("article")
    @Expose
    public Article article;


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Non-static inner class, so code that creates one with new needs an enclosing Sources
     * instance.
     */
    public class Overall {

        /**
         * Counts here are Integer, while SourceGroups reads the same keys as Double.
         */
        @SerializedName("direct")
        @Expose
        public Integer direct;
        @SerializedName("Other Pages")
        @Expose
        public Integer otherPages;
        @SerializedName("search")
        @Expose
        public Integer search;
        @SerializedName("Main Page")
        @Expose
        public Integer mainPage;
        @SerializedName("social")
        @Expose
        public Integer social;
        @SerializedName("referral")
        @Expose
        public Integer referral;
        @SerializedName("news")
        @Expose
        public Integer news;

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }
    }

    /**
     * Declares the same keys as Overall in a different order, which does not matter to Gson since
     * fields are matched by name.
     */
    public class Article {

        @SerializedName("direct")
        @Expose
        public Integer direct;
        @SerializedName("social")
        @Expose
        public Integer social;
        @SerializedName("Other Pages")
        @Expose
        public Integer otherPages;
        @SerializedName("search")
        @Expose
        public Integer search;
        @SerializedName("news")
        @Expose
        public Integer news;
        @SerializedName("referral")
        @Expose
        public Integer referral;
        @SerializedName("Main Page")
        @Expose
        public Integer mainPage;

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }
    }
}
