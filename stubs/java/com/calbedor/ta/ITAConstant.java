// Stand-in for the TA analytics SDK (missing part): the constants interface TAController implements.
package com.calbedor.ta;

public interface ITAConstant {
}
