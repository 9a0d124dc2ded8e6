/*
 * Holds a fixed roster of team members as enum constants, each carrying an email, a TrelloId, a
 * TrelloListId and a Position. Two static lookups scan values() in declaration order and take the
 * first match. getByEmail needs an exact email match and fails when there is none. getByPredicate
 * accepts any test and falls back to a placeholder constant when nothing matches.
 */
package dataHelpers;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

public enum HumanIO {
    Lakovych ("person01@company.example", "577cba57e2796d736a58b5a7","59db4cb97701e059d09c4347", Position.QA),
    Alexandr_Krutko("person02@company.example", "4e9d4856f482dd34ea01b470","", Position.CEO),
    Ivan("person03@company.example", "597edb277b5c4492e687f721","", Position.DEV),
    Artyom("person04@company.example", "54968860ed4af1b55eceaa1d","", Position.DEV),
    Suleyman ("person05@company.example", "57baa6acecd2c9dab681a44e","", Position.DEV),
    Antuan("person06@company.example", "598c0714c5116904c60e531c","", Position.DEV),
    Nikita("person07@company.example", "5720b00645d0df4d8529fdaa","594b2f0e403a4a2cc8fecf76", Position.DEV),
    Dima_Gavrylyuk("person08@company.example", "5a0bfbd6ee4707875b53f4aa","", Position.DEV),
    /**
     * Placeholder member whose ids are the literal word none; getByPredicate returns it when no
     * constant matches.
     */
    Arya_Stark("no@one.com", "none","none", Position.DEV),
    Kirill("person09@company.example", "56aa0dfa7de27e3ed296734d","5986e55878ae4b1aaa37c308", Position.SUCCESS),
    Roxanna("person10@company.example", "57c4593d77c764c18a05c521","59461dae0a6fe37a20357892", Position.SUCCESS),
    Maria("person11@company.example", "573d94ddbb11d8575ab67e94","59f964a96b323373914cf7fc", Position.SUCCESS),
    Tim ("person12@company.example", "59565c9bdafc71465d26fbaf","59dcc4e94a524e0d4c866540", Position.SUCCESS),
    Vitaliy("person13@company.example", "59fc55f8541c22f0b38da75b","5a89d23d5ef9a957143a47e5", Position.SUCCESS),
    Eugene("person14@company.example", "59318703c5282eb0dcb8ae7e","", Position.SALES),
    Chernikov("person15@company.example", "57e934fa14f477e95f1fc6d9","", Position.SALES),
    Anastasia("person16@company.example", "57ea332514d6d585e54eaf25","", Position.SALES),
    Michael("person17@company.example", "585aa03778a001c2b39cff2c","", Position.SALES);

    private String email;
    private String trelloId;
    private String trelloListId;
    private Position position;

    public String getEmail() {
        return email;
    }

    public String getTrelloId() {
        return trelloId;
    }

    public String getTrelloListId() {
        return trelloListId;
    }

    public Position getPosition() {
        return position;
    }

    /**
     * Delegates to the full constructor with empty ids and the DEV position.
     */
    HumanIO(String email) {
        this(email, "", "",Position.DEV);
    }

    HumanIO(String email, String trelloId, String trelloListId, Position position) {
        this.email = email;
        this.trelloId = trelloId;
        this.trelloListId = trelloListId;
        this.position = position;
    }

    /**
     * Uses case-sensitive String.equals, so a null or unknown email leaves the Optional empty and
     * get() throws NoSuchElementException; if two constants shared an email, the one declared
     * first would win.
     */
    public static HumanIO getByEmail(String email) {
        return Arrays.stream(values())
                .filter(humanIO -> humanIO.getEmail().equals(email))
                .findFirst().get();
    }

    /**
     * Catches the NoSuchElementException from an empty Optional, so callers always get a constant
     * back and never an exception.
     */
    public static HumanIO getByPredicate(Predicate<HumanIO> predicate) {
        try {
            return Arrays.stream(values())
                    .filter(predicate)
                    .findFirst().get();
        } catch (NoSuchElementException e) {
            return HumanIO.Arya_Stark;
        }

    }

    public enum Position {
        DEV,
        SUCCESS,
        QA,
        SALES,
        CEO
    }

}
