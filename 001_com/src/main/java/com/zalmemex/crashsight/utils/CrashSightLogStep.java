/*
 * Step codes that CrashSightManager passes to ZLLog as the first argument when it logs
 * initialization and its setters, so each CrashSight call shows up under a fixed code.
 */
package com.zalmemex.crashsight.utils;

/**
 * All six constants are distinct, so a logged code maps back to one step.
 */
public class CrashSightLogStep {
    /**
     * [初始化] 初始化
     * @log 12000001
     */
    public static final String STEPCODE_CRASHSIGHT_INIT = "12000001";

    /**
     * [初始化]设置用户场景Tag
     * @log 12000002
     */
    public static final String STEPCODE_CRASHSIGHT_SET_USER_SCENE_TAG = "12000002";

    /**
     * [初始化]添加自定义数据
     * @log 12000003
     */
    public static final String STEPCODE_CRASHSIGHT_PUT_USER_DATA = "12000003";

    /**
     * [初始化]设置当前设备是否为开发设备
     * @log 12000004
     */
    public static final String STEPCODE_CRASHSIGHT_SET_IS_DEVELOPMENT_DEVICE = "12000004";

    /**
     * [初始化]配置用户ID
     * @log 12000005
     */
    public static final String STEPCODE_CRASHSIGHT_SET_USERID = "12000005";

    /**
     * [初始化]配置APP版本号
     * @log 12000006
     */
    public static final String STEPCODE_CRASHSIGHT_SET_APP_VERSION = "12000006";
}
