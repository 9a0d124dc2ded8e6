package core;

import ru.yandex.qatools.allure.Allure;
import ru.yandex.qatools.allure.config.AllureModelUtils;
import ru.yandex.qatools.allure.events.AddParameterEvent;
import ru.yandex.qatools.allure.events.TestCaseEvent;
import ru.yandex.qatools.allure.model.ParameterKind;
import ru.yandex.qatools.allure.model.TestCaseResult;

/**
 * Events on the Allure test case running in the current thread.
 */
public class AllureUtils {

    /**
     * Added as an argument, the kind the report lists on the test case.
     */
    public static void fireAllureParameter(String name, String value) {
        Allure.LIFECYCLE.fire(new AddParameterEvent(name, value, ParameterKind.ARGUMENT));
    }

    /**
     * Adds a feature and a story label to the test case, next to any it already has.
     */
    public static void fireAllureFeatureAndStory(String feature, String story) {
        Allure.LIFECYCLE.fire(new TestCaseEvent() {
            @Override
            public void process(TestCaseResult testCaseResult) {
                testCaseResult.getLabels().add(AllureModelUtils.createFeatureLabel(feature));
                testCaseResult.getLabels().add(AllureModelUtils.createStoryLabel(story));
            }
        });
    }
}
