/*
 * Maps type codes 1, 2 and 3 to URL scheme names; any other code throws a NullPointerException.
 */
package com.miretix;

public final class ProtocolNames {
     public static String protocolName(int type) {

        switch (type) {
            case 0x02:
                return "https";
            case 0x01:
                return "data";
            case 0x03:
                return "http";
        }
        throw null;
    }
}
