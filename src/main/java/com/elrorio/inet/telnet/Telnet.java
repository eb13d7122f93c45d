package com.elrorio.inet.telnet;

import com.elrorio.util.LicenseChecker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.Socket;
import java.util.EventObject;
import java.util.Vector;

/**
 *
 * Implements a Telnet facility that allows connections to Telnet servers.
 *
 */
public class Telnet implements Serializable {

    /**
     *
     * Whether or not to show all bytes being passed back and forth between
     * client and server.
     *
     */
    protected boolean debug = false;

    /**
     *
     * Null value of the command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TSC_NULL = 0;

    /**
     *
     * Beep, beep command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TSC_BEL = 7;

    /**
     *
     * Display the previous character command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TSC_BS = 8;

    /**
     *
     * Display the next character on the next tab stop command sequence.
     *
     * @see #sendCommand
     *
     */

    public static final int TSC_HT = 9;
    /**
     *
     * Display the current character at the next line and the current position
     * command sequence.
     *
     * @see #sendCommand
     *
     */

    public static final int TSC_LF = 10;
    /**
     *
     * Display the current character on the next vertical tab stop command
     * sequence.
     *
     * @see #sendCommand
     *
     */

    public static final int TSC_VT = 11;
    /**
     *
     * Display the current character on the next page command sequence.
     *
     * @see #sendCommand
     *
     */

    public static final int TSC_FF = 12;
    /**
     *
     * Display the current character at the next line with the character at
     * the current position plus the next character command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TSC_CR = 13;
    /**
     *
     * Specificies end of subnegotiation parameters command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_SE = 240;
    /**
     *
     * Null operation command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_NOP = 241;
    /**
     *
     * Used for sycronizing each other telnet command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_DM = 242;
    /**
     *
     * Indicates that the break key was hit command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_BRK = 243;
    /**
     *
     * Instructs a process to permanently suspend command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_IP = 244;
    /**
     *
     * Instructs a process to complete, converting output to a null operation
     * command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_AO = 245;
    /**
     *
     * Other end check command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_AYT = 246;
    /**
     *
     * Deletes the last character command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TSC_EC = 247;
    /**
     *
     * Deletes the line command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TSC_EL = 248;
    /**
     *
     * Signals the end of the current input buffer command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_GA = 249;
    /**
     *
     * Indicates that the following data are parms for the associated option
     * command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_SB = 250;
    /**
     *
     * Indicates the desire to perform the associated option command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_WILL = 251;
    /**
     *
     * Indicates the refusal to perform the associated option command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_WONT = 252;
    /**
     *
     * Indicates the request to perform the associated option command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_DO = 253;
    /**
     *
     * Indicates the demand to not perform the associated option command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TC_DONT = 254;
    /**
     *
     * Indicates that all bytes following it contain parameters for the
     * associated option command sequence.
     *
     * @see #sendCommand
     *
     */
    public static final int TSC_IAC = 255;
    /**
     *
     * Socket read timeout - defaults to infinite timeout.
     *
     */
    protected int SO_TIMEOUT = -1;
    public static String[] COMMAND_MAP = new String[256];
    public static String[] OPTION_MAP;
    static {
        COMMAND_MAP[TC_NOP] = decodeString("");
        COMMAND_MAP[TC_DM] = decodeString("");
        COMMAND_MAP[TC_GA] = decodeString("");
        COMMAND_MAP[TC_AYT] = decodeString("");
        COMMAND_MAP[TC_SE] = decodeString("");
        COMMAND_MAP[TC_SB] = decodeString("");
        COMMAND_MAP[TC_WILL] = decodeString("");
        COMMAND_MAP[TC_WONT] = decodeString("");
        COMMAND_MAP[TC_DO] = decodeString("");
        COMMAND_MAP[TC_DONT] = decodeString("");
        OPTION_MAP = new String[256];
        OPTION_MAP[0] = decodeString("");
        OPTION_MAP[1] = decodeString("");
        OPTION_MAP[3] = decodeString("");
        OPTION_MAP[5] = decodeString("");
        OPTION_MAP[6] = decodeString("");
        OPTION_MAP[7] = decodeString("");
        OPTION_MAP[17] = decodeString("");
        OPTION_MAP[18] = decodeString("");
        OPTION_MAP[19] = decodeString("");
        OPTION_MAP[21] = decodeString("");
        OPTION_MAP[22] = decodeString("");
        OPTION_MAP[23] = decodeString("");
        OPTION_MAP[24] = decodeString("");
        OPTION_MAP[25] = decodeString("");
        OPTION_MAP[26] = decodeString("");
        OPTION_MAP[27] = decodeString("");
        OPTION_MAP[28] = decodeString("");
        OPTION_MAP[29] = decodeString("");
        OPTION_MAP[30] = decodeString("");
        OPTION_MAP[31] = decodeString("");
        OPTION_MAP[32] = decodeString("");
        OPTION_MAP[33] = decodeString("");
        OPTION_MAP[34] = decodeString("");
        OPTION_MAP[35] = decodeString("");
        OPTION_MAP[36] = decodeString("");
        OPTION_MAP[37] = decodeString("");
        OPTION_MAP[39] = decodeString("");

    }
    protected transient Socket socket = null;
    protected transient TelnetInputStream input = null;
    protected transient TelnetOutputStream output = null;
    private String hostname;
    private int port = 23;
    private transient Vector options = null;
    private transient Vector listeners = new Vector();

    /**
     *
     * Create a new Telnet client instance with the given server host name and
     * any current installed Telnet options.
     *
     * @param hostname The Telnet server host name to use for the new
     *   Telnet client.
     *
     */
    public Telnet(String hostname) {
        LicenseChecker checker = new LicenseChecker();
        if (checker.checkLicense()) {
            this.hostname = hostname;
            options = new Vector();
        } else {
            throw new RuntimeException(checker.getLog());
        }
    }

    /**
     *
     * Create a new Telnet client instance with the given server host name,
     * the given port number and any current installed Telnet options.
     *
     * @param hostname The Telnet server host name to use for the new
     *   Telnet client.
     * @param port The Telnet server port number to use for the new
     *   Telnet client.
     *
     */
    public Telnet(String hostname, int port) {
        this(hostname);
        this.port = port;
    }

    /**
     *
     * Make a connection to the server designated by the connection
     * parameters set at construction of the class (default parameters are
     * "telnet" port 23).
     *
     */
    public void connect() throws IOException {
        synchronized (this) {
            try {
                socket = new Socket(hostname, port);
                socket.setTcpNoDelay(true);
                if (SO_TIMEOUT > 0) {
                    socket.setSoTimeout(SO_TIMEOUT);
                }
                input = new TelnetInputStream(this, socket.getInputStream());
                output = new TelnetOutputStream(socket.getOutputStream());
                fireEvent(new TelnetConnectedEvent(this, hostname, port));
                requestAll();
            } catch (Exception ex) {
                disconnect();
                throw ex;
            }
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        options = new Vector();
        listeners = new Vector();
    }

    /**
     *
     * Disconnect from the Telnet server.
     *
     */
    public void disconnect() {
        synchronized (this) {
            try {
                input.close();
            } catch (Exception ex) {
            }
            try {
                output.close();
            } catch (Exception ex) {
            }
            try {
                socket.close();
            } catch (Exception ex) {
            }
            fireEvent(new TelnetDisconnectedEvent(this, hostname, port));
        }
    }

    /**
     *
     * Specify a socket read timout
     *
     * @param timeout the socket read timeout in milliseconds.
     *
     */
    public void setSocketTimeout(int timeout) {
        try {
            SO_TIMEOUT = timeout;
            socket.setSoTimeout(timeout);
        } catch (Exception ex) {
            disconnect();
        }
    }

    /**
     *
     * Set the hostname used for connecting to the server.
     *
     * @param host The name of the host to connect to.
     *
     */
    public void setHostname(String host) {
        synchronized (this) {
            hostname = host;
        }
    }

    /**
     *
     * Get the hostname used for connecting to the server.
     *
     * @return The name of the host to connect to.
     *
     */
    public String getHostname() {
        return hostname;
    }

    /**
     *
     * Set the port number used for connecting to the server.
     *
     * @param number The port number for the connection.
     *
     */
    public void setPort(int number) {
        port = number;
    }

    /**
     *
     * Get the port number used for connecting to the server.
     *
     * @return The port number for the connection.
     *
     */
    public int getPort() {
        return port;
    }

    /**
     *
     * Add a Telnet listener to the set of those notified upon receipt of
     * an event.
     *
     * @param listener The TelnetListener.
     *
     */
    public synchronized void addTelnetListener(TelnetListener listener) {
        listeners.addElement(listener);
    }

    /**
     *
     * Remove a Telnet listener from the set of those notified upon receipt
     * of an appropriate event.
     *
     * @param listener The TelnetListener.
     *
     */
    public synchronized void removeTelnetListener(TelnetListener listener) {
        if (listeners.contains(listener)) {
            listeners.removeElement(listener);
        }
    }

    /**
     *
     * Add the given TelnetOption object to the list of active Telnet options.
     * If a duplicate TelnetOption already exists, then the existing object is
     * removed and the specified TelnetOption is stored in its place
     *
     * @param option The TelnetOption.
     *
     */
    public void registerOption(TelnetOption option) {
        synchronized (this) {
            if (options.contains(option)) {
                options.removeElement(option);
            }
            options.addElement(option);
        }
    }

    /**
     *
     * Send the desired TelnetOption command sequence to the server. If a
     * duplicate option has previously has already been requested, then the
     * duplicate request is ignored.
     *
     * @param option The TelnetOption.
     *
     */
    public void requestOption(TelnetOption option) {
        synchronized (this) {
            if (options.contains(option)) {
                TelnetOption prev = (TelnetOption) options.elementAt(options.indexOf(option));

                if (prev.completed && prev.getCommand() == option.getCommand()) {
                    return;
                }
            }

            forceRequestOption(option);
        }
    }

    /**
     *
     * Force the desired TelnetOption command sequence to the server. The client
     * will then wait for a Telnet.WILL or Telnet.WONT Telnet.DO or Telnet.DONT
     * response from the server and refiring the request (if appropriate).
     *
     * @param option The TelnetOption.
     *
     */
    public void forceRequestOption(TelnetOption option) {
        synchronized (this) {
            if (debug) {
                System.out.println(decodeString("")
                        + COMMAND_MAP[option.getCommand()] + " "
                        + OPTION_MAP[option.getOptionCode()]);
            }

            if (options.contains(option)) {
                options.removeElementAt(options.indexOf(option));
            }

            options.addElement(option);
            sendCommand(option.getCommand(), option.getOptionCode());

            if (option.isRequested()) {
                return;
            }

            option.source = 1;
            option.requested();
        }
    }

    /**
     *
     * Get the list of the TelnetOption's that the client has requested of
     * the server.
     *
     * @return The array of established options.
     *
     * @see TelnetOption
     *
     */
    public TelnetOption[] getOptions() {
        synchronized (this) {
            TelnetOption[] copy = new TelnetOption[options.size()];
            options.copyInto(copy);
            return copy;
        }
    }

    /**
     *
     * Get the requested TelnetOption and all values and states associated with
     * the the option.
     *
     * @param option The option being sought.
     *
     * @return The option being sought, if found. Returns null if option is
     *   not found.
     *
     * @see TelnetOption
     *
     */
    public TelnetOption getOption(TelnetOption option) {
        synchronized (this) {
            return options.contains(option)
                    ? (TelnetOption) options.elementAt(options.indexOf(option))
                    : null;
        }
    }

    /**
     *
     * Request Options from the server that have been defined by the
     * registerOption method.
     *
     * @see #registerOption
     *
     */
    private void requestAll() {
        synchronized (this) {
            TelnetOption[] registered = getOptions();
            for (int i = 0; i < registered.length; i++) {
                TelnetOption opt = registered[i];
                requestOption(opt);
                opt.requested();
            }
        }
    }

    /**
     *
     * Send a single Telnet command.
     *
     * @param command The command or command sequence being sent.
     *
     */
    public void sendCommand(int command) {
        synchronized (this) {
            try {
                byte[] buffer = {(byte) Telnet.TSC_IAC, (byte) command};
                output.twrite(buffer);
            } catch (Exception ex) {
                disconnect();
            }
        }
    }

    /**
     *
     * Send a Telnet command and specific option.
     *
     * @param command The command or command sequence being sent.
     * @param option The option to use in conjunction with the command.
     *
     */
    public void sendCommand(int command, int option) {
        synchronized (this) {
            try {
                byte[] buffer = {(byte) Telnet.TSC_IAC, (byte) command, (byte) option};
                output.twrite(buffer);
            } catch (Exception ex) {
                disconnect();
            }
        }
    }

    /**
     *
     * Get the input stream for reading data sent to the client from the
     * server.
     *
     * @return The InputStream from which all data can be read.
     *
     * @see java.io.InputStream
     * @see #getReader
     * @see #getOutputStream
     * @see #getWriter
     *
     */
    public InputStream getInputStream() {
        return (input);
    }

    /**
     *
     * Get the output stream for sending data sent to the server from the
     * client.
     *
     * @return The TelnetOutputStream to which all data can be written.
     *
     * @see java.io.OutputStream
     * @see #getWriter
     * @see #getInputStream
     * @see #getReader
     *
     */
    public OutputStream getOutputStream() {
        return (output);
    }

    /**
     *
     * Get the input reader for reading data sent to the client from the server.
     *
     * @return The Reader from which all data can be read.
     *
     * @see java.io.Reader
     * @see #getInputStream
     * @see #getWriter
     * @see #getOutputStream
     *
     */
    public Reader getReader() {
        return new InputStreamReader(input);
    }

    /**
     *
     * Get the output writer for sending data sent to the server from the
     * client.
     *
     * @return The Writer to which all data can be written.
     *
     * @see java.io.Writer
     * @see #getOutputStream
     * @see #getReader
     * @see #getInputStream
     *
     */
    public Writer getWriter() {
        return new OutputStreamWriter(output);
    }

    /**
     *
     * Process a Telnet command that has just been read by the client.
     *
     * @param command The command being read.
     *
     */
    protected void commandRead(int command) {
        synchronized (this) {
            int option = 0x00;

            if (debug) {
                System.out.println(decodeString(""));
            }

            try {
                if (command == Telnet.TC_DO || command == Telnet.TC_WILL) {
                    option = input.tread();

                    TelnetOption topt = new TelnetOption(option, command, 0);
                    if (debug) {
                        System.out.println(decodeString("")
                                + COMMAND_MAP[command] + " " + OPTION_MAP[option]);
                    }

                    if (options.contains(topt)) {
                        topt = (TelnetOption) options.elementAt(options.indexOf(topt));

                        topt.serverCommand = command;

                        if (!topt.isRequested()) {
                            topt.source = 0;
                        }

                        if (topt.command == Telnet.TC_DONT || topt.command == Telnet.TC_WONT) {
                            topt.requested();
                            topt.completed();
                            topt.active = false;

                            int reply = command == Telnet.TC_DO
                                    ? Telnet.TC_WONT : Telnet.TC_DONT;
                            sendCommand(reply, option);

                            if (debug) {
                                System.out.println(decodeString(""));
                            }
                            return;
                        }

                        if (topt.active) {
                            return;
                        }

                        if (topt.requested) {
                            if (debug) {
                                System.out.println(decodeString(""));
                            }

                            if (!topt.usesSubnegotiation()) {
                                topt.active = true;
                                topt.completed();

                                fireEvent(new OptionResponseEvent(this, topt));

                                if (debug) {
                                    System.out.println(decodeString(""));
                                }
                                return;
                            }

                            if (command == Telnet.TC_WILL) {
                                forwardSub(topt);
                                return;
                            }

                            if (debug) {
                                System.out.println(decodeString(""));
                            }
                            return;
                        }

                        topt.requested();

                        if (!topt.usesSubnegotiation() || command == Telnet.TC_DO) {
                            fireEvent(new OptionRequestEvent(this, topt));

                            if (debug) {
                                System.out.println(decodeString(""));
                            }
                            return;
                        }

                        if (command == Telnet.TC_WILL) {
                            fireEvent(new OptionRequestEvent(this, topt));
                            return;
                        }

                        if (debug) {
                            System.out.println(decodeString(""));
                        }
                        return;
                    }

                    // Unknown option: refuse it
                    int reply = command == Telnet.TC_DO ? Telnet.TC_WONT
                            : Telnet.TC_DONT;

                    if (debug) {
                        System.out.println(decodeString("")
                                + topt.toString() + decodeString("")
                                + (new TelnetOption(option, reply)).toString());
                    }

                    sendCommand(reply, option);
                    return;
                }

                if (command == Telnet.TC_DONT || command == Telnet.TC_WONT) {
                    option = input.tread();

                    TelnetOption topt = new TelnetOption(this, option, command);
                    if (options.contains(topt)) {
                        TelnetOption prev = (TelnetOption) options.elementAt(options.indexOf(topt));
                        prev.serverCommand = command;

                        if (!prev.requested) {
                            sendCommand(command == Telnet.TC_DONT ? Telnet.TC_WONT : Telnet.TC_DONT, option);
                            return;
                        }

                        if (!prev.active) {
                            prev.completed();
                            prev.active = false;
                            fireEvent(new OptionResponseEvent(this, prev));
                            return;
                        }

                        sendCommand(command == Telnet.TC_DONT ? Telnet.TC_WONT : Telnet.TC_DONT, option);
                        prev.active = false;
                        fireEvent(new OptionResponseEvent(this, prev));

                        if (debug) {
                            System.out.println(decodeString(""));
                        }
                        return;
                    }

                    sendCommand(command == Telnet.TC_DONT ? Telnet.TC_WONT : Telnet.TC_DONT, option);
                    return;
                }

                if (command == Telnet.TC_SB) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    option = input.tread();

                    TelnetOption topt = new TelnetOption(option, -1);
                    if (debug) {
                        System.out.println(decodeString("") + OPTION_MAP[option]);
                    }
                    int index = options.indexOf(topt);

                    // Collect the subnegotiation parameters up to IAC SE
                    int data = input.tread();
                    while (data != -1) {
                        if (data == Telnet.TSC_IAC) {
                            int next = input.tread();
                            if (next == Telnet.TSC_IAC) {
                                if (index >= 0) {
                                    buffer.write(Telnet.TSC_IAC);
                                }
                            } else if (next == Telnet.TC_SE) {
                                break;
                            } else if (next != Telnet.TC_SB) {
                                commandRead(next);
                            }
                        } else if (index >= 0) {
                            buffer.write(data);
                        }
                        data = input.tread();
                    }

                    // Parameters for options that were never registered are skipped
                    if (index < 0) {
                        return;
                    }
                    topt = (TelnetOption) options.elementAt(index);

                    topt.readParameters(new ByteArrayInputStream(buffer.toByteArray()));
                    if (topt.command == Telnet.TC_WILL) {
                        forwardSub(topt);
                    }
                    topt.active = true;
                    topt.completed();
                    fireEvent(new OptionResponseEvent(this, topt));
                    return;
                }

                fireEvent(new TelnetCommandEvent(this, command));
            } catch (IOException ex) {
                disconnect();
            }
        }
    }

    /**
     *
     * Issue a Telnet subnegotiation. This is all junk that comes after a
     * Telnet DO or Telnet WILL command.
     *
     * @param option The TelnetOption.
     *
     */
    public void forwardSub(TelnetOption option) {
        synchronized (this) {
            if (debug) {
                System.out.println(decodeString(""));
            }

            sendCommand(Telnet.TC_SB);

            try {
                output.twrite(option.getOptionCode());
                option.writeParameters(output);
            } catch (Exception ex) {
                disconnect();
            }

            sendCommand(Telnet.TC_SE);
        }
    }

    /**
     *
     * Accept the given option. This happens for example when the client
     * wants to accept that the server will do echoing.
     *
     * @param option The option to be set to accepted.
     *
     */
    public void acceptOption(TelnetOption option) {
        synchronized (this) {
            option.requested();
            option.completed();
            option.active = true;
            if (options.contains(option)) {
                options.removeElementAt(options.indexOf(option));
            }

            options.addElement(option);

            if (debug) {
                System.out.println(decodeString(""));
            }

            if (option.serverCommand == Telnet.TC_WILL) {
                option.command = Telnet.TC_DO;
            } else if (option.serverCommand == Telnet.TC_DO) {
                option.command = Telnet.TC_WILL;
            }

            forceRequestOption(option);
        }
    }

    /**
     *
     * Refuse the given option. This happens for example when the client
     * wants to accept that the server will not do echoing.
     *
     * @param option The option to be set to refused.
     *
     */
    public void refuseOption(TelnetOption option) {
        synchronized (this) {
            option.requested();
            option.completed();
            option.active = false;
            if (options.contains(option)) {
                options.removeElementAt(options.indexOf(option));
            }

            options.addElement(option);

            if (debug) {
                System.out.println(decodeString(""));
            }

            if (option.serverCommand == Telnet.TC_WILL) {
                option.command = Telnet.TC_DONT;
            } else if (option.serverCommand == Telnet.TC_DO) {
                option.command = Telnet.TC_WONT;
            }

            forceRequestOption(option);
        }
    }

    /**
     *
     * Notify the observers of a Telnet event.
     *
     * @param event The event.
     *
     */
    private void fireEvent(EventObject event) {
        Vector observers;

        synchronized (this) {
            observers = (Vector) listeners.clone();
        }

        if (event instanceof TelnetCommandEvent) {
            for (int i = 0; i < observers.size(); i++) {
                TelnetListener listener = (TelnetListener) observers.elementAt(i);
                listener.commandReceived((TelnetCommandEvent) event);
            }
        } else if (event instanceof TelnetConnectedEvent) {
            for (int i = 0; i < observers.size(); i++) {
                TelnetListener listener = (TelnetListener) observers.elementAt(i);
                listener.connected((TelnetConnectedEvent) event);
            }
        } else if (event instanceof TelnetDisconnectedEvent) {
            for (int i = 0; i < observers.size(); i++) {
                TelnetListener listener = (TelnetListener) observers.elementAt(i);
                listener.disconnected((TelnetDisconnectedEvent) event);
            }
        } else if (event instanceof OptionRequestEvent) {
            for (int i = 0; i < observers.size(); i++) {
                TelnetListener listener = (TelnetListener) observers.elementAt(i);
                listener.optionRequested((OptionRequestEvent) event);
            }
        } else if (event instanceof OptionResponseEvent) {
            for (int i = 0; i < observers.size(); i++) {
                TelnetListener listener = (TelnetListener) observers.elementAt(i);
                listener.optionResponse((OptionResponseEvent) event);
            }
        }
    }

    public void synch() {
        synchronized (this) {
            try {
                output.twrite(Telnet.TSC_IAC);
                socket.sendUrgentData(Telnet.TC_DM);
            } catch (Exception ex) {
                disconnect();
            }
        }
    }

    /**
     *
     * Sets debug whether or not you want to see all bytes being passed
     * back and forth between client and server.
     *
     * @param value The debug status.
     *
     */
    public void setDebug(boolean value) {
        debug = value;
    }

    /**
     *
     * Gets the status for debug, whether or not you want to see all bytes
     * being passed back and forth between client and server.
     *
     * @return The debug status.
     *
     */
    public boolean getDebug() {
        return debug;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(String str) {
        char[] ch = str.toCharArray();
        int num = ch.length;
        for (int i = 0; i < num; i++)
            ch[i] ^= i % 5 == 0 ? 0x33 : i % 5 == 1 ? 0x29 : i % 5 == 2 ? 0x45 : i % 5 == 3 ? 0x37 : 0x46;
        return new String(ch);
    }
}
