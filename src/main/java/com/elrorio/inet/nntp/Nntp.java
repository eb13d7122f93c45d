/*
 * Keeps one NNTP connection open across calls. connect opens the socket, reader and writer, reads
 * the greeting and sends MODE READER. The other methods send commands on that connection, and
 * disconnect sends QUIT and closes it. Every command goes through issueCommand, which writes a
 * CRLF-ended line, flushes and reads one reply line, and replies starting with 4 or 5 become an
 * NntpException. Each public method holds the object's lock for its whole exchange, so commands
 * and replies from different threads do not interleave. The socket fields are transient, so a
 * deserialized instance must connect again.
 */
package com.elrorio.inet.nntp;

import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.TimedSocket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Purpose: This class sends Nntp commands to a news server in order to
 * list and select newsgroups, read article bodies and post articles.</p>
 */
public class Nntp implements Serializable {
    private String hostname;
    private int port = 119;
    private int timeout;
    /**
     * Set from the MODE READER reply in connect and passed to every NntpNewsgroup that
     * getNewsgroup makes.
     */
    private boolean postPermission;
    private transient Socket socket;
    private transient BufferedReader reader;
    private transient BufferedWriter writer;

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    /**<p>This method connects to the server and asks for reader mode;
     * its greeting tells whether posting is allowed.</p>
     */
    public void connect() throws NntpException {
        synchronized (this) {
            try {
                socket = TimedSocket.getSocket(hostname, port, timeout);
                // ISO-8859-1 in both directions maps each byte to one character.
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1"));
                // The greeting is read before any command, so it is not taken as the reply to MODE
                // READER. A greeting starting with 4 or 5 throws.
                readReply();
                // Posting counts as allowed only for a reply starting with "200". Any other
                // accepted reply, such as one starting with "201", leaves it false.
                postPermission = issueCommand("MODE READER").startsWith("200");
            } catch (IOException e) {
                // Only IOExceptions are wrapped here; an NntpException from a refused reply passes
                // through unchanged.
                throw new NntpException("Could not connect to " + hostname + ":" + port + ": " + e.getMessage());
            }
        }
    }

    /**<p>This method says goodbye to the server and closes the connection.</p>
     */
    public void disconnect() throws NntpException {
        synchronized (this) {
            try {
                issueCommand("QUIT");
                socket.close();
            } catch (IOException e) {
                throw new NntpException("Could not disconnect: " + e.getMessage());
            }
        }
    }

    /**<p>This method lists the server's newsgroups, as NntpNewsgroup
     * elements.</p>
     */
    public Enumeration getNewsgroups() throws NntpException {
        Vector groups = new Vector();
        synchronized (this) {
            try {
                issueCommand("LIST");
                // The LIST reply is followed by one line per group, ending with a line holding
                // only ".".
                for (String line = readLine(); !line.equals("."); line = readLine()) {
                    groups.addElement(new NntpNewsgroup(line));
                }
            } catch (IOException e) {
                throw new NntpException("Could not list the newsgroups: " + e.getMessage());
            }
        }
        return groups.elements();
    }

    /**<p>This method selects a newsgroup and returns its article count
     * and range.</p>
     */
    public NntpNewsgroup getNewsgroup(String name) throws NntpException {
        synchronized (this) {
            try {
                String reply = issueCommand("GROUP " + name);
                // substring(4) drops the three-digit code and its space. For example, "211 1234
                // 3000 4233 misc.test" leaves "1234 3000 4233 misc.test".
                return new NntpNewsgroup(reply.substring(4), postPermission);
            } catch (IOException e) {
                throw new NntpException("Could not select " + name + ": " + e.getMessage());
            }
        }
    }

    /**<p>This method returns the body of an article of the selected
     * newsgroup.</p>
     */
    public NntpArticleBody getArticleBody(int number) throws NntpException {
        synchronized (this) {
            try {
                issueCommand("BODY " + number);
                // issueCommand has read only the reply line, and the lines after it are left in
                // reader for NntpArticleBody.
                return new NntpArticleBody(reader);
            } catch (IOException e) {
                throw new NntpException("Could not read article " + number + ": " + e.getMessage());
            }
        }
    }

    /**<p>This method posts an article, such as a QuickMime built with
     * setNewsgroup.</p>
     */
    public void post(MimeMessage article) throws NntpException {
        synchronized (this) {
            try {
                // A refused POST throws here, before any article text is written.
                issueCommand("POST");
                String text = new NntpArticleBody(article.getMessage()).toPostString();
                writer.write(text);
                // Makes sure the article ends with a line break, so the closing "." stands on a
                // line of its own.
                if (!text.endsWith("\n")) {
                    writer.write("\r\n");
                }
                // issueCommand flushes the writer, sending the article and the "." together. The
                // reply read next is the server's verdict on the post.
                issueCommand(".");
            } catch (IOException e) {
                throw new NntpException("Could not post: " + e.getMessage());
            }
        }
    }

    private String issueCommand(String command) throws IOException, NntpException {
        writer.write(command + "\r\n");
        writer.flush();
        return readReply();
    }

    private String readReply() throws IOException, NntpException {
        String reply = readLine();
        // Only the first character is checked, and the whole reply line becomes the exception
        // message.
        if (reply.startsWith("4") || reply.startsWith("5")) {
            throw new NntpException(reply);
        }
        return reply;
    }

    private String readLine() throws IOException {
        String line = reader.readLine();
        // BufferedReader gives null when the server has closed the connection.
        if (line == null) {
            throw new IOException("Connection closed by " + hostname);
        }
        return line;
    }
}
