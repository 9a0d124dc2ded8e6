package core.dataLoader;

import java.io.Serializable;
import java.util.Objects;

/**
 * One failed test of a project. Equal when suite, test, method and error are all equal, so a Set
 * keeps each failure once; error may be null.
 */
public class FailedTestInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String suite;
    public String test;
    public String method;
    public String error;

    public FailedTestInfo(String suite, String test, String method, String error) {
        this.suite = suite;
        this.test = test;
        this.method = method;
        this.error = error;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FailedTestInfo that = (FailedTestInfo) o;
        return Objects.equals(suite, that.suite)
                && Objects.equals(test, that.test)
                && Objects.equals(method, that.method)
                && Objects.equals(error, that.error);
    }

    @Override
    public int hashCode() {
        return Objects.hash(suite, test, method, error);
    }
}
