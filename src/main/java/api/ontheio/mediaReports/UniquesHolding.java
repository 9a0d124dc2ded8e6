/*
 * Holds one uniques count read from either the totals or the value JSON key; getTotals is null
 * when neither is present.
 */
package api.ontheio.mediaReports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UniquesHolding {

    /**
     * When both keys appear, Gson keeps whichever it reads last.
     */
    @SerializedName(value = "totals", alternate = { "value" })
    @Expose
    private Integer totals;

    public Integer getTotals() {
        return totals;
    }

}
