/*
 * Mutable holder of public string fields describing one failed test.
 */
package jdbcUtils;

public class FailedTest {
    public String name;
    public String suite;
    public String method;
    public String error;
    public String project_hash;
}
