/*
 * Holds the int flag read from project_is_closed, which stays 0 when the key is absent.
 */
package api.ontheio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentInfo {

    @Expose
    @SerializedName("project_is_closed")
    public int project_is_closed;

}
