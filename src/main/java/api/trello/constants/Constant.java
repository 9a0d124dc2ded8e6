/*
 * Maps readable names to fixed Trello id strings in three enums: card labels, alert labels and
 * board lists. Each constant passes its id to the enum constructor, and callers read it back
 * through getId. The code holds no lookup from id to name, so the ids are only used going out, as
 * arguments to API calls.
 */
package api.trello.constants;

public class Constant {

    public enum Label {

        FIX("5718c1c0b0dfecc6d1fd2858"),
        NEW("5718c1c0b0dfecc6d1fd2855"),
        FIX_BOARD_PRODUCT("5821f0a284e677fd363ac9d3"),
        AUTOTESTED("58ac22f0d89758ef8bb5f219"),
        UPDATE("5718c1c0b0dfecc6d1fd2856"),
        UNIQUE_PROBLEMS("5809fea984e677fd36f4353c"),
        PLEASE_NOTIFY("58cbf399757b9e8a2f2bcc6a"),
        AUTO_NOTIFY_START("58d541e36a91c15c12c84a21"),
        AUTO_NOTIFY_FINISHED("58d5420807d8f01da76f3db4"),
        FIX_JUDGE("59db4cf9cf3da40e7fded5db"),
        UPDATE_JUDGE("59db4cf9cf3da40e7fded5d9"),
        ECOM_NEW("57ebc7d084e677fd36981857"),
        ECOM_UPDATE("57ebc7d084e677fd36981858"),
        ECOM_FIX("57ebc7d084e677fd3698185a"),
        ECOM_ROI("57ebc7d084e677fd3698185c");

        /**
         * Assigned once by the constructor and never changed, since the enum has no setter.
         */
        private String id;

        public String getId() {
            return id;
        }

        Label(String id) {
            this.id = id;
        }

    }

    public enum LabelAlerts {

        CRITICAL("59521b6e1314a339995f23bf"),
        WARNING("59521b6e1314a339995f23c1");


        private String id;

        public String getId() {
            return id;
        }

        LabelAlerts(String id) {
            this.id = id;
        }
    }

    /**
     * getId returns the plain string that the listId and idList parameters of TrelloApiModel take.
     */
    public enum BoardList {

        NEW("5718c2c98e7967281dcac959"),
        NEED_TO_TEST("5718c1d7c1d416b020f704ab"),
        AUTO_TESTS("57c99112f70551d6b9f3625b"),
        WARNINGS("59521b930b52caa41994444a"),
        CRITICALS("59521bb035670d8fd9a6bd47"),
        UPDATES("57b6bae67cdac7ade2dd3702"),
        BUGS("57c9ae095e2a17e9daa61360"),
        QUEUE_JUDGE("59db4cb97701e059d09c4347"),
        ECOM_TASKS("59832bd41d734f8b6a155753");

        private String id;

        public String getId() {
            return id;
        }

        BoardList(String id) {
            this.id = id;
        }
    }
}
