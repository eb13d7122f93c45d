/*
 * Stand-in for the outside content-type library's exception (mime.type),
 * thrown when a content type cannot be parsed.
 */
package mime.type;

public class ContentException extends Exception {
    public ContentException(String message) {
        super(message);
    }
}
