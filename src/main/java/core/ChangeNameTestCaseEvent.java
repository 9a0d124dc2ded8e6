/*
 * Allure test-case event that, when processed, overwrites both the name and the title of the
 * test-case result with the name given at construction.
 */
package core;

import ru.yandex.qatools.allure.events.TestCaseEvent;
import ru.yandex.qatools.allure.model.TestCaseResult;

public class ChangeNameTestCaseEvent implements TestCaseEvent {

    private String testName;

    public ChangeNameTestCaseEvent(String testName) {
        this.testName = testName;
    }

    @Override
    public void process(TestCaseResult testCaseResult) {
        testCaseResult.setName(testName);
        testCaseResult.setTitle(testName);
    }
}
