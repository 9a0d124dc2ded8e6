/*
 * Collects query parameters in the bracketed data[...] form that FrankieApi.askFrankie signs and
 * sends. slices, metrics and the condition methods fill the map, then build adds the frank, order
 * and limit keys and returns that same map.
 */
package api.frankie;

import core.MavenParametersLoader;

import java.util.HashMap;
import java.util.Map;

public class FrankieParamsBuilder {

    public Map<String, String> frankieParams = new HashMap<>();
    private int conditionsCounter = 0;
    private int limit = 1000;

    public FrankieParamsBuilder slices(String... params) {

        for (int i = 0; i < params.length; i++) {
            // Indices restart at 0 on each call, so a shorter second call overwrites the first
            // entries and leaves the later ones in place.
            frankieParams.put("data[titles][" + i + "]", params[i]);
        }
        return this;
    }

    public FrankieParamsBuilder metrics(String... params) {

        for (int i = 0; i < params.length; i++) {
            frankieParams.put("data[metrics][" + i + "]", params[i]);
        }
        return this;
    }

    /**
     * The counter numbers clauses 0, 1, 2 in call order, and operation goes into slot [0] before
     * param in slot [1].
     */
    public FrankieParamsBuilder addCondition(String param, String operation, String value) {

        frankieParams.put("data[where][" + conditionsCounter + "][0]", operation);
        frankieParams.put("data[where][" + conditionsCounter + "][1]", param);
        frankieParams.put("data[where][" + conditionsCounter + "][2]", value);
        conditionsCounter += 1;
        return this;
    }

    // Each condition is "slice;operation;value"
    public FrankieParamsBuilder addCustomConditions() {

        for (String condition : MavenParametersLoader.getFrankieConditions()) {
            String[] parts = condition.split(";");
            // "user_id; = ; 42" becomes addCondition("user_id", "=", "42"). Fewer than three parts
            // throws ArrayIndexOutOfBoundsException, and any parts after the third are ignored.
            this.addCondition(parts[0].trim(), parts[1].trim(), parts[2].trim());
        }
        return this;
    }

    public FrankieParamsBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public Map<String, String> build() {

        frankieParams.put("data[frank]", "true");
        frankieParams.put("data[order]", "time DESC");
        frankieParams.put("data[limit]", limit + "");
        return frankieParams;
    }
}
