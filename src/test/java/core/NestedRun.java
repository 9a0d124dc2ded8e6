package core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.testng.TestListenerAdapter;
import org.testng.TestNG;
import org.testng.xml.XmlClass;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

import ru.yandex.qatools.allure.Allure;
import ru.yandex.qatools.allure.events.ClearStepStorageEvent;
import ru.yandex.qatools.allure.events.ClearTestStorageEvent;

/**
 * Runs a suite as a suite file would describe it (parameters, listeners, one test tag per class
 * group), in a thread of its own: its browsers, proxy and Allure test cases stay apart from the
 * calling test's. What it printed is kept.
 */
public class NestedRun {

    public final TestListenerAdapter results = new TestListenerAdapter();
    public String output;

    public static NestedRun run(String suiteName, Map<String, String> parameters, List<String> listeners, Class<?>[]... tests) {
        XmlSuite suite = new XmlSuite();
        suite.setName(suiteName);
        suite.setParameters(parameters);
        suite.setListeners(listeners);
        int number = 0;
        for (Class<?>[] classes : tests) {
            XmlTest test = new XmlTest(suite);
            test.setName(suiteName + " test " + ++number);
            List<XmlClass> xmlClasses = new ArrayList<>();
            for (Class<?> testClass : classes) {
                xmlClasses.add(new XmlClass(testClass));
            }
            test.setXmlClasses(xmlClasses);
        }
        NestedRun run = new NestedRun();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        Thread thread = new Thread(() -> {
            // The thread inherits the calling test's Allure test case; the suite starts its own.
            Allure.LIFECYCLE.fire(new ClearStepStorageEvent());
            Allure.LIFECYCLE.fire(new ClearTestStorageEvent());
            TestNG testng = new TestNG(false);
            testng.setXmlSuites(List.of(suite));
            try {
                testng.setOutputDirectory(Files.createTempDirectory("nested-run").toString());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            testng.addListener(run.results);
            testng.run();
        });
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                printed.write(b);
            }
        }, true));
        try {
            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            System.setOut(out);
        }
        run.output = printed.toString(StandardCharsets.UTF_8);
        return run;
    }
}
