/*
 * Fixed issue types, each with a lowercase name, a numeric id and an icon URL; getIssueTypeByName
 * upper-cases its input and looks up the constant, so "Bug" or "bug" both give BUG with id 10004.
 */
package belnoRex.intercom;

public enum  JiraIssueType {
    BUG("bug", 10004, "https://tracker-site.example/secure/viewavatar?size=xsmall&avatarId=10303&avatarType=issuetype"),
    UPDATE("update", 10011, "https://tracker-site.example/secure/viewavatar?size=xsmall&avatarId=10311&avatarType=issuetype"),
    IMPROVEMENT("improvement", 10005, "https://tracker-site.example/secure/viewavatar?size=xsmall&avatarId=10310&avatarType=issuetype"),
    CONFIG("config", 10010, "https://tracker-site.example/secure/viewavatar?size=xsmall&avatarId=10513&avatarType=issuetype");

    private String name;
    private long id;
    private String iconURL;

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getIconURL() {
        return iconURL;
    }

    JiraIssueType(String name, long id, String iconURL) {
        this.name = name;
        this.id = id;
        this.iconURL = iconURL;
    }

    public static JiraIssueType getIssueTypeByName(String name) {
        // valueOf throws IllegalArgumentException for a name with no constant, such as "task", and
        // a null name fails at toUpperCase.
        return JiraIssueType.valueOf(name.toUpperCase());
    }
}
