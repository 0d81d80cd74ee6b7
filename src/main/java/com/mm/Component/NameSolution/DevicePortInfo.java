package com.mm.Component.NameSolution;

/**
 * Where NameSolution found a device: its address and port.
 */
public class DevicePortInfo {
    public String ip;
    public int port;
}
