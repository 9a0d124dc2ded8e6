/*
 * Plain holder for the identifying fields of one card plugin-data record.
 */
package api.trello.models;

public class PluginDataResp {

    public String id;
    public String idPlugin;
    public String scope;
    public String idModel;
    public String access;

}
