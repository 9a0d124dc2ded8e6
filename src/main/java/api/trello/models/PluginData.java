/*
 * Request body for the plugin-data endpoint that sets a card's priority. Both constructors set
 * idModel to the card id and build value as a JSON string, so priority 3 with fields "abc" gives
 * {"fields":{"abc":"3"}}.
 */
package api.trello.models;

public class PluginData {

    public String idPlugin = "56d5e249a98895a9797bebb9";
    public String visibility = "shared";
    public String scope = "card";
    public String access = "shared";
    public String idModel = "CARD_ID";
    public String value = "";

    public PluginData(String cardId, Integer priority) {
        this.idModel = cardId;
        this.value = "{\"fields\":{\"sbjjw8Ga-95XmN6\":\""+ priority +"\"}}";
    }

    public PluginData(String cardId, Integer priority, String fields) {
        this.idModel = cardId;
        // fields and priority are concatenated without escaping, and a null priority becomes the
        // text null inside the quotes.
        this.value = "{\"fields\":{\"" + fields + "\":\"" + priority + "\"}}";
    }

}
