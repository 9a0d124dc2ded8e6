/*
 * Runs the failing TestNG class with the mail listeners and checks the messages they send, reading
 * them back as files from a mail folder. mails parses every file there as a MimeMessage and keeps
 * those written since the test began with an exact subject. part searches multiparts depth first,
 * and table turns an HTML body into lists of cell texts. Static listener collections and
 * MavenParametersLoader.recipients are shared with the listeners, so each test empties them first
 * and restores or clears them afterwards.
 */
package core.listenters;

import static core.listenters.ListenerRun.HOLES;
import static core.listenters.ListenerRun.SPORT_ARENA;
import static core.listenters.ListenerRun.VISITORS;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import core.MavenParametersLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import mail.EmailUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/** J12: failure mail, as the mail stand-in (GreenMail) wrote it under stubs/target/mail/. */
public class MailListenersTest {

    /**
     * Appended to suite and test names so that this run's subjects differ from those of mails left
     * by earlier runs.
     */
    private static final String RUN = " " + System.currentTimeMillis();
    private static final Path MAIL = Paths.get("stubs/target/mail");

    private String recipients;
    private long since;

    @BeforeMethod
    public void clearCollected() {
        // Recipients are emptied for the run and put back after it.
        // emailUtilsSendsPlainMultipartAndHtml shows they are added to the To list, so the address
        // lists checked here hold only what each listener adds itself.
        recipients = MavenParametersLoader.recipients;
        MavenParametersLoader.recipients = "";
        // These collections outlive a run, so failures of an earlier test would otherwise appear
        // again in this test's tables.
        ReportsListener.assertList.clear();
        SuiteTableReportListener.results.clear();
        TableReportListener.results.clear();
        // The one second of slack means a mail file whose modification time is stored at a coarser
        // resolution than milliseconds is not missed.
        since = System.currentTimeMillis() - 1000;
    }

    @AfterMethod(alwaysRun = true)
    public void restore() {
        MavenParametersLoader.recipients = recipients;
        ReportsListener.assertList.clear();
        SuiteTableReportListener.results.clear();
        TableReportListener.results.clear();
    }

    /** The messages with this subject written since the test began, oldest first. */
    private List<MimeMessage> mails(String subject) throws Exception {
        List<MimeMessage> found = new ArrayList<>();
        try (Stream<Path> files = Files.list(MAIL)) {
            for (Path file : files.sorted().collect(Collectors.toList())) {
                MimeMessage message = new MimeMessage(null, new ByteArrayInputStream(Files.readAllBytes(file)));
                // Both conditions are needed, because a subject alone could match a mail from an
                // earlier run with the same subject, as HOLDING REPORT does.
                if (Files.getLastModifiedTime(file).toMillis() >= since && subject.equals(message.getSubject())) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    private MimeMessage mail(String subject) throws Exception {
        List<MimeMessage> found = mails(subject);
        // Exactly one match is required. The subject is the assertion message, so a failure names
        // the mail.
        assertEquals(found.size(), 1, subject);
        return found.get(0);
    }

    /** The first part of that type, looking into multiparts. */
    private static Part part(Part part, String type) throws Exception {
        // Returns the part itself when it matches; otherwise searches the body parts of a
        // multipart depth first and returns the first hit. Returns null when nothing matches.
        if (part.isMimeType(type)) {
            return part;
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                Part found = part(multipart.getBodyPart(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> to(MimeMessage message) throws Exception {
        // getAllRecipients gathers the recipient headers in order. getAddress keeps only the
        // address of each one, without any personal name.
        return Arrays.stream(message.getAllRecipients()).map(a -> ((InternetAddress) a).getAddress()).collect(Collectors.toList());
    }

    /** The table of the html part: its header, then one list of cell texts per row. */
    private static List<List<String>> table(MimeMessage message) throws Exception {
        // Only the first HTML part is read. Every tr in document order, header row included, gives
        // one list, and th and td cells are read alike.
        String html = (String) part(message, "text/html").getContent();
        List<List<String>> rows = new ArrayList<>();
        for (Element row : Jsoup.parse(html).select("tr")) {
            rows.add(row.select("th, td").stream().map(Element::text).collect(Collectors.toList()));
        }
        return rows;
    }

    @Test
    public void criticalMailPerAssertionFailure() throws Exception {
        String test = "J12 critical" + RUN;
        // The project title ends up in the subject: with SPORT_ARENA it reads Critical: plus the
        // test name plus [Sport Arena].
        ListenerRun.run("J12", test, SPORT_ARENA, new CriticalTestListener());

        // Four assertion failures (one repeated); the error that is no assertion sends nothing.
        List<MimeMessage> mails = mails("Critical: " + test + " [Sport Arena]");
        assertEquals(mails.size(), 4);
        List<String> texts = new ArrayList<>();
        for (MimeMessage message : mails) {
            assertEquals(to(message), Arrays.asList("qa@analytics.example"));
            assertEquals(message.getFrom()[0].toString(), "autotest@analytics.example");
            // Mail bodies come back with CRLF line ends; turning them into LF lets the expected
            // texts use \n.
            texts.add(((String) message.getContent()).replace("\r\n", "\n"));
        }
        String holes = texts.stream().filter(t -> t.contains(HOLES)).findFirst().get();
        // chartHoles has a description, so its mail starts with a Description line before the
        // ERROR line. The project fields follow further down.
        assertTrue(holes.startsWith("Description: The home chart of today is continuous\n\nERROR: " + HOLES + "\n\n"), holes);
        assertTrue(holes.contains("Status:   paid\nDict:   dict201.onthe.io\nisVipOrSuperVip:   true\n"), holes);
        // visitors runs twice and has no description, so exactly two mails start directly with
        // ERROR.
        assertEquals(texts.stream().filter(t -> t.startsWith("ERROR: " + VISITORS + "\n\n")).count(), 2);
    }

    @Test
    public void tableReportsAtSuiteEnd() throws Exception {
        String suite = "J12 tables" + RUN;
        ListenerRun.run(suite, "J12 tables", SPORT_ARENA,
                new ReportsListener(), new SuiteTableReportListener(), new TableReportListener());
        // TestNG's assertEquals(120, 100, message) ends the message with expected [100] but found
        // [120]. VISITORS already holds the text before that, with its trailing space.
        String visitors = VISITORS + "expected [100] but found [120]";
        String holes = HOLES + "expected [0] but found [3]";

        // ReportsListener: assertion failures only, project link to the media cabinet.
        MimeMessage holding = mail("HOLDING REPORT");
        assertEquals(to(holding), Arrays.asList("qa@analytics.example"));
        List<List<String>> rows = table(holding);
        assertEquals(rows.get(0), Arrays.asList("project_Link", "assertion_Error", "status", "manager", "relation"));
        // The assertion_Error column holds only the trimmed text before expected. Sorting puts
        // first the empty cell from widgetShown's AssertionError, which has no message.
        assertEquals(rows.subList(1, rows.size()).stream().map(r -> r.get(1)).sorted().collect(Collectors.toList()),
                Arrays.asList("", HOLES.trim(), VISITORS.trim(), VISITORS.trim()));
        assertEquals(rows.get(1).subList(2, 5), Arrays.asList("paid", "person10@company.example", "0.35"));
        // The project cell links the media cabinet page for the project hash and opens it in a new
        // tab.
        assertTrue(part(holding, "text/html").getContent().toString()
                .contains("<a href=\"https://media.analytics.example/" + SPORT_ARENA + "\" title=\"Sport Arena\" target=\"_blank\">Sport Arena</a>"));

        // SuiteTableReportListener: every failure, by test name.
        rows = table(mail(suite + " Test Digest [VIP]"));
        assertEquals(rows.get(0), Arrays.asList("project", "test_name", "name", "error"));
        // The name and error columns cover all five failures: pageOpens appears with its exception
        // message, and widgetShown with an empty error.
        assertEquals(rows.subList(1, rows.size()).stream().map(r -> r.get(2) + " | " + r.get(3)).sorted().collect(Collectors.toList()),
                Arrays.asList("chartHoles | " + HOLES.trim(), "pageOpens | Report page did not open",
                        "visitors | " + VISITORS.trim(), "visitors | " + VISITORS.trim(), "widgetShown | "));

        // TableReportListener: every failure with its whole message, to the three developers.
        MimeMessage table = mail(suite + " TableReport");
        assertEquals(to(table), Arrays.asList("dev1@analytics.example", "dev2@analytics.example", "dev3@analytics.example"));
        rows = table(table);
        assertEquals(rows.get(0), Arrays.asList("project", "report", "error"));
        // Unlike the holding report, this table keeps each message whole, with expected and found
        // included. The report column is [] in every row here.
        assertEquals(rows.subList(1, rows.size()).stream().map(r -> r.get(0) + " | " + r.get(1) + " | " + r.get(2)).sorted().collect(Collectors.toList()),
                Arrays.asList("Sport Arena | [] | ", "Sport Arena | [] | " + holes, "Sport Arena | [] | Report page did not open",
                        "Sport Arena | [] | " + visitors, "Sport Arena | [] | " + visitors));
    }

    @Test
    public void testsWithoutProjectAreReportedToo() throws Exception {
        String suite = "J12 no project" + RUN;
        // With the hash none, the listeners name the project NoProjectTest, as the subjects and
        // cells below show.
        ListenerRun.run(suite, suite, "none",
                new ReportsListener(), new SuiteTableReportListener(), new TableReportListener(), new CriticalTestListener());

        assertEquals(mails("Critical: " + suite + " [NoProjectTest]").size(), 4);
        // the last one: the subject is the same for every suite
        List<MimeMessage> holding = mails("HOLDING REPORT");
        // HOLDING REPORT mails of other suites written since the start may match too, so the last
        // one in file-name order is taken.
        List<List<String>> rows = table(holding.get(holding.size() - 1));
        // Columns 0 and 4 are project and relation. distinct leaves a single pair only if every
        // row has the NoProjectTest name and a relation of 0.0.
        assertEquals(rows.subList(1, rows.size()).stream().map(r -> r.get(0) + " " + r.get(4)).distinct().collect(Collectors.toList()),
                Arrays.asList("NoProjectTest 0.0"));
        assertEquals(table(mail(suite + " Test Digest [VIP]")).size(), 6);
        rows = table(mail(suite + " TableReport"));
        assertEquals(rows.subList(1, rows.size()).stream().map(r -> r.get(0)).distinct().collect(Collectors.toList()),
                Arrays.asList("NoProjectTest"));
    }

    @Test
    public void emailUtilsSendsPlainMultipartAndHtml() throws Exception {
        // A recipients value is set so that the To list shows it placed before the address given
        // to the constructor.
        MavenParametersLoader.recipients = "lead@analytics.example";
        EmailUtils emailUtils = new EmailUtils("a@analytics.example");
        File attachment = File.createTempFile("report", ".csv");
        Files.write(attachment.toPath(), "project;errors\nSport Arena;3\n".getBytes(StandardCharsets.UTF_8));

        // Sends plain text without an attachment, then text with the CSV attached, then HTML with
        // it; the HTML holds non-ASCII characters to test the declared charset.
        emailUtils.sendEmail("J12 plain" + RUN, "Nightly run finished");
        emailUtils.sendEmail("J12 multipart" + RUN, "Report attached", attachment);
        emailUtils.sendHtmlEmail("J12 html" + RUN, "<p>Звіт: <b>3</b> помилки</p>", attachment);

        MimeMessage plain = mail("J12 plain" + RUN);
        assertEquals(to(plain), Arrays.asList("lead@analytics.example", "a@analytics.example"));
        assertTrue(plain.isMimeType("text/plain"));
        assertEquals(plain.getContent(), "Nightly run finished");

        for (String subject : new String[] {"J12 multipart" + RUN, "J12 html" + RUN}) {
            MimeMessage message = mail(subject);
            assertTrue(message.isMimeType("multipart/mixed"), subject);
            Multipart parts = (Multipart) message.getContent();
            // The attachment is the last body part of both multipart/mixed messages. Its bytes are
            // compared after CRLF is turned into LF.
            Part file = parts.getBodyPart(parts.getCount() - 1);
            assertEquals(file.getFileName(), attachment.getName());
            assertEquals(new String(file.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n"),
                    "project;errors\nSport Arena;3\n");
        }
        assertEquals(part(mail("J12 multipart" + RUN), "text/plain").getContent(), "Report attached");
        Part html = part(mail("J12 html" + RUN), "text/html");
        assertTrue(html.getContentType().toLowerCase().contains("charset=utf-8"), html.getContentType());
        assertEquals(html.getContent(), "<p>Звіт: <b>3</b> помилки</p>");
        attachment.delete();
    }
}
