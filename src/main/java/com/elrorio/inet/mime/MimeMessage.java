package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.QuotedPrintable;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.LicenseChecker;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * The <B>MimeMessage</B> object represents a MIME message.
 */
public class MimeMessage implements Serializable
{
    private static boolean debugEnabled = false;

    protected boolean multipart = false;
    private byte[] bodyData = null;
    protected String contentType = null;
    protected String boundary = null;
    private String bodyText = null;
    protected Vector headers = null;
    protected Vector parts = null;
    protected Hashtable headerIndex = null;

    /**
     * Constructor for a blank MIME Message.
     */
    public MimeMessage()
    {
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();

        LicenseChecker checker = new LicenseChecker();
        if (!checker.isValid())
        {
            throw new RuntimeException(checker.getErrorMessage());
        }
    }

    /**
     * Constructor for a MIME message built on a String.
     *
     * @param msg String MIME message representing the MIME object
     * @throws MimeException
     */
    public MimeMessage(String msg) throws MimeException
    {
        this(msg.getBytes());
    }

    /**
     * Constructor for a MIME message built on a byte[].
     *
     * @param mimeMessage byte[] MIME message representing the MIME object
     * @throws MimeException
     */
    public MimeMessage(byte[] mimeMessage) throws MimeException
    {
        this(new InputStreamReader(new ByteArrayInputStream(mimeMessage)));
    }

    /**
     * Constructor for a MIME message built on a Reader. This should be a reader
     * set to the beginning of a message that has not already had the headers
     * consumed.
     *
     * @param r Reader containing the MIME message and its parts.
     * @throws MimeException
     */
    public MimeMessage(Reader r) throws MimeException
    {
        this();
        try
        {
            //Input stream
            BufferedReader in = new BufferedReader(r);

            //Current line and text of header
            String str = in.readLine(), header = null;

            //Used to process headers
            StringBuffer headLines = new StringBuffer();

            //Used to process the headers
            MimeHeader tempHead;

            //Process headers until complete or null
            for (boolean nextHead = str != null && !str.equals(""); nextHead;)
            {
                //Create the header
                headLines.append(str);
                str = in.readLine();

                //Mark the available lines
                for (boolean available = true; available;)
                {
                    if (str == null || !(str.startsWith(" ")))
                    {
                        if (str == null || !str.startsWith("\t"))
                        {
                            header = headLines.toString();
                            //Process the header
                            tempHead = parseHeader(header);
                            if (tempHead.name.toLowerCase().equals(encodeString("")))
                            {
                                contentType = tempHead.value;
                                if (contentType.toLowerCase().startsWith(encodeString("")))
                                {
                                    multipart = true;
                                    for (Enumeration e = tempHead.getAttributes(); e.hasMoreElements();)
                                    {
                                        MimeHeaderAttr attr = (MimeHeaderAttr)e.nextElement();
                                        if (attr.name.toLowerCase().equals(encodeString("")))
                                        {
                                            boundary = new StringBuffer().append(encodeString("")).append(removeChar(attr.value, '\"')).toString();
                                        }
                                    }
                                }
                            }
                            addHeader(tempHead);
                            headLines = new StringBuffer();

                            //Move to next header
                            nextHead = true;
                            break;
                        }
                    }
                    //Continue of header
                    headLines.append(str);
                    str = in.readLine();
                }

                //End of headers
                if (str == null || str.equals(""))
                {
                    nextHead = false;
                }
            }

            //Process body of message
            if (multipart)
            {
                //body of this message is present as preamble to parts
                StringBuffer preamble = new StringBuffer();

                //Process body
                str = in.readLine();
                for (boolean bodyUnread = true; bodyUnread;)
                {
                    //Process body until boundary found or nothing more to process
                    if (str != null)
                    {
                        //Determine if the boundary was found or if nothing left to process
                        if (str.startsWith(boundary) || str.equals("."))
                        {
                            //Mark body as read and create body
                            bodyUnread = false;
                            bodyText = preamble.toString();

                        }
                    }
                    else
                    {
                        bodyUnread = false;
                        bodyText = preamble.toString();
                    }

                    //Won't be any body if nothing left
                    if (!bodyUnread)
                    {
                        break;
                    }

                    //Record the body
                    preamble.append(str).append(encodeString(""));
                    str = in.readLine();
                }

                //No parts follow unless the boundary was found
                if (str == null || str.equals("."))
                {
                    return;
                }

                //Read parts
                str = in.readLine();
                for (boolean available = true; available;)
                {
                    //Quit on end of stream
                    if (str == null || str.equals("."))
                    {
                        break;
                    }

                    //Otherwise continue reading
                    StringBuffer part = new StringBuffer();
                    for (boolean partAvailable = true; partAvailable;)
                    {
                        //Continue getting part until boundary found
                        if (str.startsWith(boundary))
                        {
                            partAvailable = false;

                            //Process the part
                            MimeMessage msg = new MimeMessage(part.toString());

                            //Add the part in
                            parts.addElement(msg);

                            //Continue on with the next part
                            str = in.readLine();
                        }
                        else
                        {
                            part.append(str).append(encodeString(""));
                            str = in.readLine();
                            //Break on end of message
                            if (str == null || str.equals("."))
                            {
                                available = false;
                                break;
                            }
                        }
                    }
                }
            }
            else
            {
                StringBuffer body = new StringBuffer();

                //Process body
                str = in.readLine();
                for (boolean bodyRead = false; !bodyRead;)
                {
                    //Process body until nothing left to process
                    if (str == null)
                    {
                        bodyRead = true;
                    }
                    else
                    {
                        //Record the body
                        debugPrint(str);
                        body.append(str).append(encodeString(""));

                        //If nothing left to process die
                        if (str.equals("."))
                        {
                            bodyRead = true;
                        }
                        else
                        {
                            str = in.readLine();
                        }
                    }
                }
                //Set the body text of this message for retrieval.
                this.bodyText = body.toString();
            }
        }
        catch (IOException ioe)
        {
            throw new MimeException(encodeString(""), ioe);
        }
    }

    protected static String removeChar(String input, char removeMe)
    {
        int targetSize = input.length();

        StringBuffer buffer = new StringBuffer(targetSize);

        for (int counter = 0; counter < targetSize; )
        {
            char currentChar = input.charAt(counter);
            if (currentChar != removeMe)
            {
                buffer.append(currentChar);
            }

            counter++;
        }

        return buffer.toString();
    }

    /* Takes a String and positions a MimeHeader object on it.
     */
    private static MimeHeader parseHeader(String parse)
    {
        debugPrint(parse);
        //Mark the quotation state
        boolean quoted = false;
        //Set once the value has been reset for the first time
        boolean firstReplacementDone = false;

        StringBuffer value = new StringBuffer();
        MimeHeader result = null;

        StringTokenizer tokenizer = new StringTokenizer(parse, encodeString(""), true);
        String currentToken = tokenizer.nextToken();
        while (tokenizer.hasMoreTokens())
        {
            String tokenBuffer = tokenizer.nextToken();

            if (!quoted && tokenBuffer.equals("\""))
            {
                value.append(tokenBuffer);
                quoted = true;
                continue;
            }

            if (quoted && !tokenBuffer.equals("\""))
            {
                value.append(tokenBuffer);
                continue;
            }

            if (quoted && tokenBuffer.equals("\""))
            {
                value.append(tokenBuffer);
                quoted = false;
                continue;
            }

            if (tokenBuffer.equals(";"))
            {
                //The first name and value make the header, later ones are attributes
                if (result == null)
                {
                    result = new MimeHeader(trimValue(currentToken), trimValue(value.toString()));
                }
                else
                {
                    result.addAttribute(new MimeHeaderAttr(trimValue(currentToken), trimValue(value.toString())));
                }

                if (!tokenizer.hasMoreTokens())
                {
                    break;
                }
                currentToken = tokenizer.nextToken();
                continue;
            }

            if (tokenBuffer.equals(":"))
            {
                if (firstReplacementDone)
                {
                    value.append(":");
                    continue;
                }

                value = new StringBuffer();
                firstReplacementDone = true;

                continue;
            }

            if (tokenBuffer.equals("="))
            {
                value = new StringBuffer();
                continue;
            }

            value.append(tokenBuffer);
        }

        if (result == null)
        {
            result = new MimeHeader(trimValue(currentToken), trimValue(value.toString()));
            return result;
        }
        result.addAttribute(new MimeHeaderAttr(trimValue(currentToken), trimValue(value.toString())));
        return result;
    }

    private static String trimValue(String val)
    {
        try
        {
            int startPosition = 0;

            while (startPosition < val.length()
                    && (val.charAt(startPosition) == ' ' || val.charAt(startPosition) == '\t'))
            {
                startPosition++;
            }

            int endPosition = val.length() - 1;

            while ((val.charAt(endPosition) == ' ' || val.charAt(endPosition) == '\t')
                    && endPosition > startPosition)
            {
                endPosition--;
            }

            return val.substring(startPosition, endPosition + 1);
        }

        catch (Exception e)
        {
            return val;
        }
    }

    /**
     * Method sets the content type of this message and the matching header.
     *
     * @param s Content-Type to change to.
     */
    public void setContentType(String s)
    {
        synchronized (this)
        {
            contentType = s;
        }
        addHeader(new MimeHeader(encodeString(""), s));
    }

    public String getContentType()
    {
        return contentType;
    }

    /**
     * Method sets the raw data of the message body.
     *
     * @param data
     */
    public void setBodyData(byte[] data)
    {
        synchronized (this)
        {
            bodyData = data;
        }
    }

    /**
     * Method sets the text of the message body.
     *
     * @param data The text that will be stored within the message body.
     */
    public void setBody(String data)
    {
        synchronized (this)
        {
            bodyText = new String(data);
        }
    }

    /**
     * Method converts the body of this message to a byte[] using the
     * transfer encoding header value of this message to determine
     * the conversion method used.
     *
     * @throws MimeException
     */
    public byte[] getBodyData() throws MimeException
    {
        synchronized (this)
        {
            Codec decoder;

            if (bodyData == null)
            {
                if (bodyText != null)
                {
                    String type;
                    try
                    {
                        type = getHeader(encodeString("")).getValue().toLowerCase();
                    }
                    catch (NullPointerException npe)
                    {
                        return bodyText.getBytes();
                    }


                    if (type.equalsIgnoreCase(encodeString("")))
                    {
                        decoder = new Base64();
                    }
                    else if (type.equalsIgnoreCase(encodeString("")))
                    {
                        decoder = new QuotedPrintable();
                    }
                    else if (!type.equalsIgnoreCase(encodeString("")))
                    {
                        return bodyText.getBytes();
                    }
                    else
                    {
                        decoder = new Uuencode();
                    }

                    boolean processBodyCharacters = true;
                    MimeHeader typeHeader = getHeader(encodeString(""));

                    if (typeHeader != null)
                    {
                        if (typeHeader.getValue().equalsIgnoreCase(encodeString("")))
                        {
                            MimeHeaderAttr attribute = typeHeader.getAttribute(encodeString(""));
                            if (attribute != null)
                            {
                                FileNameMap resolver = URLConnection.getFileNameMap();
                                String attributeValue = attribute.getValue();
                                String resolvedType = resolver.getContentTypeFor(attributeValue);
                                if (resolvedType != null)
                                {
                                    try
                                    {
                                        ContentType resolved = new ContentType(resolvedType);
                                        String primaryType = resolved.getPrimaryType();
                                        if (primaryType.equalsIgnoreCase(encodeString("")))
                                        {
                                            processBodyCharacters = false;
                                        }
                                    }
                                    catch (ParseException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    String bodyTemp = null;
                    if (processBodyCharacters)
                    {
                        bodyTemp = removeChar(bodyText, '\r');
                        bodyTemp = removeChar(bodyTemp, '\n');
                    }
                    else
                    {
                        bodyTemp = bodyText;
                    }

                    char[] chars = new char[bodyTemp.length()];
                    bodyTemp.getChars(0, chars.length, chars, 0);

                    try
                    {
                        bodyData = decoder.decode(chars);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace(System.out);
                        throw new MimeException(encodeString(""), e);
                    }
                }
            }
            return bodyData;
        }
    }

    /**
     * Method returns the header name value of the first header /name/.
     *
     * @param name Name of header that is to returned.
     * @return MimeHeader with name /name/.
     */
    public MimeHeader getHeader(String name)
    {
        MimeHeader result;

        result = (MimeHeader) headerIndex.get(name);

        if (result == null)
        {
            boolean done = false;
            Enumeration headerNames = headerIndex.keys();
            while (!done)
            {
                if (headerNames.hasMoreElements())
                {
                    String headName = (String) headerNames.nextElement();
                    if (headName.equalsIgnoreCase(name))
                    {
                        result = (MimeHeader) headerIndex.get(headName);
                        done = true;
                    }

                }
                else
                {
                    done = true;
                }
            }
        }

        return result;
    }

    /**
     * Method converts the byte[] data of this message into a printable String
     * using the transfer encoding header value of this message to
     * determine the conversion method used.
     *
     * @return String contents of message body
     */
    public String getBody()
    {
        synchronized (this)
        {
            String contentTransferEncoding;
            Codec encoder;
            boolean makeCRLF = false;

            if (bodyText == null)
            {
                if (bodyData != null)
                {
                    MimeHeader encodingHeader = getHeader(encodeString(""));
                    contentTransferEncoding = encodingHeader == null ? null : encodingHeader.value.toLowerCase();

                    if (contentTransferEncoding == null)
                    {
                        if (contentType == null)
                        {
                            MimeHeader typeHeader = getHeader(encodeString(""));
                            contentType = typeHeader == null ? null : typeHeader.getValue();
                        }
                        if (contentType == null)
                        {
                            bodyText = new String(bodyData);
                            return bodyText;
                        }

                        try
                        {
                            ContentType cParse = new ContentType(contentType);
                            String subType = cParse.getSubType();

                            if (!subType.equalsIgnoreCase(encodeString("")))
                            {
                                contentTransferEncoding = encodeString("");
                            }
                        }
                        catch (ParseException ce)
                        {
                        }
                    }


                    if (encodeString("").equalsIgnoreCase(contentTransferEncoding))
                    {
                        encoder = new QuotedPrintable();
                    }
                    else if (encodeString("").equalsIgnoreCase(contentTransferEncoding))
                    {
                        encoder = new Base64();
                        makeCRLF = true;
                    }
                    else if (!encodeString("").equalsIgnoreCase(contentTransferEncoding))
                    {
                        bodyText = new String(bodyData);
                        return bodyText;
                    }
                    else
                    {
                        encoder = new Uuencode();
                        makeCRLF = true;
                    }

                    char[] chars = encoder.encode(bodyData);
                    if (makeCRLF)
                    {
                        //Break the encoded text into lines
                        //Allow for 64 byte lines
                        StringBuffer buf = new StringBuffer((int) (chars.length * 1.015625));

                        for (int q = 0; q < chars.length; q++)
                        {
                            if (q % 64 == 0)
                            {
                                if (q > 0)
                                {
                                    buf.append('\n');
                                }
                            }
                            buf.append(chars[q]);
                        }

                        bodyText = buf.toString();

                    }
                    else
                    {
                        bodyText = new String(chars);
                    }
                }
            }

            if (bodyText == null)
            {
                return "";
            }
            else
            {
                return bodyText;
            }
        }
    }

    /**
     * Method returns the boundary of this message.
     *
     * @return boundary of Multipart message without its
     *         two-character prefix
     */
    public String getBoundary()
    {
        String result = null;

        if (boundary != null)
        {
            result = boundary.substring(2);
        }

        return result;
    }

    /**
     * Method adds the part /part/ to this message. This will make this message
     * a multipart message if it isn't already.
     *
     * @param part MimeMessage to be added to this message.
     */
    public void addPart(MimeMessage part)
    {
        synchronized (this)
        {
            multipart = true;
            parts.addElement(part);

            if (multipart)
            {
                if (boundary == null)
                {
                    boundary = new StringBuffer().append(encodeString("")).append(Long.toString(System.currentTimeMillis())).toString();

                    MimeHeader header = getHeader(encodeString(""));
                    MimeHeader mptHeader = new MimeHeader(encodeString(""), encodeString(""));

                    if (header != null)
                    {
                        if (header.getValue().startsWith(encodeString("")))
                        {
                            mptHeader = header;
                        }
                    }

                    mptHeader.addAttribute(new MimeHeaderAttr(encodeString(""), new StringBuffer().append("\"").append(boundary).append("\"").toString()));
                    addHeader(mptHeader);
                    contentType = encodeString("");
                }
            }
        }
    }

    /**
     * Method returns an Enumeration of all of the MimeMessage parts in this
     * message.
     *
     * @return MimeMessage parts of this message
     */
    public Enumeration getParts()
    {
        return parts.elements();
    }

    /**
     * Method removes a MimeMessage part from this message.
     *
     * @param index Index of MimeMessage part to be removed.
     */
    public void removePart(int index)
    {
        synchronized (this)
        {
            parts.removeElementAt(index);
            if (parts.size() == 0)
            {
                multipart = false;
            }
        }
    }

    /**
     * Method attaches a MimeHeader to this message.
     *
     * @param header MimeHeader to attach to this message.
     */
    public void addHeader(MimeHeader header)
    {
        MimeHeader previousHeader = null;
        String lowerName = header.name.toLowerCase();

        if (lowerName.equals(encodeString("")))
        {
            contentType = header.value;
        }

        previousHeader = (MimeHeader) headerIndex.get(header.getName());

        removeHeader(previousHeader);

        synchronized (this)
        {
            headers.addElement(header);
            headerIndex.put(header.getName(), header);
        }
    }

    /**
     * Method attaches the specified header by creating it of name /name/
     * and value /value/.
     *
     * @param name  String key used for indexing the new MimeHeader
     * @param value String value to place within the MimeHeader.
     */
    public void addHeader(String name, String value)
    {
        addHeader(new MimeHeader(name, value));
    }

    /**
     * Method removes a MimeHeader from this message.
     *
     * @param index Index of MimeHeader to be removed.
     */
    public void removeHeader(int index)
    {
        synchronized (this)
        {
            MimeHeader header = (MimeHeader) headers.elementAt(index);
            headerIndex.remove(header.getName());
            headers.removeElementAt(index);
        }
    }

    /**
     * Method removes a MimeHeader from this message.
     *
     * @param header MimeHeader to be removed.
     */
    public void removeHeader(MimeHeader header)
    {
        if (headers.contains(header))
        {
            removeHeader(headers.indexOf(header));
        }
    }

    /**
     * Method removes a MimeHeader that has name /key/ from this message.
     *
     * @param key Name of MimeHeader to be removed.
     */
    public void removeHeader(String key)
    {
        if (headerIndex.containsKey(key))
        {
            removeHeader((MimeHeader) headerIndex.get(key));
        }
    }

    /**
     * Method returns an Enumeration of all of the MimeHeaders in this
     * message.
     *
     * @return MimeHeaders attached to this message.
     */
    public Enumeration getHeaders()
    {
        return headers.elements();
    }

    /**
     * Method returns an Enumeration of all of the MimeHeader names in this
     * message.
     *
     * @return Enumeration of MimeHeader names in this message.
     */
    public Enumeration getHeaderNames()
    {
        return headerIndex.keys();
    }

    /**
     * Method returns the Enumeration entry that matches index /index/.
     *
     * @param index Index of part that is to be returned.
     * @return MimeMessage part at index position /index/.
     */
    public MimeMessage getPart(int index)
    {
        return (MimeMessage) parts.elementAt(index);
    }

    public byte[] getMessageBytes()
    {
        return getMessage().getBytes();
    }

    /**
     * Method returns the MimeMessage compliant String for this object.
     *
     * @return String representation of this MimeMessage.
     */
    public String getMessage()
    {
        StringBuffer msg = new StringBuffer();
        String str = null;

        synchronized (this)
        {
            //Add headers if there are any
            for (int i = 0; i < headers.size(); i++)
            {
                MimeHeader header = (MimeHeader) headers.elementAt(i);
                if (!header.getName().equalsIgnoreCase(encodeString("")))
                {
                    msg.append(header.toString()).append(encodeString(""));
                }
            }

            //If there is body text add that in
            str = getBody();
            if (str.length() > 0)
            {
                msg.append(encodeString("")).append(str);

                //Add the parts only if there are parts
                if (parts.size() > 0)
                {
                    msg.append(encodeString(""));
                }
            }

            for (int i = 0; i < parts.size(); i++)
            {
                if (i != 0)
                {
                    msg.append(encodeString(""));
                }
                //Add the boundary prefix unless the boundary already has it
                if (!(boundary.startsWith(encodeString(""))))
                {
                    msg.append(encodeString(""));
                }
                msg.append(new StringBuffer().append(boundary).append(encodeString("")).toString());
                msg.append(((MimeMessage) parts.elementAt(i)).getMessage());
            }

            if (parts.size() > 0)
            {
                msg.append(encodeString(""));

                //Add the boundary prefix unless the boundary already has it
                if (!(boundary.startsWith(encodeString(""))))
                {
                    msg.append(encodeString(""));
                }
                msg.append(boundary);
                msg.append(encodeString(""));
                msg.append(encodeString(""));
            }
        }

        return msg.toString();
    }

    private static void debugPrint(String printMe)
    {
        if (debugEnabled)
        {
            System.out.println(printMe);
        }
    }

    private static String encodeString(String encodeMe)
    {
        char[] chars = encodeMe.toCharArray();
        int charNum = chars.length;
        for (int x = 0; x < charNum; x++)
        {
            int val = (int) chars[x];
            int A = x % 5;
            int key;
            switch (A)
            {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 23;
                    break;
            }
            int encVal = val ^ key;
            chars[x] = (char) encVal;
        }

        String encodedString = new String(chars);
        return encodedString;
    }
}
