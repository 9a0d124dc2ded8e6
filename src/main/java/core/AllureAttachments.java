package core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.yandex.qatools.allure.Allure;
import ru.yandex.qatools.allure.events.MakeAttachmentEvent;

/**
 * Attachments to the step (or test case) running in the current thread.
 */
public class AllureAttachments {
    private static Logger logger = LoggerFactory.getLogger(AllureAttachments.class);

    /**
     * The file's type is left empty, so Allure detects it from the content (a screenshot becomes
     * image/png). A file that cannot be read is logged and not attached.
     */
    public static void file(String path, String name) {
        try {
            byte[] content = Files.readAllBytes(Paths.get(path));
            Allure.LIFECYCLE.fire(new MakeAttachmentEvent(content, name, ""));
        } catch (IOException e) {
            logger.error("Can not attach " + path, e);
        }
    }

    public static void txtAttachment(String text, String name) {
        Allure.LIFECYCLE.fire(new MakeAttachmentEvent(text.getBytes(StandardCharsets.UTF_8), name, "text/plain"));
    }
}
