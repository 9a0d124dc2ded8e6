/*
 * Prints a line to standard output as each Allure step starts and finishes, keeping a stack of
 * open step titles whose depth sets the indent.
 */
package core.listenters;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Deque;
import java.util.LinkedList;

import ru.yandex.qatools.allure.events.StepFinishedEvent;
import ru.yandex.qatools.allure.events.StepStartedEvent;
import ru.yandex.qatools.allure.experimental.LifecycleListener;

public class AllureStepListener extends LifecycleListener {

    private String dateFormat = "HH:mm:ss";

    private String getCurrentDate(){
        return new SimpleDateFormat(dateFormat).format(Calendar.getInstance().getTime());
    }

    /**
     * Set once while the instance is built; both fire methods reuse it.
     */
    String time = getCurrentDate();
    private Deque<String> names = new LinkedList<>();

    public void fire(StepStartedEvent event) {
        names.push(event.getTitle());
        System.out.println(getOffset() + "[Step started] " + "[" + time +"]: " + names.getFirst());
    }

    public void fire(StepFinishedEvent event) {
        // Concatenation calls getOffset before poll, so a finish line is indented like its start
        // line.
        System.out.println(getOffset() + "[Step finished]" + " ["+time+"]: " + names.poll());
    }

    private String getOffset() {
        // One open step gives no indent; three give two null chars, each turned into three spaces.
        return new String(new char[names.size() == 0 ? 0 : names.size() - 1])
                .replaceAll("\0", "   ");
    }
}
