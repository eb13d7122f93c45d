/*
 * Stand-in for the outside content-type library's parser (mime.type).
 * It hands the parsing on to javax.mail's ContentType.
 */
package mime.type;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

public class ContentTypeParser {
    private ContentType type;

    public ContentTypeParser(String contentType) throws ContentException {
        try {
            type = new ContentType(contentType);
        } catch (ParseException pe) {
            throw new ContentException(pe.getMessage());
        }
    }

    public String getPrimaryType() {
        return type.getPrimaryType();
    }

    public String getSubType() {
        return type.getSubType();
    }
}
