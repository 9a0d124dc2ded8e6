/*
 * Gson-mapped record whose snake_case JSON keys map to camelCase fields through SerializedName,
 * with toString listing every field for logging. Every value, including is_api and date_offset, is
 * kept as a string.
 */
package api.ontheio.models;

import com.google.gson.annotations.SerializedName;

public class DataLeak {

    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;
    /**
     * The explicit names matter where the key and field differ, as with n_type and nType; renaming
     * such a field keeps the JSON mapping intact.
     */
    @SerializedName("n_type")
    public String nType;
    @SerializedName("value")
    public String value;
    @SerializedName("date_from")
    public String dateFrom;
    @SerializedName("date_offset")
    public String dateOffset;
    @SerializedName("date_to")
    public String dateTo;
    @SerializedName("text")
    public String text;
    @SerializedName("is_api")
    public String isApi;

    @Override
    public String toString() {
        return "DataLeak{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", nType='" + nType + '\'' +
                ", value='" + value + '\'' +
                ", dateFrom='" + dateFrom + '\'' +
                ", dateOffset='" + dateOffset + '\'' +
                ", dateTo='" + dateTo + '\'' +
                ", text='" + text + '\'' +
                ", isApi='" + isApi + '\'' +
                '}';
    }
}
