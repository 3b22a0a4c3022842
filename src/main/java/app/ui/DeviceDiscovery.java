/*
 * Gathers the distinct Bluetooth devices found by an inquiry and wakes one waiting thread when it
 * ends, so a caller waits on this instance and then reads getDevices.
 */
package app.ui;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public class DeviceDiscovery implements DiscoveryListener {

    private Vector/*RemoteDevice*/ devices = new Vector();

    public DeviceDiscovery() {
    }

    public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
        if (!devices.contains(remoteDevice)) {
            devices.addElement(remoteDevice);
        }
    }

    public void servicesDiscovered(int transID, ServiceRecord[] serviceRecord) {
    }

    public void serviceSearchCompleted(int transID, int respCode) {
    }

    public void inquiryCompleted(int discType) {
        synchronized(this) {
            notify();
        }
    }

    /**
     * Returns the live vector itself, which keeps growing if this listener receives another
     * inquiry.
     */
    public Vector getDevices() {
        return devices;
    }
}
