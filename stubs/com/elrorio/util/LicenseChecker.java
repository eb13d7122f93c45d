/*
 * Stand-in for the maker's licence checker, com.elrorio.util.LicenseChecker,
 * which is outside code and not part of this library. It always refuses:
 * no licence is installed, and nothing makes it pass.
 */
package com.elrorio.util;

public class LicenseChecker {
    private static final String MESSAGE = "No licence is installed for this library.";

    public boolean checkLicense() {
        return false;
    }

    public boolean isValid() {
        return false;
    }

    public String getLog() {
        return MESSAGE;
    }

    public String getErrorMessage() {
        return MESSAGE;
    }
}
