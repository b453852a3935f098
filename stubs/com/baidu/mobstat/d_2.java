// Stand-in for a part of the statistics SDK (Baidu Mobstat, not served) that app/stat (StatCore,
// DelayedSendTask) calls on the start path; plain: nothing is collected or sent.
package com.baidu.mobstat;

// send strategy
public enum d_2 {
    APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
