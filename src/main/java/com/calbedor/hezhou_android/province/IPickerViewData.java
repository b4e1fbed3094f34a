package com.calbedor.hezhou_android.province;

/**
 * DESC：provide the textView content
 */
public interface IPickerViewData {

    /**
     * Each picker entry implements this to supply its display text.
     */
    String getPickerViewText();

}
