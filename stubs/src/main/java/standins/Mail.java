package standins;

import com.icegreen.greenmail.mail.MovingMessage;
import com.icegreen.greenmail.user.MessageDeliveryHandler;
import com.icegreen.greenmail.user.UserManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.MessagingException;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stands in for the mail server mail.EmailUtils sends through, smtp.googlemail.com:465 (GreenMail,
 * a served package): SMTP over SSL on 127.0.0.1:465 with the stand-ins' certificate, logging in
 * with EmailUtils' account (another login is refused). Each message it receives is written once,
 * whatever its number of recipients, to target/mail/ as
 * "&lt;received time&gt;-&lt;number&gt;-&lt;Message-ID&gt;.eml".
 */
public class Mail {

    static final String ACCOUNT = "autotest@analytics.example";
    static final String PASSWORD = "PASSWORD_PLACEHOLDER";
    static final Path FOLDER = StandIns.TARGET.resolve("mail");

    /** The messages written: one delivery per recipient hands over the same message. */
    private static final Set<MovingMessage> saved = Collections.newSetFromMap(new WeakHashMap<>());
    private static int count;

    public static GreenMail start() throws IOException {
        Files.createDirectories(FOLDER);
        System.setProperty("greenmail.tls.keystore.file", StandIns.TARGET.resolve("standins.p12").toString());
        System.setProperty("greenmail.tls.keystore.password", StandIns.STORE_PASSWORD);
        GreenMail greenMail = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        greenMail.setUser(ACCOUNT, ACCOUNT, PASSWORD);
        UserManager users = greenMail.getUserManager();
        MessageDeliveryHandler deliver = users.getMessageDeliveryHandler();
        users.setMessageDeliveryHandler((message, address) -> {
            save(message);
            return deliver.handle(message, address);
        });
        greenMail.start();
        return greenMail;
    }

    private static synchronized void save(MovingMessage message) throws MessagingException {
        if (!saved.add(message)) {
            return;
        }
        String id = String.valueOf(message.getMessage().getMessageID());
        String name = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-" + (++count) + "-"
                + id.replaceAll("[^A-Za-z0-9.@-]", "") + ".eml";
        try (OutputStream out = Files.newOutputStream(FOLDER.resolve(name))) {
            message.getMessage().writeTo(out);
        } catch (IOException e) {
            throw new MessagingException("cannot write " + name, e);
        }
        System.out.println("mail " + message.getMessage().getSubject() + " -> " + FOLDER.resolve(name));
    }
}
