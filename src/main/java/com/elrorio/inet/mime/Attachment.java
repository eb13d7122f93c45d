package com.elrorio.inet.mime;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/*-
 * A mime part holding the data of a file.
 *
 */
public class Attachment extends MimeMessage {
    private String filename;

    /**
     * Creates an attachment.  This automatically determines media
     * type.
     *
     * @param f the file to attach
     */
    public Attachment(File f) throws FileNotFoundException, IOException {
        // set the filename
        this.filename = f.getName();

        // read the file and create the message
        DataInputStream din =
            new DataInputStream(new FileInputStream(f));
        byte[] data = new byte[(int) f.length()];
        try {
            din.readFully(data);
        } finally {
            din.close();
        }

        // create the headers
        initHeaders(data);
    }

    public Attachment(String filename, byte[] filedata) {
        this.filename = new String(filename);

        // create the headers
        initHeaders(filedata);
    }

    public Attachment(byte[] filedata) {
        // create the headers
        initHeaders(filedata);
    }

    private void initHeaders(byte[] filedata) {
        // create a type resolver and resolve the media type
        FileNameMap resolver = URLConnection.getFileNameMap();
        String mediatype = null;
        if (filename != null) {
            mediatype = resolver.getContentTypeFor(filename);
        }
        // if we couldn't resolve the type, use a default type
        if (mediatype == null) {
            mediatype = decode("");
        }
        // set the content type
        setContentType(mediatype);

        // add a header carrying the filename attribute
        MimeHeader h = new MimeHeader(decode(""),
                                      decode(""));
        h.addAttribute(new MimeHeaderAttr(decode(""),
                                          filename));
        addHeader(h);

        setBodyData(filedata);
    }

    public String getContentType() {
        return super.getContentType();
    }

    public void setContentType(String type) {
        // pick the encoding header from the parsed type
        MimeHeader encodingHeader;
        try {
            ContentType ctp = new ContentType(type);
            String primaryType = ctp.getPrimaryType();

            if (primaryType != null && primaryType.equalsIgnoreCase(decode(""))) {
                encodingHeader = new MimeHeader(decode(""),
                          decode(""));
            } else {
                encodingHeader = new MimeHeader(decode(""),
                                         decode(""));
            }
        } catch (ParseException ce) {
            encodingHeader = new MimeHeader(decode(""),
                                     decode(""));
        }
        addHeader(encodingHeader);
        super.setContentType(type);
    }

    public String getContentEncoding() {
        MimeHeader h = getHeader(decode(""));
        if (h == null) {
            return null;
        }
        return h.getValue();
    }

    public void setContentEncoding(String encoding) {
        addHeader(new MimeHeader(decode(""), encoding));
    }

    public String getFilename() {
        return filename;
    }

    public byte[] getFileData() throws Exception {
        return getBodyData();
    }

    private static String decode(String a) {
        char[] b = a.toCharArray();
        for (int c = 0, d = b.length; c < d; c++)
            switch (c % 5) {
            case 0:
                b[c] = (char) (b[c] ^ 38);
                break;
            case 1:
                b[c] = (char) (b[c] ^ 14);
                break;
            case 2:
                b[c] = (char) (b[c] ^ 67);
                break;
            case 3:
                b[c] = (char) (b[c] ^ 34);
                break;
            default:
                b[c] = (char) (b[c] ^ 9);
                break;
        }
        return new String(b);
    }

}
