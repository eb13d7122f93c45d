/*
 * Holds one Telnet option code, the command the client sends for it, and flags for how far its
 * negotiation has got. Equality and hashing rest on the option code alone, so a set or table of
 * options keeps at most one entry per code, whatever the command. Subclasses that carry parameters
 * override the three subnegotiation hooks, which do nothing here.
 */
package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 *
 * A Telnet option and the state of its negotiation. Two options are equal
 * when their option codes are. An option that takes subnegotiation
 * parameters extends this class and overrides usesSubnegotiation,
 * readParameters and writeParameters.
 *
 */
public class TelnetOption implements Serializable {
    /**
     * Transient, so an option read back from a serialized form has no Telnet until one is set
     * again.
     */
    protected transient Telnet telnet;
    protected int optionCode;
    /** The command (Telnet.TC_DO, TC_DONT, TC_WILL or TC_WONT) the client sends. */
    protected int command;
    /** The last command the server sent for this option. */
    protected int serverCommand;
    /** 1 when the client asked for the option first, 0 when the server did. */
    protected int source;
    protected boolean requested;
    protected boolean completed;
    protected boolean active;

    public TelnetOption(int optionCode, int command) {
        // Defaults the source to 1, which means the client asked first.
        this(optionCode, command, 1);
    }

    public TelnetOption(int optionCode, int command, int source) {
        this.optionCode = optionCode;
        this.command = command;
        this.source = source;
    }

    public TelnetOption(Telnet telnet, int optionCode, int command) {
        this(optionCode, command);
        this.telnet = telnet;
    }

    /** Marks the option as requested. */
    public void requested() {
        requested = true;
    }

    /** Marks the negotiation of the option as completed. */
    public void completed() {
        completed = true;
    }

    public boolean isRequested() {
        return requested;
    }

    public int getCommand() {
        return command;
    }

    public int getOptionCode() {
        return optionCode;
    }

    /** Whether the option takes subnegotiation parameters. */
    public boolean usesSubnegotiation() {
        return false;
    }

    /** Reads the subnegotiation parameters that the server sent. */
    public void readParameters(InputStream in) throws IOException {
    }

    /** Writes the subnegotiation parameters to send to the server. */
    public void writeParameters(OutputStream out) throws IOException {
    }

    public boolean equals(Object o) {
        // Command, source and the flags are ignored, so option 1 with DO equals option 1 with
        // WONT.
        return o instanceof TelnetOption && ((TelnetOption) o).optionCode == optionCode;
    }

    public int hashCode() {
        // Returns the code itself, which keeps hashCode consistent with equals.
        return optionCode;
    }

    public String toString() {
        return "option " + optionCode + " command " + command;
    }
}
