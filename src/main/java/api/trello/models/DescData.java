/*
 * Maps a card's descData object, keeping only its emoji entry.
 */
package api.trello.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DescData {

    @SerializedName("emoji")
    @Expose
    public Emoji emoji;

}
