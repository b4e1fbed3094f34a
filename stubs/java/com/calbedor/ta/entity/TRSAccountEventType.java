// Stand-in for the TA analytics SDK (missing part): the account event kinds.
package com.calbedor.ta.entity;

public enum TRSAccountEventType {
    LOGIN, LOGOUT, MODIFY
}
