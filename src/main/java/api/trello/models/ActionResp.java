/*
 * Gson shape of one card action: its date, plus a data part holding the text and the listAfter
 * list's name and id.
 */
package api.trello.models;

public class ActionResp {
    public Data data;
    public String date;

    public class TrelloList {
        public String name;
        public String id;
    }

    public class Data {
        public String text;
        public TrelloList listAfter;
    }
}
