package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * <p/>
 * <h1>HttpFileUpload</h1>
 * <p/>
 * Class for creating file upload request to be sent to the server.
 *
 */

public class HttpFileUpload extends MimeMessage {

    private boolean formData = false;

    /**
     * Creates a file upload request.
     * 
     * @param formData <code>true</code> if this is an encoded form,
     *    <code>false</code> otherwise.
     */

    public HttpFileUpload(boolean formData) {
        super();

        this.formData = formData;
        setContentType(formData ? decodeString2("") : decodeString2(""));
    }

    /**
     * Adds a field in the form.
     * 
     * @param fieldName <code>String</code>.
     * @param fieldValue <code>String</code>.
     */

    public void addField(String fieldName, String fieldValue) {

        // Create a new temporary MIME message to hold data appart for
        // the current NVPair.

        MimeMessage part = new MimeMessage();

        // Create the header for the current item.

        MimeHeader header = new MimeHeader(decodeString2(""), decodeString2(""));
        if (fieldName.length() > 0)
            header.addAttribute(new MimeHeaderAttr(decodeString2(""), "\"" +
                                                                        fieldName + "\""));
        part.addHeader(header);
        part.setBody(fieldValue);
        addHttpFileUploadPart(part, formData);
    }

    /**
     * Adds a file to the file upload request.
     *
     * @param   file    the file to be added.
     *
     * @exception   FileNotFoundException   if the file could not be found.
     * @exception   IOException if an I/O error occurred.
     */

    public void addFile(File file) throws FileNotFoundException, IOException {
        addFile("", file.getName(), file);
    }

    /**
     * Add a file to the file upload request
     *
     * @param   field   form field name
     * @param   fileName    form file name
     * @param   file    file to be transfered
     *
     * @exception   FileNotFoundException   if the file could not be found.
     * @exception   IOException if any I/O error occurred.
     */

    public void addFile(String field, String fileName, File file) throws FileNotFoundException, IOException {
        // read the contents of the file and put those to the body of the
        // message

        FileInputStream in = new FileInputStream(file);
        byte buffer[] = new byte[2048];
        int read;
        ByteArrayOutputStream fileData = new ByteArrayOutputStream();
        try {
            while ((read = in.read(buffer)) != -1) {
                // there is some bit of data that is available to retrieve
                fileData.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }

        // Now copy this data to the part.
        byte rawBody[] = fileData.toByteArray();
        // Create a new temporary MIME message to hold data appart for
        // the current file.
        MimeMessage part = new MimeMessage();
        // Create the header for the current item.


        MimeHeader header = new MimeHeader(decodeString2(""), decodeString2(""));


        if (field.length() > 0)
            header.addAttribute(new MimeHeaderAttr(decodeString2(""), "\"" +
                                                                        field + "\""));
        String resultFileName = "";

        if (fileName.length() == 0)
            resultFileName = file.getName();
        else
            resultFileName = fileName;

        header.addAttribute(new MimeHeaderAttr(decodeString2(""), "\"" +
                                                                    resultFileName + "\""));

        part.addHeader(header);


        String mimeType = URLConnection.getFileNameMap().getContentTypeFor(file.getName());

        if (mimeType == null) {
            mimeType = decodeString2("");

        }
        part.addHeader(new MimeHeader(decodeString2(""), mimeType));


        try {
            ContentType parser = new ContentType(mimeType);
            String type = parser.getPrimaryType();
            if (type != null && type.equals(decodeString2(""))) {
                part.addHeader(new MimeHeader(decodeString2(""), decodeString2("")));
            } else {
                part.addHeader(new MimeHeader(decodeString2(""), decodeString2("")));
            }
        }
        catch (ParseException ex) {
            part.addHeader(new MimeHeader(decodeString2(""), decodeString2("")));
        }
        part.setBodyData(rawBody);
        addHttpFileUploadPart(part, formData);
    }

    /**
     * Adds an HTTPFileUpload as a subgroup within this file upload.
     *
     * @param   field   field name
     * @param   subRequest  <code>HttpFileUpload</code>.
     */

    public void addHttpFileUpload(String field, HttpFileUpload subRequest) {
        // Create the first header for the subgroup.

        MimeHeader header = new MimeHeader(decodeString2(""), decodeString2(""));
        if (field.length() > 0)
            header.addAttribute(new MimeHeaderAttr(decodeString2(""), "\"" +
                                                                        field + "\""));
        subRequest.addHeader(header);
        // Create the boundary header for the subgroup.

        MimeHeader boundaryHeader = new MimeHeader(decodeString2(""), decodeString2(""));
        boundaryHeader.addAttribute(new MimeHeaderAttr(decodeString2(""), "\"" +
                                                              subRequest.getBoundary() + "\""));
        subRequest.addHeader(boundaryHeader);
        addHttpFileUploadPart(subRequest, formData);
    }

    protected void addHttpFileUploadPart(MimeMessage part, boolean encodedForm) {
        synchronized (this) {

            // This is a multipart entity.

            multipart = true;

            // Add the part.

            parts.addElement(part);

            // Create a unique boundary for the group.

            if (boundary == null) {
                boundary = decodeString2("") +
                           Long.toString(System.currentTimeMillis());

                // Create and set the header carrying the boundary.

                if (!encodedForm) {
                    MimeHeader boundaryHeader = new MimeHeader(decodeString2(""), decodeString2(""));

                    boundaryHeader.addAttribute(new MimeHeaderAttr(decodeString2(""), "\"" +
                                                                          boundary + "\""));

                    addHeader(boundaryHeader);
                    contentType = decodeString2("");
                }
            }
        }
    }

    private static String decodeString2(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= (char) ( i % 5 == 0 ? 89 : i % 5 == 1 ? 90 : i % 5 == 2 ? 106 : i % 5 == 3 ? 23 : 24 );
        return new String(chars);
    }
}
