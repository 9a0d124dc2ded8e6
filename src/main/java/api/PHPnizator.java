package api;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * PHP's http_build_query for a JSON value placed under a root name. {"a":"x y","b":["y",{"c":1.0}]}
 * under "report" gives "report[a]=x+y&report[b][0]=y&report[b][1][c]=1": brackets stay literal,
 * names and values are encoded as PHP's urlencode does (space as "+", everything but letters,
 * digits and "-_." as %XX), numbers are written as PHP writes them (1.0 gives 1), true and false
 * give 1 and 0, and nulls and empty arrays or objects are left out, as PHP does. There is no
 * leading or trailing "&", so callers can append "&..." or put it after "...&".
 */
public class PHPnizator {

    public static String httpBuildQuery(String root, String json) {
        List<String> pairs = new ArrayList<>();
        build(encode(root), JsonParser.parseString(json), pairs);
        return String.join("&", pairs);
    }

    private static void build(String key, JsonElement element, List<String> pairs) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                build(key + "[" + encode(entry.getKey()) + "]", entry.getValue(), pairs);
            }
        } else if (element.isJsonArray()) {
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                build(key + "[" + i + "]", element.getAsJsonArray().get(i), pairs);
            }
        } else if (element.isJsonPrimitive()) {
            pairs.add(key + "=" + encode(toPhpString(element.getAsJsonPrimitive())));
        }
        // JSON null: http_build_query skips null values
    }

    private static String toPhpString(JsonPrimitive primitive) {
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean() ? "1" : "0";
        }
        if (primitive.isNumber()) {
            return new BigDecimal(primitive.getAsString()).stripTrailingZeros().toPlainString();
        }
        return primitive.getAsString();
    }

    /**
     * URLEncoder differs from PHP's urlencode only in leaving "*" as it is.
     */
    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("*", "%2A");
    }
}
