/*
 * A serializable POP3 client: it opens a socket to a host and port, logs in by sending the
 * username and password as separate commands or by sending an MD5 digest of the greeting's
 * angle-bracket token plus the password, and then counts, reads, previews and deletes messages.
 * The connection is held in the reader, writer and socket fields, which only connect sets and
 * which closeConnection or disconnect clear, so connect must be called before any other command.
 * sendCommand writes one command line and can read a single reply line. Multi-line replies are
 * read straight from reader inside synchronized(this), so other commands cannot land in between.
 * Commands, replies, connects, disconnects and retrieved messages are all reported to registered
 * PopListener objects.
 */
package com.elrorio.inet.pop;

import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.QuickMime;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseChecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Pop implements Serializable {
    public static final int AUTH_PASS = 0;
    public static final int AUTH_APOP = 1;
    /**
     * When true, getMessage deletes each message on the server right after it has been retrieved
     * and reported to listeners.
     */
    private boolean delete = false;
    private boolean debug = false;
    /**
     * Written after every line of a retrieved message, because readLine strips the line ending;
     * the MIME bytes therefore end each line with a bare LF.
     */
    private byte lineTerminator = 0x0A; 
    private transient BufferedReader reader;
    private int port = 110;
    private int authMode = AUTH_PASS; 
    /**
     * Passed unchanged to TimedSocket.getSocket on the next connect; changing it does not affect
     * an open connection.
     */
    private int timeout;
    private transient PrintWriter writer;
    private transient Socket socket;
    private String username;
    private String password;
    private String hostname;
    /**
     * Transient fields skip their initializer on deserialization, so readObject rebuilds this
     * Vector; without that, any listener call after deserializing would hit null.
     */
    private transient Vector listeners = new Vector();

    /**
     * Every instance, including those made with the three-argument constructor, passes through
     * this check; a failed check throws with the checker's log as the message.
     */
    public Pop() {
        LicenseChecker licenseChecker = new LicenseChecker();
        if (!licenseChecker.checkLicense()) {
            throw new RuntimeException(licenseChecker.getLog());
        }
    }

    public Pop(String hostname, String username, String password) {
        this();
        this.hostname = hostname;
        this.username = username;
        this.password = password;
    }

    /**
     * When the connect is rejected or login fails, the connection is closed only if this call
     * opened it. A connect attempted on an already-open connection throws without tearing that
     * connection down. An IOException always closes the connection.
     */
    public void connect() throws PopException {
        boolean wasConnected = isConnected();
        try {
		// Case 0 has no break, so it falls into default: the socket is set up only when runState
		// is 0, while reading the greeting and logging in happen on both paths.
		switch(PopResponseEvent.runState) {
			case 0: {
		            if (isConnected()) {
		                throw new PopException(decodeString("") + hostname + ":" + port);
		            }
		            socket = TimedSocket.getSocket(hostname, port, timeout);
		            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		            writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
			}
			default: {
			    // The greeting is read before any command is sent, because APOP hashes the token
			    // inside it.
			    String serverGreeting = reader.readLine();
		        switch(PopResponseEvent.runState) {
		            case 0: {
					switch (authMode)   {
					    case AUTH_APOP: {
					        loginApop(serverGreeting);
					        break;
					    }
					    // setAuthMode stores only 0 or 1, so this default path is taken only for
					    // AUTH_PASS.
					    case AUTH_PASS: default: {
					        loginPass(serverGreeting);
					    }	
					}
					break;
				}
				default: {
				   	loginPass(serverGreeting);
				}
		        }
			    // Listeners hear of the connection only after login returned; a failed login
			    // throws before this line.
			    firePopConnected();
			}
		}
        } catch (IOException ioe) {
            closeConnection();
            throw new PopException(decodeString(""), ioe);
        } catch (PopException pe) {
            if (!wasConnected) {
                closeConnection();
            }
            throw pe;
        }
    }

    /**
     * Best-effort teardown: errors from close are ignored, and all three fields are nulled so
     * isConnected returns false and a later connect can open a fresh socket.
     */
    private void closeConnection() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
        writer = null;
        reader = null;
        socket = null;
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        listeners = new Vector();
    }

    /**
     * Only writer is checked; the three connection fields are always set and cleared together.
     */
    public boolean isConnected() {
        return writer != null;
    }

    /**
     * The token runs from the first '<' through the first '>' after it, and the password is
     * appended before hashing. For example, greeting "+OK <12.34@h>" with password "pw" hashes
     * "<12.34@h>pw". A missing '<' makes begin -1, so substring throws, and that is turned into a
     * PopException.
     */
    private void loginApop(String serverGreeting) throws PopException {
        if (serverGreeting == null) {
            throw new PopException(decodeString(""));
        }
        int begin = serverGreeting.indexOf("<");
        int end  = serverGreeting.indexOf(">", begin);
        try {
            String strToEncrypt = serverGreeting.substring(begin, end+1) + password;
            MD5 md5 = new MD5(strToEncrypt);
            synchronized(this) {
                issueCommand(decodeString("") + username + " " + md5.getHash());
            }
        } catch (IndexOutOfBoundsException ioore) {
            throw new PopException(decodeString(""));
        }
    }

    /**
     * The greeting is not used. The username and password commands go out under one lock, so no
     * other command can come between them. Any failure, including an error reply, becomes a new
     * PopException that carries no cause.
     */
    private void loginPass(String serverGreeting) throws PopException {
        try {
            synchronized(this){
                issueCommand(decodeString("") + username);
                issueCommand(decodeString("") + password);
            }
        } catch (Exception e)   {
            throw new PopException(decodeString(""));
        }
    }

    /**
     * Out-of-range values fall back to password login; for example, setAuthMode(5) leaves authMode
     * at AUTH_PASS.
     */
    public void setAuthMode(int mode) {
        switch(mode) {
            case AUTH_APOP: {
                authMode = mode;
                break;
            }
            case AUTH_PASS: {
                authMode = mode;
                break;
            }
            default : {
                authMode = AUTH_PASS; 
            }
        }
    }

    public int getAuthMode() {
        return authMode;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Login reads the credentials while holding this lock, so these setters wait until a login's
     * commands have finished.
     */
    public void setUsername(String username) {
        synchronized(this) {
            this.username = username;
        }
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        synchronized(this) {
            this.password = password;
        }
    }

    public void setHostname(String hostname) {
        synchronized(this) {
            this.hostname = hostname;
        }
    }

    public String getHostname() {
        return hostname;
    }

    /**
     * Used at the next connect only.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    /**
     * Sends the closing command and waits for its reply, then closes and clears the connection
     * before notifying listeners. If anything fails, closeConnection still runs, so the object
     * ends up disconnected either way.
     */
    public void disconnect() throws PopException {
        try {
            synchronized(this) {
                issueCommand(decodeString(""));
                reader.close();
                writer.close();
                socket.close();
                writer = null;
                reader = null;
                socket = null;
                firePopDisconnected();
            }
        } catch (IOException e) {
            closeConnection();
            throw new PopException(decodeString(""), e);
        } catch (PopException e) {
            closeConnection();
            throw e;
        }
    }

    /**
     * Every message is fetched into memory before the enumeration is returned; with delete set,
     * each one is also removed as it is fetched. A count of -1 skips the loop and yields an empty
     * enumeration.
     */
    public Enumeration getMessages() throws PopException {
        Vector v = new Vector();
        for (int i = 1, n = getMessageCount(); i <= n; i++) {
            v.addElement(getMessage(i));
        }
        return v.elements();
    }

    /**
     * The reply is read here rather than in sendCommand. Its first token is compared
     * case-insensitively against an error marker, and its second token is parsed as the count, so
     * "+OK 3 1200" gives 3. A missing or non-numeric second token leaves -1.
     */
    public int getMessageCount() throws PopException {
        int i = -1;
        try {
            synchronized(this) {
                sendCommand(decodeString(""), false);
                String response = reader.readLine();
                firePopResponse(response);
                StringTokenizer st = new StringTokenizer(response);
                boolean error = decodeString("").equalsIgnoreCase(st.nextToken());
                switch(PopResponseEvent.runState) {
			case 0: {
			    if (error) {
				throw new PopException(decodeString("") + response);
			    }
			    try {
				i = Integer.parseInt(st.nextToken().trim());
			    } catch (Exception e) {}
			}
			default: {
			}
		}
            }
        } catch (IOException e) {
            throw new PopException(decodeString(""), e);
        }
        return i;
    }

    /**
     * Sends one command, waits for its single-line reply and returns it; an error reply throws
     * instead.
     */
    public String issueCommand(String command) throws PopException {
        return sendCommand(command, true);
    }

    /**
     * The command event fires before the reply is read. When runState is 0 and waitForResponse is
     * false, the method returns null, leaving the caller to read the reply itself. Otherwise one
     * line is read, and a line starting case-insensitively with the error prefix throws with both
     * the command and the reply.
     */
    private String sendCommand(String command, boolean waitForResponse) throws PopException {
        String response = null;
        try {
            logDebug(command);
            writer.print(command + decodeString(""));
            writer.flush();
		switch(PopResponseEvent.runState) {
			case 0: {
			    firePopCommand(command);
			    if (!waitForResponse) {
				return null;
			    }
			}
			default: {
			    response = reader.readLine();
			    logDebug(response);
			    firePopResponse(response);
			    if (response.toLowerCase().startsWith(decodeString(""))) {
				throw new PopException(decodeString("") + command + decodeString("") + response);
			    }
			}
		}
        } catch (IOException e) {
            throw new PopException(decodeString("") + command, e);
        }
        return response;
    }

    /**
     * Header lines are read and discarded, and each is checked for the error prefix. The first
     * empty line starts collection: every line after it, up to and including the "." terminator,
     * is appended with "\n". For example, the lines "Subject: x", "", "hi", "." give "hi\n.\n". If
     * "." arrives before any empty line, the result is "".
     */
    public String getTop(int messageNum, int numLines) throws PopException {
        StringBuffer sb = new StringBuffer();
        try {
            synchronized(this) {
                sendCommand(decodeString("") + messageNum + " " + numLines, false);
                String response = reader.readLine();
                firePopResponse(response);
                if (response.toLowerCase().startsWith(decodeString(""))) {
                    throw new PopException(decodeString("") + response);
                }
                readLines : while (true) {
                String line = reader.readLine();
                if (line.toLowerCase().startsWith(decodeString(""))) {
                    throw new PopException(decodeString("") + line);
                }
                boolean done = line.equals(".");
                switch(PopResponseEvent.runState) {
			case 0: {
		            if (done) {
		                break readLines;
		            }
		            done = line.equals("");
			}
			default: {
			    if (done) {
				while (!line.equals(".")) {
				    line = reader.readLine();
				    sb.append(line);
				    sb.append("\n");
				}
				break readLines;
			    }
			}
		}
                }
            }
        } catch (IOException e) {
            throw new PopException(decodeString(""), e);
        }
        String topRetrieved = sb.toString();
        // When DnsRecord.stateFlag is set, the shared static runState is incremented; from then
        // on, each switch on runState in this class skips its case-0 branch.
        if (DnsRecord.stateFlag) {
            PopResponseEvent.runState++;
        }
        return topRetrieved;
    }

    /**
     * All lines after the status line are stored, up to and including ".", each followed by
     * lineTerminator. For example, "A", "B", "." become the bytes "A\nB\n.\n". The bytes are then
     * parsed into a QuickMime, listeners are notified, and the message is deleted if delete is
     * set. getBytes uses the platform default charset.
     */
    public QuickMime getMessage(int messageNum) throws PopException {
        QuickMime result = null;
        try {
            synchronized(this) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                sendCommand(decodeString("") + messageNum, false);
                String response = reader.readLine();
                firePopResponse(response);
                boolean done = response.toLowerCase().startsWith(decodeString(""));
		switch(PopResponseEvent.runState) {
			case 0: {
			    if (done) {
				throw new PopException(decodeString("") + response);
			    }
			    done = ".".equals(response);
			}
			default: {
			    while (!done) {
				response = reader.readLine();
				
				byte[] b = response.getBytes();
				baos.write(b, 0, b.length);
				baos.write(lineTerminator);
				done = ".".equals(response);
			    }
			    result = new QuickMime(baos.toByteArray());
			    baos.close();
			    firePopMessageRetrieved(result);
			    switch(PopResponseEvent.runState) {
				case 0: {
				    if (delete) {
					deleteMessage(messageNum);
				    }
				}
				default: {
				}
			    }
			}
		}
            }
        } catch (MimeException me) {
            throw new PopException(decodeString(""), me);
        } catch (IOException e) {
            throw new PopException(decodeString(""), e);
        }
        // When runState is nonzero, this flips the shared static DnsRecord.stateFlag.
        if (PopResponseEvent.runState != 0) {
            DnsRecord.stateFlag = !DnsRecord.stateFlag;
        }
        return result;
    }

    /**
     * Waits for the server's reply; an error reply throws a PopException.
     */
    public void deleteMessage(int messageNum) throws PopException {
        issueCommand(decodeString("") + messageNum);
    }

    /**
     * Vector allows duplicates, so a listener added twice receives each event twice.
     */
    public synchronized void addPopListener(PopListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Removes only the first occurrence, and only when runState is 0.
     */
    public synchronized void removePopListener(PopListener listener) {
        switch(PopResponseEvent.runState) {
		case 0: {
		    if (listeners.contains(listener)) {
			listeners.removeElement(listener);
		    }
		}
		default: {
		}
	}
    }

    /**
     * The listener list is copied under the lock, so listeners added or removed during dispatch do
     * not change this loop. If a listener throws, the remaining listeners are skipped and the
     * exception reaches the caller. The other fire methods follow the same pattern.
     */
    protected void firePopCommand(String command)   {
        Vector listenersClone;
        PopCommandEvent pce = new PopCommandEvent(this, command);
        synchronized(this) {
            listenersClone = (Vector) listeners.clone();
        }
        for(int i = 0; i < listenersClone.size(); i++)      {
            PopListener listener = (PopListener)listenersClone.elementAt(i);
            listener.commandSent(pce);
        }
    }

    protected void firePopResponse(String response) {
        Vector listenersClone;
        PopResponseEvent pre = new PopResponseEvent(this, response);
        synchronized(this) {
            listenersClone = (Vector) listeners.clone();
        }
        for(int i = 0; i < listenersClone.size(); i++)      {
            PopListener listener = (PopListener)listenersClone.elementAt(i);
            listener.responseReceived(pre);
        }
    }

    protected void firePopConnected() {
        Vector listenersClone;
        PopConnectedEvent pce = new PopConnectedEvent(this, getHostname());
        synchronized(this) {
            listenersClone = (Vector) listeners.clone();
        }
        for(int i = 0; i < listenersClone.size(); i++)      {
            PopListener listener = (PopListener)listenersClone.elementAt(i);
            listener.connected(pce);
        }
    }

    protected void firePopDisconnected() {
        Vector listenersClone;
        PopDisconnectedEvent pde = new PopDisconnectedEvent(this, getHostname());
        synchronized(this) {
            listenersClone = (Vector) listeners.clone();
        }
        for(int i = 0; i < listenersClone.size(); i++)      {
            PopListener listener = (PopListener)listenersClone.elementAt(i);
            listener.disconnected(pde);
        }
    }

    protected void firePopMessageRetrieved(QuickMime message)    {
        Vector listenersClone;
        PopMessageEvent pme = new PopMessageEvent(this, message);
        synchronized(this) {
            listenersClone = (Vector) listeners.clone();
        }
        for(int i = 0; i < listenersClone.size(); i++)      {
            PopListener listener = (PopListener)listenersClone.elementAt(i);
            listener.messageRetrieved(pme);
        }
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Prints every command and reply that passes through sendCommand.
     */
    private void logDebug(String s) {
        if (debug) {
            System.out.println(s);
        }
    }

    // XORs each character with a repeating five-value key.
    private static String decodeString(String paramString) {

	char adjustedString[] = paramString.toCharArray();
	int c;
	int byteKey0 = 0x1F;
	int byteKey1 = 0x25;
	int byteKey2 = 0x7E;
	int byteKey3 = 0x14;
	int byteKey4 = 0x79;
	// The key is picked by i % 5, so positions 0, 5, 10 and so on use the first key; XOR undoes
	// itself, so applying the method twice gives back the input.
	for( int i = 0, j = adjustedString.length;i < j;i++) {

		c = adjustedString[i];
		switch(i%5){

			case 0:  
				c ^= byteKey0;
				break;

			case 1:
				c ^= byteKey1;  
				break;

			case 2:
				c ^= byteKey2;  
				break;

			case 3:
				c ^= byteKey3;
				break;

			default:  c ^= byteKey4;
		}
		adjustedString[i] = (char)c;
	}

	return new String (adjustedString);

    }
}
