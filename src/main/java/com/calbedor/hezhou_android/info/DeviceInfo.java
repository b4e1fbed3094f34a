/*
 * Persists consent to the privacy policy and disclaimer as one boolean under "IsAgreed" in the
 * MMKV store "DeviceInfo"; before any setAgreed call it reads false.
 */
package com.calbedor.hezhou_android.info;

import com.tencent.mmkv.MMKV;

/**
 * 设备信息
 */
public class DeviceInfo {
    private static final MMKV mmkv = MMKV.mmkvWithID("DeviceInfo");

    /**
     * 是否已同意隐私政策和免责声明
     *
     * @return 操作结果
     */
    public static boolean isAgreed() {
        return mmkv.decodeBool("IsAgreed", false);
    }

    /**
     * 同意隐私政策和免责声明事件
     */
    public static void setAgreed(boolean pIsAgreed) {
        mmkv.encode("IsAgreed", pIsAgreed);
    }
}
