package com.calbedor.hezhou_android.event;

/**
 * 升级事件
 */
public class UpgradeEvent {
}
