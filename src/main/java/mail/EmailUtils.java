/*
 * Sends mail through one SMTP host over SSL from a fixed sender and login, to a recipient array
 * set up when the object is built. Every constructor fills that array and then runs setRecipients,
 * which reads an address string from MavenParametersLoader and may replace or extend it. The four
 * send methods differ only in plain or HTML body and in attachments; each builds a new
 * commons-email message, sends it, and logs the subject with the final recipients.
 */
package mail;

import core.MavenParametersLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.yandex.qatools.allure.annotations.Step;

public class EmailUtils {
    private static Logger logger = LoggerFactory.getLogger(EmailUtils.class);

    private static final String HOST_NAME = "smtp.googlemail.com";
    private static final int SMTP_PORT = 465;
    private static final DefaultAuthenticator DEFAULT_AUTHENTICATOR =
            new DefaultAuthenticator("autotest@analytics.example", "PASSWORD_PLACEHOLDER");
    private static final String DEFAULT_FROM = "autotest@analytics.example";

    /**
     * Set by a constructor, then possibly replaced or extended by setRecipients; every send method
     * passes the whole array to addTo.
     */
    private String[] recipients;

    public EmailUtils(String... recipients) {
        this.recipients = recipients;
        setRecipients();
    }
    /**
     * Converts to an array and delegates, so setRecipients runs exactly once.
     */
    public EmailUtils(List<String> recipients) {
        this(recipients.toArray(new String[0]));
    }
    public EmailUtils(String recipients) {
        recipients = recipients.replaceAll(" ", "");
        if (recipients.contains(",")) {
            this.recipients = recipients.split(",");
        } else {
            this.recipients = new String[] {recipients};
        }
        setRecipients();
    }
    /**
     * Two cases change the constructor's list; a loaded string with neither io.tester nor an at
     * sign leaves it untouched.
     */
    private void setRecipients() {
        String recipients = MavenParametersLoader.getRecipients();
        // Here the loaded addresses replace the constructor's list: "io.tester,a@x,b@y" becomes "
        // a@x,b@y", then "a@x,b@y" after space removal, then two entries.
        if (recipients.contains("io.tester")) {
            System.out.println("io.tester here");
            recipients = recipients.replace("io.tester,", " ");
            recipients = recipients.replaceAll(" ", "");
            if (recipients.contains(",")) {
                this.recipients = recipients.split(",");
            } else {
                this.recipients = new String[] {recipients};
            }
        } else if (recipients.contains("@")) {
            recipients = recipients.replaceAll(" ", "");
            if (recipients.contains(",")) {
                String[] split = recipients.split(",");
                List<String> recipientsList = new ArrayList<>();
                recipientsList.addAll(Arrays.asList(split));
                recipientsList.addAll(Arrays.asList(this.recipients));
                this.recipients = recipientsList.toArray(this.recipients);
            } else {
                List<String> recipientsList = new ArrayList<>();
                recipientsList.add(recipients);
                recipientsList.addAll(Arrays.asList(this.recipients));
                this.recipients= recipientsList.toArray(this.recipients);
            }
        }
    }

    /**
     * Sends a multipart message with the plain text body and attaches each file in argument order;
     * with no files it is still sent as multipart.
     */
    @Step
    public void sendEmail(String subject, String text, File... files) throws EmailException {
        MultiPartEmail email = new MultiPartEmail();
        email.setHostName(HOST_NAME);
        email.setSmtpPort(SMTP_PORT);
        email.setAuthenticator(DEFAULT_AUTHENTICATOR);
        email.setSSLOnConnect(true);
        email.setFrom(DEFAULT_FROM);
        email.setSubject(subject);
        email.setMsg(text);
        email.addTo(recipients);

        for (File file : files) {
            email.attach(file);
        }

        email.send();
        logger.info("Email: " + subject + " sent to: " + Arrays.toString(recipients));
    }
    @Step
    public void sendEmail(String subject, String text) throws EmailException {
        Email email = new SimpleEmail();
        email.setHostName(HOST_NAME);
        email.setSmtpPort(SMTP_PORT);
        email.setAuthenticator(DEFAULT_AUTHENTICATOR);
        email.setSSLOnConnect(true);
        email.setFrom(DEFAULT_FROM);
        email.setSubject(subject);
        email.setMsg(text);
        email.addTo(recipients);
        email.send();
        logger.info("Email: " + subject + " sent to: " + Arrays.toString(recipients));
    }
    /**
     * HTML body with the UTF-8 charset set explicitly; the plain send methods leave the charset
     * unset.
     */
    @Step
    public void sendHtmlEmail(String subject, String text) throws EmailException {
        HtmlEmail email = new HtmlEmail();
        email.setHostName(HOST_NAME);
        email.setCharset("utf-8");
        email.setSmtpPort(SMTP_PORT);
        email.setAuthenticator(DEFAULT_AUTHENTICATOR);
        email.setSSLOnConnect(true);
        email.setFrom(DEFAULT_FROM);
        email.setSubject(subject);
        email.setHtmlMsg(text);
        email.addTo(recipients);

        email.send();
        logger.info("Email: " + subject + " sent to: " + Arrays.toString(recipients));
    }
    /**
     * Same as the HTML overload above, plus each file attached in argument order before sending.
     */
    @Step
    public void sendHtmlEmail(String subject, String text, File... files) throws EmailException {
        HtmlEmail email = new HtmlEmail();
        email.setHostName(HOST_NAME);
        email.setCharset("utf-8");
        email.setSmtpPort(SMTP_PORT);
        email.setAuthenticator(DEFAULT_AUTHENTICATOR);
        email.setSSLOnConnect(true);
        email.setFrom(DEFAULT_FROM);
        email.setSubject(subject);
        email.setHtmlMsg(text);
        email.addTo(recipients);
        for (File file : files) {
            email.attach(file);
        }
        email.send();
        logger.info("Email: " + subject + " sent to: " + Arrays.toString(recipients));
    }
}
