// Stand-in for the TA analytics SDK (missing part): hands the device id to the log (nothing is sent) and then runs the action.
package com.calbedor.ta.proguard.runnables;

import com.calbedor.ta.TAController;
import com.calbedor.ta.proguard.utils.Logger;

public class SendWMDeviceIdRunnable implements Runnable {
    private final String deviceID;
    private final TAController.Action action;

    public SendWMDeviceIdRunnable(String deviceID, TAController.Action action) {
        this.deviceID = deviceID;
        this.action = action;
    }

    @Override
    public void run() {
        Logger.i("sm device id: " + deviceID);
        if (action != null) {
            action.call();
        }
    }
}
