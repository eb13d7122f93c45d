package com.elrorio.inet.pop;

import java.util.EventObject;

public class PopResponseEvent extends EventObject {
    private String response;
 public static  int runState= 0;

    public PopResponseEvent(Object source, String response) {
        super(source);
        this.response = response;
    }

    /**
     * Retrieves the response received from the server.
     * @return a string containing the response received.
     */
    public String getResponse() {
        return response;
    }
}
