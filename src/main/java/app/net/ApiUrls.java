/*
 * Holds every backend endpoint address the app uses. Each URL field joins one of three base
 * addresses (one with a path prefix, two with port numbers) to an endpoint path using
 * String.concat while the class is being initialized. Because concat is a method call, none of
 * these fields are compile-time constants: callers read them at run time and they are not inlined
 * into other classes. userAgent is the only value that can change, and ApiClient reads it for
 * every request header. The upper-case names at the end are aliases used by callers.
 */
package app.net;

/**
 * 网络请求相关 URL
 */
public class ApiUrls {
    // 获取验证码登录接口
    public static final String captchaLoginGetUrl = "http://api.vendor.example/snore".concat("/user/captcha/login/get");
    // 验证码登录接口
    public static final String captchaLoginVerifyUrl = "http://api.vendor.example/snore".concat("/user/captcha/login/verify");

    // 获取基本信息接口
    public static final String basicInfoGetUrl = "http://api.vendor.example/snore".concat("/user/basic/info/get");
    // 添加基本信息接口
    public static final String basicInfoAddUrl = "http://api.vendor.example/snore".concat("/user/basic/info/add");
    // 注销账户接口
    public static final String unregisterUrl = "http://api.vendor.example/snore".concat("/user/unregister");
    // 获取调查列表
    public static final String investigationListUrl = "http://api.vendor.example/snore".concat("/openapi/investigation/list");
    // 添加反馈信息
    public static final String feedbackAddUrl = "http://api.vendor.example/snore".concat("/user/basic/feedback/add");
    // 添加调查结果
    public static final String investigationResultAddUrl = "http://api.vendor.example/snore".concat("/openapi/investigation/result/add");
    // 登出接口
    public static final String logoutUrl = "http://api.vendor.example/snore".concat("/user/basic/logout");
    // 报告上传接口
    public static final String reportBasicAddUrl = "http://api.vendor.example/snore".concat("/report/basic/add");
    // 同步打鼾报告
    public static final String syncSnoreReportUrl = "http://api.vendor.example/snore".concat("/jingyu/syncSnoreReport");
    // 报告列表接口
    public static final String reportBasicListUrl = "http://api.vendor.example/snore".concat("/report/basic/list");
    // STS 访问凭证接口
    public static final String stsGetUrl = "http://api.vendor.example/snore".concat("/user/basic/sts/get");
    // 用户检查接口
    public static final String basicCheckUrl = "http://api.vendor.example/snore".concat("/user/basic/check");
    // 推送列表接口
    public static final String pushListUrl = "http://api.vendor.example/snore".concat("/user/basic/push/list");

    // 富文本文章列表接口
    public static final String richArticleListUrl = "http://api.vendor.example:8804".concat("/open/listRichArticleByType");
    // 添加富文本文章阅读量
    public static final String addRichArticleViewCountUrl = "http://api.vendor.example:8804".concat("/open/addRichArticleViewCount");
    // 添加商店阅读记录
    public static final String addShopViewCountUrl = "http://api.vendor.example:8802".concat("/beltopen/addShopViewCount");

    // 通过日期获取wave文件上传记录接口
    public static final String snoreWaveByDateUrl = "http://api.vendor.example:8802".concat("/snorewave/getByDate");
    // 通过报告结束时间戳获取wave文件上传记录接口
    public static final String snoreWaveByReportEndUrl = "http://api.vendor.example:8802".concat("/snorewave/getByReportEndTimeStamp");
    // 报告上传接口
    public static final String beltReportSaveUrl = "http://api.vendor.example:8802".concat("/beltreport/save2");
    // 打鼾文件上传接口
    public static final String snoreWaveSaveUrl = "http://api.vendor.example:8802".concat("/snorewave/save2");
    // 通过报告时间获取打鼾报告接口
    public static final String beltReportByDateUrl = "http://api.vendor.example:8802".concat("/beltreport/getByDate");
    // 打鼾报告列表接口
    public static final String beltReportListUrl = "http://api.vendor.example:8802".concat("/beltreport/list");
    // 打鼾报告趋势接口
    public static final String beltReportTrendUrl = "http://api.vendor.example:8802".concat("/beltreport/listTrend");
    // 保存用户信息接口
    public static final String userInfoSaveUrl = "http://api.vendor.example:8802".concat("/userInfo/save");
    // 获取用户信息接口
    public static final String userInfoGetUrl = "http://api.vendor.example:8802".concat("/userInfo/get");
    // 获取公告接口
    public static final String obtainAnnouncementUrl = "http://api.vendor.example:8802".concat("/beltopen/obtainAnnouncement");
    // 获取商店信息接口
    public static final String obtainShopUrl = "http://api.vendor.example:8802".concat("/beltopen/obtainShop");
    // 获取呼吸暂停阈值接口
    public static final String obtainNoBreathThresholdUrl = "http://api.vendor.example:8802".concat("/beltopen/obtainNoBreathThreshold");

    /**
     * Not final. Assigning a new value changes the user-agent header of every later ApiClient
     * request, because each method reads this field when it builds its header map; requests
     * already built keep the old value.
     */
    public static String userAgent = "android";

    // 调用处使用的名称
    public static final String SAVE_WAVE_MSG = snoreWaveSaveUrl;
    /**
     * Copies the reference from logoutUrl during class initialization, so both names refer to the
     * same String. It must stay below logoutUrl, because Java rejects reading a static field by
     * simple name before its declaration.
     */
    public static final String LOGOUT = logoutUrl;
    /**
     * Same String object as unregisterUrl, set in declaration order when the class is initialized.
     */
    public static final String UNREGISTER = unregisterUrl;
    /**
     * Same String object as feedbackAddUrl; changing the path above changes what this name sends
     * to.
     */
    public static final String FEEDBACK = feedbackAddUrl;
    /**
     * Despite the word update, this points to basicInfoAddUrl, the basic-info add endpoint, not to
     * userInfoSaveUrl; callers using this name reach the add path.
     */
    public static final String UPDATE_USER_INFO = basicInfoAddUrl;

    static {
        // 设置密码接口
        "http://api.vendor.example/snore".concat("/user/mobile/password/set");
        // 密码登录接口
        "http://api.vendor.example/snore".concat("/user/mobile/login");
        // 获取忘记密码验证码接口
        "http://api.vendor.example/snore".concat("/user/mobile/forget/captcha/get");
        // 忘记密码重置密码接口
        "http://api.vendor.example/snore".concat("/user/mobile/forget/captcha/verify");
        // 文章列表接口
        "http://api.vendor.example/snore".concat("/openapi/article/list");
        // 添加文章阅读记录
        "http://api.vendor.example/snore".concat("/openapi/article/view/add");
        // 添加推送设置
        "http://api.vendor.example/snore".concat("/user/basic/push/add");
        // 按类型获取列表接口
        "http://api.vendor.example:8804".concat("/open/listByType");
        // 添加阅读量
        "http://api.vendor.example:8804".concat("/open/addViewCount");
        // 通过 ID 获取富文本文章
        "http://api.vendor.example:8804".concat("/open/getRichArticleById");
        // 通过日期获取非打鼾wave文件记录接口
        "http://api.vendor.example:8802".concat("/antisnorewave/getByDate");
        // 非打鼾文件上传接口
        "http://api.vendor.example:8802".concat("/antisnorewave/save");
        // 获取用户闹钟设置
        "http://api.vendor.example:8802".concat("/alarmset/obtainUserAlarmSet");
        // 闹钟开关
        "http://api.vendor.example:8802".concat("/alarmset/updateSwitchStatus");
        // 修改闹钟级别
        "http://api.vendor.example:8802".concat("/alarmset/updateAlarmLevel");
        // 更新紧急联系电话
        "http://api.vendor.example:8802".concat("/alarmset/updateEmergencyNumber");
        // 保存用户警报记录
        "http://api.vendor.example:8802".concat("/alarmrecords/saveUserAlarmRecords");
        // 更新拨打电话代码
        "http://api.vendor.example:8802".concat("/alarmrecords/updateCallCode");
        // 更新警报结束时间
        "http://api.vendor.example:8802".concat("/alarmrecords/updateAlarmEndTime");
        // 更新拨打电话信息
        "http://api.vendor.example:8802".concat("/alarmrecords/updateCallNote");
        // 获取用户警报记录
        "http://api.vendor.example:8802".concat("/alarmrecords/obtainAlarmRecord");
        // 保存长时间不呼吸记录
        "http://api.vendor.example:8802".concat("/breathstop/save");
    }
}
