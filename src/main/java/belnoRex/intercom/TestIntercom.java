/*
 * Feeds a sample note to IntercomNotesParser and prints the mention, whether it equals jira, and
 * the message; nothing is asserted, so the TestNG test passes unless a parser call throws.
 */
package belnoRex.intercom;

import org.testng.annotations.Test;

public class TestIntercom {
    /**
     * Each \\\" in the literal yields a backslash plus a quote, and each \\n the two characters
     * backslash and n, not a newline; the first link's text is jira and the text after it starts
     * with update, a name getIssueTypeByName accepts.
     */
    String note = "<p><a class=\\\"entity_mention\\\" href=\\\"//app.intercom.io/apps/APP_ID/admin/ADMIN_ID\\\" rel=\\\"nofollow noopener noreferrer\\\" target=\\\"_blank\\\">jira</a> update | Проверить конфигурацию нашего почтового сервера | За сегодня два клиента пожаловались на то, что наши письма не доходят / попадают в спам. Надо проверить, все ли окей у нас с настройками домена, соответствуем ли мы критериям которые выставляют антиспам фильтры (DKIM, SPF и т.д.). Критерии можно найти здесь - <a href=\\\"https://support.google.com/mail/answer/81126?hl=en\\\" rel=\\\"nofollow noopener noreferrer\\\" target=\\\"_blank\\\">https://support.google.com/mail/answer/81126?hl=en</a></p>\\n<p>Так-же быстро нарыл возможно полезные материалы на эту тему:<br><a href=\\\"https://mandrill.zendesk.com/hc/en-us/articles/205582597-Why-are-my-emails-going-into-recipients-spam-folders-\\\" rel=\\\"nofollow noopener noreferrer\\\" target=\\\"_blank\\\">https://mandrill.zendesk.com/hc/en-us/articles/205582597-Why-are-my-emails-going-into-recipients-spam-folders-</a><br><a href=\\\"https://optinmonster.com/11-reasons-why-your-emails-go-in-the-spam-box-and-how-to-make-sure-they-dont/\\\" rel=\\\"nofollow noopener noreferrer\\\" target=\\\"_blank\\\">https://optinmonster.com/11-reasons-why-your-emails-go-in-the-spam-box-and-how-to-make-sure-they-dont/</a><br><a href=\\\"https://fulcrumtech.net/resources/avoiding-gmail-spam-filter/\\\" rel=\\\"nofollow noopener noreferrer\\\" target=\\\"_blank\\\">https://fulcrumtech.net/resources/avoiding-gmail-spam-filter/</a><br> </p>";
    @Test
    public  void parseBody () {
        // Every parser method parses note afresh, so the link removal in getMessage does not reach
        // the other two calls and their order does not change the output.
        IntercomNotesParser parser = new IntercomNotesParser(note);
        System.out.println(parser.getMention());
        System.out.println(parser.isMentionedJira());
        System.out.println(parser.getMessage());
    }
}
