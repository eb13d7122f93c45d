/*
 * Stand-in for the outside content-type library's resolver (mime.type).
 * It hands the look-up on to the JDK's file name map.
 */
package mime.type;

import java.net.URLConnection;

public class MimeTypeResolver {
    /**
     * Returns the media type for a file name by its extension, or null.
     */
    public String resolve(String fileName) {
        return URLConnection.getFileNameMap().getContentTypeFor(fileName);
    }
}
