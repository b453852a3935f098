// Stand-in for the statistics SDK's (Baidu Mobstat, not served) send strategy, which app/stat/StatCore
// picks from the stored settings.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
