/*
 * Holds the default Windows download directory, ending in a path separator.
 */
package core.constants;

public class Pathes {
    public static final String DOWNLOAD_DIR_DEFAULT = "C:\\testResources\\downloadDir\\";
}
