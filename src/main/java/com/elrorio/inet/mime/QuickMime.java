package com.elrorio.inet.mime;

import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

/*-
 * QuickMime
 *
 * QuickMime is a convenience class that simplifies the creation of
 * MimeMessages.  QuickMime takes care of setting the common headers.
 * A QuickMime object may also be created from an existing mime
 * message.
 *
 * <P> To use QuickMime, simply create a QuickMime object and specify
 * the From address, the To address, the subject and a message body.
 *
 */
public class QuickMime extends MimeMessage {

    /**
     * Default constructor.
     */
    public QuickMime() {
    }

    /**
     * Constructs a QuickMime object with the specified header
     * information and body.
     *
     * @param from  the from address
     * @param to    the to address
     * @param subj  the subject
     * @param body  the body text
     */
    public QuickMime(String from, String to, String subj, String body) {
        setFrom(from);
        setTo(to);
        setSubject(subj);
        setBody(body);
    }

    /**
     * Constructs a QuickMime object from an existing mime message.
     */
    public QuickMime(String mimedata) throws MimeException {
        super(mimedata);
    }

    /**
     * Constructs a QuickMime object from an existing mime message.
     */
    public QuickMime(byte[] mimedata) throws MimeException {
        super(mimedata);
    }

    /**
     * Constructs a QuickMime object from an existing mime message.
     */
    public QuickMime(Reader mimedata) throws MimeException {
        super(mimedata);
    }

    /**
     * Sets the subject.
     */
    public void setSubject(String sub) {
        addHeader(new MimeHeader(decode(""), sub));
    }

    /**
     * Sets the newsgroups.
     */
    public void setNewsgroup(String sub) {
        addHeader(new MimeHeader(decode(""), sub));
    }

    /**
     * Sets the from address.
     */
    public void setFrom(String frm) {
        addHeader(new MimeHeader(decode(""), frm));
    }

    /**
     * Sets the to address.
     */
    public void setTo(String to) {
        addHeader(new MimeHeader(decode(""), to));
    }

    /**
     * Sets the date.  The value is used as given; no date format
     * is assumed.
     */
    public void setDate(String date) {
        addHeader(new MimeHeader(decode(""), date));
    }

    /**
     * Sets the reply to.
     */
    public void setReplyTo(String to) {
        addHeader(new MimeHeader(decode(""), to));
    }

    /**
     * Sets the body text.
     */
    public void setBody(String body) {
        super.setBody(body);
    }

    /**
     * Adds an attachment.
     */
    public void addAttachment(Attachment attch) {
        addPart(attch);
    }

    /**
     * Retrieves the subject of this QuickMime object.
     */
    public String getSubject() {
        MimeHeader sub = getHeader(decode(""));
        if (sub == null) {
            return null;
        }
        return sub.getValue();
    }

    /**
     * Retrieves the From of this QuickMime object.
     */
    public String getFrom() {
        MimeHeader fm = getHeader(decode(""));
        if (fm == null) {
            return null;
        }
        return fm.getValue();
    }

    /**
     * Retrieves the To of this QuickMime object.
     */
    public String getTo() {
        MimeHeader tmh = getHeader(decode(""));
        if (tmh == null) {
            return null;
        }
        return tmh.getValue();
    }

    /**
     * Retrieves the Date of this QuickMime object.
     */
    public String getDate() {
        MimeHeader dt = getHeader(decode(""));
        if (dt == null) {
            return null;
        }
        return dt.getValue();
    }

    /**
     * Retrieves the reply to of this QuickMime object.
     */
    public String getReplyTo() {
        MimeHeader rt = getHeader(decode(""));
        if (rt == null) {
            return null;
        }
        return rt.getValue();
    }

    /**
     * Returns the body of this QuickMime object.
     */
    public String getBody() {
        return super.getBody();
    }

    /**
     * Retrieves all the Attachments of this QuickMime object.
     */
    public Enumeration getAttachments() throws MimeException {
        Vector v = new Vector();

        // The attachments are the parts of our Mime message.
        // Go through and convert them all to Attachment objects.
        synchronized (this) {

            if (parts.size() == 0) {
                // In the case of a QuickMime object without parts,
                // we only create the attachment out of the
                // mime message itself if its content type is
                // one of the attachment types.
                MimeHeader mh = getHeader(decode(""));
                if (mh == null) {
                    return v.elements();
                }
                String mht = mh.getValue().toLowerCase();
                if (!mht.equals(decode("")) &&
                    !mht.equals(decode(""))) {
                    return v.elements();
                }
                MimeHeaderAttr attr = mh.getAttribute(decode(""));
                if (attr == null) {
                    return v.elements();
                }
                String name = attr.getValue();
                if (name == null) {
                    return v.elements();
                }

                // get data from the message itself
                byte[] data = getBodyData();
                v.addElement(new Attachment(name, data));
                return v.elements();
            }

            for (int j = 0; j < parts.size(); j++) {
                MimeHeader mh = ((MimeMessage) parts.elementAt(j))
                     .getHeader(decode(""));
                if (mh == null) {
                    continue;
                }

                // We check for all mime attachment
                // types here.
                String mht = mh.getValue().toLowerCase();
                if (!mht.equals(decode("")) &&
                    !mht.equals(decode(""))) {
                    continue;
                }

                // Create the file from the MIME message
                MimeHeaderAttr attr = mh.getAttribute(decode(""));

                // get data from the part
                byte[] data = ((MimeMessage) parts.elementAt(j)).
                    getBodyData();
                v.addElement(attr != null ? new Attachment(attr.getValue(), data)
                             : new Attachment(data));
            }
            return v.elements();
        }
    }

    private static String decode(String a) {
        char[] b = a.toCharArray();
        for (int c = 0, d = b.length; c < d; c++)
            switch (c % 5) {
            case 0:
                b[c] = (char) (b[c] ^ 64);
                break;
            case 1:
                b[c] = (char) (b[c] ^ 42);
                break;
            case 2:
                b[c] = (char) (b[c] ^ 47);
                break;
            case 3:
                b[c] = (char) (b[c] ^ 126);
                break;
            default:
                b[c] = (char) (b[c] ^ 92);
                break;
        }
        return new String(b);
    }

}
