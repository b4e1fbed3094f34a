// Stand-in for the TA analytics SDK (missing part): the event recorder the app writes to.
package com.calbedor.ta;

import com.calbedor.ta.entity.TRSAccountEventType;
import com.calbedor.ta.entity.TRSUserAccount;

import java.util.Map;

public interface IRecorder {

    /** Records nothing: what TAController.getRecorder returns before init. */
    IRecorder EMPTY = new IRecorder() {
        @Override
        public void onEvent(String eventCode, Map<String, Object> extras) {
        }

        @Override
        public void onEvent(TRSAccountEventType type, TRSUserAccount account) {
        }

        @Override
        public void onPageStart(String pageName) {
        }

        @Override
        public void onPageEnd(String pageName, Map<String, Object> extras) {
        }
    };

    void onEvent(String eventCode, Map<String, Object> extras);

    void onEvent(TRSAccountEventType type, TRSUserAccount account);

    void onPageStart(String pageName);

    void onPageEnd(String pageName, Map<String, Object> extras);
}
