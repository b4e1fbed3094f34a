package com.calbedor.hezhou_android.event;

import com.calbedor.hezhou_android.Upgrade.UpgradeManager;

/**
 * 升级事件
 */
public class UpgradeEvent {
    /** The manager whose popup was tapped: it downloads. */
    public final UpgradeManager manager;

    public UpgradeEvent(UpgradeManager manager) {
        this.manager = manager;
    }
}
