package api.ontheio.models.homeChartResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The "columns" object of a row of the articles, authors and categories reports: one entry per
 * metric column, each holding its value. A column absent from the row stays null.
 */
public class Columns {

    @SerializedName("pageviews")
    @Expose
    public ColumnItem pageviews;
    @SerializedName("timeread")
    @Expose
    public ColumnItem timeread;
    @SerializedName("readability")
    @Expose
    public ColumnItem readability;
    @SerializedName("recirculation")
    @Expose
    public ColumnItem recirculation;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public class ColumnItem {

        @SerializedName("value")
        @Expose
        public Double value;

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }
    }
}
