/*
 * Runs a Bluetooth inquiry against emulated devices and checks that DeviceDiscovery collects each
 * device once and wakes the thread waiting on it when the inquiry is done.
 */
package app.ui;

import static org.junit.Assert.*;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;

import org.junit.Test;

import com.intel.bluetooth.EmulatorTestsHelper;

public class DeviceDiscoveryTest {

    @Test
    public void collectsEachDeviceOnceAndWakesWaiter() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        final Object done = new Object();
        try {
            for (int i = 0; i < 2; i++) {
                // Each emulated device stays up, blocked on done, until the finally block wakes
                // it.
                EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
                    public void run() {
                        try {
                            LocalDevice.getLocalDevice();
                            synchronized (done) {
                                done.wait();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
            EmulatorTestsHelper.useThreadLocalEmulator();
            DeviceDiscovery discovery = new DeviceDiscovery();
            long start = System.currentTimeMillis();
            // Holding the discovery monitor from before the inquiry starts until wait releases it
            // means a notify on it cannot slip in unseen.
            synchronized (discovery) {
                LocalDevice.getLocalDevice().getDiscoveryAgent()
                        .startInquiry(DiscoveryAgent.GIAC, discovery);
                discovery.wait(20000);
            }
            // Taking under 15 s shows that a notify, not the 20 s timeout, ended the wait.
            assertTrue(System.currentTimeMillis() - start < 15000);
            assertEquals(2, discovery.getDevices().size());
            RemoteDevice first = (RemoteDevice) discovery.getDevices().elementAt(0);
            // Reporting a known device again must not add a second entry.
            discovery.deviceDiscovered(first, null);
            assertEquals(2, discovery.getDevices().size());
            assertFalse(first.equals(discovery.getDevices().elementAt(1)));
        } finally {
            synchronized (done) {
                done.notifyAll();
            }
            EmulatorTestsHelper.stopInProcessServer();
        }
    }
}
