package testngUtils;

import java.util.List;

/**
 * Builds TestNG data provider arrays.
 */
public class DataProviderUtils {

    /**
     * One row per element, each row holding that element alone.
     */
    public static Object[][] listToDataProvider(List<?> list) {
        Object[][] data = new Object[list.size()][];
        for (int i = 0; i < list.size(); i++) {
            data[i] = new Object[] {list.get(i)};
        }
        return data;
    }

    /**
     * Every pairing of a row of first with a row of second, in that order: for first rows [a], [b]
     * and second rows [x], [y] the result is [a, x], [a, y], [b, x], [b, y].
     */
    public static Object[][] multiply(Object[][] first, Object[][] second) {
        Object[][] data = new Object[first.length * second.length][];
        int i = 0;
        for (Object[] left : first) {
            for (Object[] right : second) {
                Object[] row = new Object[left.length + right.length];
                System.arraycopy(left, 0, row, 0, left.length);
                System.arraycopy(right, 0, row, left.length, right.length);
                data[i++] = row;
            }
        }
        return data;
    }
}
