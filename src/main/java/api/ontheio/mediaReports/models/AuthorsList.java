/*
 * Wrapper holding the authors list, empty until deserialization fills it.
 */
package api.ontheio.mediaReports.models;

import java.util.ArrayList;
import java.util.List;

public class AuthorsList {

    public List<Author> list = new ArrayList<>();

}
