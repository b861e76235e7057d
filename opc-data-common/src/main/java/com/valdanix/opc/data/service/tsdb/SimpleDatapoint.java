/*
 * Lets callers add a value of unknown type to a Baidu TSDB Datapoint by routing it, by runtime
 * class, to the matching typed add method.
 */
package com.valdanix.opc.data.service.tsdb;

import com.baidubce.services.tsdb.model.Datapoint;

public class SimpleDatapoint extends Datapoint {

    public void addValue(long timestamp, Object value) {
        if (value instanceof Double) {
            super.addDoubleValue(timestamp, (Double) value);
        } else if (value instanceof String) {
            super.addStringValue(timestamp, (String) value);
        } else if (value instanceof Long) {
            super.addLongValue(timestamp, (Long) value);
        } else {
            // Integer or Float values are rejected here rather than widened, and a null value
            // throws NullPointerException at getClass.
            throw new IllegalArgumentException("can not execute the Object type:" + value.getClass().getTypeName());
        }
    }
}
