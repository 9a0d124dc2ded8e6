/*
 * Groups the url, at and author slices tied to an article, each a small inner class with id, title
 * and slice strings.
 */
package api.ontheio.models.articlesResponse;

public class Related {
    public Url url;
    public At at;
    public Author author;

    public class Url{
        public String id;
        public String title;
        public String slice;
    }

    public class At{
        public String id;
        public String title;
        public String slice;
    }

    public class Author{
        public String id;
        public String title;
        public String slice;
    }
}
