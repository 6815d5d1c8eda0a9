/*
 * Plain mutable holder pairing a service id and a command code with a byte payload.
 */
package com.selvovel.glass3.ai.model;

public class Wrapper {
    public int serviceId;
    public int cmd;
    public byte[] bytes;

    public Wrapper(int serviceId, int cmd, byte[] bytes) {
        this.serviceId = serviceId;
        this.cmd = cmd;
        this.bytes = bytes;
    }
}
