/*
 * Defines six shared string constants; as interface fields they are implicitly public, static and
 * final.
 */
package com.valdanix.opc.data;

public interface DataParam {

    static final String systemCode = "system";

    static final String disposeCode = "dispose";

    static final String deviceId = "device";

    static final String time = "time";

    static final String OPC = "opc";

    static final String POINT = "point";
}
