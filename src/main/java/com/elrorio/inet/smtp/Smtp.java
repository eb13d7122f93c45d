/*
 * Runs a line-by-line SMTP client session over a socket and reports each step to registered
 * listeners. connect opens the socket through TimedSocket, reads the server greeting and sends one
 * greeting command that carries the local address. login, send and issueCommand need that open
 * connection and throw SmtpException without it; disconnect does nothing on the wire when
 * unconnected. Every outgoing line passes through writeLine and every reply through readResponse,
 * which fire command and response events, so listeners see the exchange in the order it happens.
 * Public session methods lock on the instance.
 */
package com.elrorio.inet.smtp;

import com.elrorio.inet.mime.QuickMime;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseChecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Purpose: This class sends Smtp comands to an Smtp
 * server in order to allow the user to send a QuickMime.</p>
 *
 */

public class Smtp implements java.io.Serializable {
    private String hostname = "";
    private String banner;
    private String domain;
    private int port = 25;
    /**
     * Passed unchanged to TimedSocket.getSocket on connect; it stays 0 until setTimeout is called.
     */
    private int timeout;
    private boolean debug;
    /**
     * The three stream fields are transient, so a deserialized instance always starts disconnected
     * and must call connect again.
     */
    private transient Socket socket = null;
    private transient BufferedWriter writer = null;
    private transient BufferedReader reader =  null;
    /**
     * Transient as well; readObject rebuilds it as an empty Vector because it would otherwise be
     * null after deserialization.
     */
    private transient Vector listeners = new Vector();

    public Smtp() {
        // Every constructor reaches this check, and a failed check throws with the checker's log,
        // so no unlicensed instance is ever returned.
        LicenseChecker lc = new LicenseChecker();
        if (!lc.checkLicense()) {
            throw new RuntimeException(lc.getLog());
        }

    }

    public Smtp(String hostname) {
        // Chaining to this() makes the license check run here too.
        this();
        this.hostname = hostname;
    }



    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    /**<p>This method adds an Smtp listener
     *  so the user will be notified of events</p>
     */
    public synchronized void addSmtpListener(SmtpListener listener) {
        listeners.addElement(listener);
    }

    /**<p>This method removes an Smtp listener
     *  so the user will no longer be notified of events</p>
     */
    public synchronized void removeSmtpListener(SmtpListener listener) {
        listeners.removeElement(listener);
    }

    protected void fireSmtpDisconnected  (String hostname) {
        Vector list = null;
        SmtpDisconnectedEvent event = new SmtpDisconnectedEvent(this, hostname);
        synchronized (this) {
            // The copy is taken under the lock, and delivery loops over the copy, so a listener
            // may add or remove listeners during a callback without disturbing this loop; a
            // listener removed mid-delivery still gets the current event.
            list = (Vector)listeners.clone();
        }
        for (int i = 0;i < list.size();i++) {
            SmtpListener l = (SmtpListener)list.elementAt(i);
            l.disconnected(event);
        }
    }

    protected void fireSmtpConnected  (String hostname) {
        Vector list = null;
        SmtpConnectedEvent event = new SmtpConnectedEvent(this, hostname);
        synchronized (this) {
            list = (Vector)listeners.clone();
        }
        for (int i = 0;i < list.size();i++) {
            SmtpListener l = (SmtpListener)list.elementAt(i);
            l.connected(event);
        }
    }

    protected void fireSmtpCommand(String command) {
        Vector list = null;
        SmtpCommandEvent event = new SmtpCommandEvent(this, command);
        synchronized (this) {
            list = (Vector)listeners.clone();
        }
        for (int i = 0;i < list.size();i++) {
            SmtpListener l = (SmtpListener)list.elementAt(i);
            l.commandSent(event);
        }
    }

    protected void fireSmtpResponse(String response) {
        Vector list = null;
        SmtpResponseEvent event = new SmtpResponseEvent(this, response);
        synchronized (this) {
            list = (Vector)listeners.clone();
        }
        for (int i = 0;i < list.size();i++) {
            SmtpListener l = (SmtpListener)list.elementAt(i);
            l.responseReceived(event);
        }
    }

    /**<p>This method sets the hostname of the Smtp
     * server you want to connect to.</p>
     */
    public void setHostname(String hostname) {
        synchronized (this) {
            this.hostname = hostname;
        }
    }

    /**<p>This method returns the hostname of the Smtp
     * server you want to connect to.</p>
     */
    public String getHostname() {
        return hostname;
    }

    /**<p>This method determines if we are connected to
     * the server.</p>
     */
    public boolean isConnected() {
        // Connection state rests only on writer; closeConnection and disconnect clear it, and
        // connect sets it.
        if (writer != null) {
            return true;
        }
        return false;
    }


    private void log(String msg) {
        if(debug) {
            System.out.println(msg);
        }
    }

    /**
     * Collects one complete reply, which may span several lines, and returns it joined. A line
     * whose fourth character is '-' continues the reply: "250-first" keeps reading, and "250 last"
     * ends it. A null line means the peer closed the stream and becomes an EOFException.
     */
    private String readResponse() throws java.io.IOException, SmtpException {

        StringBuffer response = new StringBuffer();
        for (;;) {
            String line = reader.readLine();
            if (line == null) {
                throw new java.io.EOFException("Connection closed by " + hostname);
            }
            log(line);
            response.append(line);
            response.append(decrypt(""));
            // A reply line starting with '5' throws at once. Any continuation lines after it are
            // left unread, and no response event is fired for that reply.
            if (line.startsWith("5")) {
                throw new SmtpException(line);
            }
            if (!line.substring(3, 4).equals("-")) {
                break;
            }
        }
        // Only replies that complete without a '5' line reach listeners.
        fireSmtpResponse(response.toString());
        return response.toString();
    }

    /**<p>This method connects to the server you specified
     * with setHostname() using the specified port (default == 25)</p>
     */
    public void connect() throws SmtpException {
        synchronized(this) {
            // Calling connect twice without disconnecting is rejected rather than opening a second
            // socket.
            if (isConnected()) {
                throw new SmtpException(decrypt(""));
            }
            try {
                socket = TimedSocket.getSocket(hostname, port, this.timeout);
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), decrypt("")));
                writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), decrypt("")));
                // Listeners hear about the connection before the greeting has been read, so a
                // greeting error can follow a connected event.
                fireSmtpConnected(hostname);
                readResponse();
                // The client names itself by its local IP address as text, not by a host name.
                String clientName = InetAddress.getLocalHost().getHostAddress();
                writeLine(writer, decrypt("") + clientName + decrypt("")) ;
                readResponse();
            } catch (java.io.IOException e) {
                // Both failure paths reset all connection fields, so isConnected returns false and
                // connect can be retried.
                closeConnection();
                throw new SmtpException(decrypt("") + e.getMessage(), e);
            } catch (SmtpException e) {
                closeConnection();
                throw e;
            }
        }
    }

    /**
     * Errors on close are swallowed so that the three fields are always cleared afterwards. No
     * disconnected event is fired here.
     */
    private void closeConnection() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (java.io.IOException e) {
        }
        writer = null;
        reader = null;
        socket = null;
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        listeners = new Vector();
    }

    /**<p>This method logins to the Smtp server, but only
     *  if that server requires authentication.</p>
     */
    public void login(String username, String password) throws SmtpException {
        // Sends one command, then the user name and the password, each Base64-encoded on its own
        // line, and reads a reply after each of the three lines. A reply starting with '5' ends
        // the sequence through SmtpException.
        synchronized(this) {
            if (!isConnected()) {
                throw new SmtpException(decrypt(""));
            }
            try {
                writeLine(writer, decrypt(""));
                readResponse();

                Base64 b = new Base64();
                // getBytes() uses the platform default charset, so non-ASCII credentials encode
                // differently on different hosts.
                char[] bUsername = b.encode(username.getBytes());
                username = new String(bUsername);
                writeLine(writer, username + decrypt("")) ;
                readResponse();

                char[] bPassword = b.encode(password.getBytes());
                password = new String(bPassword);
                writeLine(writer, password + decrypt("")) ;
                readResponse();
            } catch (java.io.IOException e) {
                throw new SmtpException(decrypt("") + e.getMessage(), e);
            }
        }
    }

    /**<p>This method disconnects the user from the
     *  Smtp server, if connected</p>
     */
    public void disconnect() throws SmtpException {
        synchronized(this) {
            try {
                // When unconnected this block is skipped, yet the disconnected event below still
                // fires.
                if (this.writer != null) {
                    writeLine(writer, decrypt("")) ;
                    readResponse();
                    writer.close();
                    reader.close();
                    socket.close();
                    writer = null;
                    reader = null;
                    socket = null;
                }
            } catch (java.io.IOException e) {
                closeConnection();
                throw new SmtpException(decrypt(""), e);
            } catch (SmtpException e) {
                closeConnection();
                throw e;
            }
        }
        // The event fires after the lock is released. The error paths rethrow before reaching it,
        // so listeners are not told about a failed disconnect.
        fireSmtpDisconnected(this.hostname);
    }

    /**
     * <p>This method sends a QuickMime.</p>
     */
    public void send(QuickMime message )
            throws SmtpException {

        // The first two headers must exist, and the other two are optional. Each header value is
        // split on every comma and every space, so "a@x, b@y" yields the two tokens "a@x" and
        // "b@y". Each token is sent as its own command and answered before the next. After the
        // tokens come a command, the message body and a closing line, and only the final reply is
        // read after the body.
        synchronized(this) {
            if (!isConnected()) {
                throw new SmtpException(decrypt(""));
            }
            MimeHeader firstRequired  = message.getHeader(decrypt(""));
            MimeHeader secondRequired = message.getHeader(decrypt(""));
            MimeHeader firstOptional  = message.getHeader(decrypt(""));
            MimeHeader secondOptional = message.getHeader(decrypt(""));

            if (firstRequired == null) {
                throw new SmtpException(decrypt(""));
            }
            if (secondRequired == null) {
                throw new SmtpException(decrypt(""));
            }

            try {
                StringTokenizer firstRequiredTokens = new StringTokenizer(firstRequired.getValue(), ", ");
                while (firstRequiredTokens.hasMoreElements()) {
                    String token = firstRequiredTokens.nextToken();
                    writeLine(writer, decrypt("") + token + decrypt(""));
                    readResponse();
                }

                StringTokenizer secondRequiredTokens = new StringTokenizer(secondRequired.getValue(), ", ");
                while (secondRequiredTokens.hasMoreElements()) {
                    String token = secondRequiredTokens.nextToken();
                    writeLine(writer, decrypt("") + token + decrypt(""));
                    readResponse();
                }
                if (firstOptional != null) {
                    StringTokenizer firstOptionalTokens = new StringTokenizer(firstOptional.getValue(), ", ");
                    while (firstOptionalTokens.hasMoreElements()) {
                        String token = firstOptionalTokens.nextToken();
                        writeLine(writer, decrypt("") + token + decrypt(""));
                        readResponse();
                    }
                }
                if (secondOptional != null) {
                    StringTokenizer secondOptionalTokens = new StringTokenizer(secondOptional.getValue(), ", ");
                    while (secondOptionalTokens.hasMoreElements()) {
                        String token = secondOptionalTokens.nextToken();
                        writeLine(writer, decrypt("") + token + decrypt(""));
                        readResponse();
                    }
                }
                writeLine(writer, decrypt(""));
                readResponse();

                // The body is not answered line by line; the server replies once after the closing
                // line that follows it.
                writeMessage(writer, message.getMessage());
                writeLine(writer, decrypt(""));
                readResponse();
            } catch (java.io.IOException e) {
                throw new SmtpException(decrypt(""), e);
            }
        }

    }

    /**<p>This method sets the port to connect to (default == 25)</p>
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**<p>This method returns the port to connect to (default == 25)</p>
     */
    public int getPort() {
        return port;
    }

    /**<p>This method sets the debug flag</p>
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**<p>This method determines if we are in debug mode</p>
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * The command is written exactly as given, because writeLine appends nothing; the caller must
     * include any line terminator the server expects.
     */
    public String issueCommand(String command)
            throws SmtpException {
        synchronized(this) {
            try {
                if (!isConnected()) {
                    throw new SmtpException(decrypt(""));
                }
                writeLine(writer, command) ;
                return readResponse();
            } catch (java.io.IOException e) {
                throw new SmtpException(decrypt("") + e.getMessage(), e);
            }
        }
    }

    /**
     * Writes str as is and flushes each line so the server sees it before readResponse blocks.
     * Line endings come only from what callers concatenate onto str.
     */
    private void writeLine(BufferedWriter writer, String str) throws java.io.IOException {
        log(str);
        writer.write(str, 0, str.length()) ;
        writer.flush();
        fireSmtpCommand(str);
    }

    /**
     * A null message writes nothing. A message equal to the constant compared below is written
     * verbatim. Any other message is re-split with readLine, which strips \n, \r or \r\n, and each
     * line is written back with the terminator appended here.
     */
    private void writeMessage(BufferedWriter writer, String message) throws SmtpException {
        try {
            if (message == null) {
                return;
            }
            if (message.equals(decrypt(""))) {
                writer.write(message, 0, message.length()) ;
                writer.flush();
                return;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(message.getBytes())));
            String line = null;
            while ((line = reader.readLine()) != null) {
                try {
                    // A line starting with '.' gets a second dot, so ".sig" is sent as "..sig" and
                    // cannot be taken as the end-of-data marker.
                    if (line.startsWith(".")) {
                        line = "." + line;
                    }
                    String l = line + decrypt("");
                    writer.write(l, 0, l.length()) ;
                    writer.flush();
                } catch (RuntimeException e) {
                    e.printStackTrace(System.out);
                }
            }
        } catch (java.io.IOException e) {
            throw new SmtpException(decrypt("") + e.getMessage(), e);
        }
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decrypt(String s) {
        // XORs each character with a key picked by its position modulo 5 from a cycle of five
        // fixed values. Applying it twice returns the input, and an empty input returns an empty
        // string.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
