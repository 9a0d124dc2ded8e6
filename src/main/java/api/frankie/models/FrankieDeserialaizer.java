package api.frankie.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a Frankie answer into a list of rows. The answer is a table, not a list of objects:
 * <pre>
 * {"titles": ["time", "metric", "user_id", "post_uid", ...],
 *  "data":   [["2020-05-04 10:00:01", "basket_send", "u1", "p42", ...], ...]}
 * </pre>
 * titles names the columns: time and metric, then the query's data[titles]. Each element of data
 * is one row (newest first, as data[order] asks), its values in the order of titles. Every row
 * becomes one element of the list (a FrankieData for FrankieApi) whose fields are named by the
 * titles; numbers and nulls are read as the field's type, and unknown titles are ignored.
 */
public class FrankieDeserialaizer<T> implements JsonDeserializer<List<T>> {

    @Override
    public List<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Type rowType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];

        JsonArray titles = json.getAsJsonObject().getAsJsonArray("titles");
        JsonArray rows = json.getAsJsonObject().getAsJsonArray("data");

        List<T> list = new ArrayList<>();
        for (JsonElement row : rows) {
            JsonArray values = row.getAsJsonArray();
            JsonObject named = new JsonObject();
            for (int i = 0; i < titles.size() && i < values.size(); i++) {
                named.add(titles.get(i).getAsString(), values.get(i));
            }
            list.add(context.deserialize(named, rowType));
        }
        return list;
    }
}
