/*
 * Builds the request URLs that the app sends to its backend, through static string methods that
 * share no mutable state. Nearly every method appends a fixed path, and sometimes a query string,
 * to SERVER_URI. SERVER_URI is fixed once, when the class loads, from the touba.server system
 * property or a built-in host. Methods that take parameters either concatenate the values or fill
 * a String.format template whose format string includes SERVER_URI. Values are inserted exactly as
 * given, with no URL encoding and no null checks, so a null argument appears as the text "null".
 * Several endpoints leave further query parameters for callers to append.
 */
package com.minevex.touba.http;

public class UriUtil {

    /** 系统属性 touba.server（如 http://127.0.0.1:8090/）把应用指向另一台服务器；没有时用下面写的主机 */
    private final static String HOST = System.getProperty("touba.server");

    public final static String SERVER_URI = HOST == null ? "https://api.quotes.example/api/" : HOST + "api/";

    public final static String DEBUG_SERVER_URI = "http://172.18.1.99";

    public final static String WWW_DEBUG_SERVER_URI = "http://dev-host.example:8888";

    /**
     * Fixed value that touba.server does not redirect, unlike SERVER_URI; it holds the same text
     * as OFFCIAL_SERVER_URI.
     */
    public final static String DOMAIN = "https://api.quotes.example";

    public final static String OFFCIAL_SERVER_URI = "https://api.quotes.example";

    /**
     * Both ids are appended verbatim, in the order registration then id, so a null id becomes
     * "null" in the query.
     */
    public static String getMessagePushUri(final String registrationId, final String userId) {
        StringBuilder builder = new StringBuilder();
        builder.append(SERVER_URI).append("subscibe?registration=").append(registrationId).append("&id=").append(userId);
        return builder.toString();
    }

    /**
     * Builds the same query as getMessagePushUri, differing only in the path before the question
     * mark.
     */
    public static String getMessagePushUnbindUri(final String registrationId, final String userId) {
        StringBuilder builder = new StringBuilder();
        builder.append(SERVER_URI).append("unsubscribe?registration=").append(registrationId).append("&id=").append(userId);
        return builder.toString();
    }

    public static String getUploadPhotoUri(){
        StringBuilder builder = new StringBuilder();
        builder.append(SERVER_URI).append("my/upload");
        return builder.toString();
    }

    public static String getAppVersionUri() {
        return (HOST == null ? "https://quotes.example/" : HOST) + "app/android/webVersion.json";
    }

    public static String getApkDownloadUri() {
        // Makes the same host choice as getAppVersionUri, so the version file and the APK always
        // come from the same host.
        return (HOST == null ? "https://quotes.example/" : HOST) + "app/android/app.apk";
    }
    
    /**
     * 登录接口
     */
    public static String getLoginUri() {
        return SERVER_URI + "login";
    }
    
    /**
     * 实名认证接口
     */
    public static String getRealNameUri() {
        return SERVER_URI + "my/auth/realname";
    }
    
    /**
     * 重置密码接口
     */
    public static String getModifyPwdUri() {
        // Returns the same URI as getForgetResetUri.
        return SERVER_URI + "forget";
    }
    
    /**
     * 我的，基础信息
     */
    public static String getMyInfoUri() {
        return SERVER_URI + "my/info";
    }
    
    /**
     * 用户头像地址前缀（去掉 "api/" 的服务器地址）
     */
    public static String getUserPhoto() {
        return SERVER_URI.substring(0, SERVER_URI.length() - 4);
    }
    
    /**
     * 我的，底部->投顾认证
     */
    public static String getTouGuUri() {
        return SERVER_URI + "my/auth/adviser";
    }
    
    /**
     * 我的，登出接口
     */
    public static String getLogoutUri() {
        return SERVER_URI + "logout";
    }
    
    /**
     * 我的，我回答的问题列表
     */
    public static String getAnswerUri() {
        return SERVER_URI + "my/question/list";
    }
    
    /**
     * 我的，我的邀请码 分享
     */
    public static String getShareCodeUri() {
        return SERVER_URI + "my/code";
    }
    
    /**
     * 解股，的问题列表
     */
    public static String getJieGuQuestionListUri(int pageNo, int pageSize) {
        String url = SERVER_URI + "question/list?pageNo=%d&pageSize=%d";
        // Both values are written as decimals; for example, (2, 20) yields
        // "...question/list?pageNo=2&pageSize=20".
        return String.format(url, pageNo, pageSize);
    }
    
    /**
     * 解股搜索
     */
    public static String getJieGuQuestionSearchListUri(int pageNo, int pageSize, String keywords) {
        String url = SERVER_URI + "question/list?pageNo=%d&pageSize=%d&keywords=%s";
        // keywords goes in through %s without encoding, so spaces or '&' reach the URL unchanged,
        // and a null keywords gives "keywords=null".
        return String.format(url, pageNo, pageSize, keywords);
    }
    
    /**
     * 忘记密码
     */
    public static String getForgetPasswordUri() {
        return SERVER_URI + "validate";
    }
    
    /**
     * 忘记密码下一步
     */
    public static String getForgetNextStepUri() {
        return SERVER_URI + "v4forget";
    }
    
    /**
     * 忘记密码重置
     */
    public static String getForgetResetUri() {
        return SERVER_URI + "forget";
    }
    
    /**
     * 注册
     */
    public static String getRegisterUri() {
        return SERVER_URI + "register";
    }
    
    /**
     * 消息，推送列表
     */
    public static String getMineMessageUri() {
        return SERVER_URI + "my/msg";
    }
    
    /**
     * 我的资料，
     */
    public static String getMineProfileDetailUri() {
        return SERVER_URI + "my/info/modify";
    }
    
    /**
     * 投吧推荐热门股票接口
     */
    public static String getTouBaHotStockUri() {
        return SERVER_URI + "hot/stock";
    }
    
    /**
     * 解股搜索股票接口
     */
    public static String getJieGuStockSearchUri(String type, String keyword) {
        // type and keyword are filled verbatim, in that order.
        return String.format(SERVER_URI + "search?type=%s&keyword=%s", type, keyword);
    }
    
    /**
     * 解股提交问题接口
     */
    public static String getJieGuReleaseUri() {
        return SERVER_URI + "my/question";
    }
    
    /**
     * 自选，行情数据-下端界面
     */
    public static String getZiXuanMarketDataUri() {
        // Returns the same URI as getBigForcastUri.
        return SERVER_URI + "quotation/index";
    }
    
    /**
     * 自选，个股数据
     */
    public static String getZiXuanListDefaultDataUri(int pageNo, int pageSize) {
        // Uses the same path as getSubmitZiXuanStocksUri, with paging added.
        String uri = SERVER_URI + "my/optional/stock?pageNo=%d&pageSize=%d";
        return String.format(uri, pageNo, pageSize);
    }
    
    /**
     * 自选，个股股票数据
     */
    public static String getZiXuanListCurrentDataUri() {
        // Returns the same URI as getQuestionRealTimeUri; getSingleStockInfo and
        // getBigStockOnlyUri build on this path.
        return SERVER_URI + "quota";
    }
    
    /**
     * 自选，状态条点请求
     */
    public static String getZiXuanBegReportUri(final String market, final String code) {
        return String.format(SERVER_URI + "my/beg?market=%s&code=%s", market, code);
    }
    
    /**
     * 自选，状态栏预约请求
     */
    public static String getZiXuanYuYueReportUri(final String market, final String code) {
        return String.format(SERVER_URI + "my/yuyue?market=%s&code=%s", market, code);
    }
    
    /**
     * 自选，大预测柱状图
     */
    public static String getBigForcastUri() {
        // Identical to getZiXuanMarketDataUri.
        return SERVER_URI + "quotation/index";
    }
    
    /**
     * 投吧，大预测柱状图
     */
    public static String getToubaForcastUri() {
        // Returns the same URI as getBigStockUri.
        return SERVER_URI + "index";
    }
    
    /**
     * 自选，大预测列表数据
     */
    public static String getBigForcastListUri(int pageNo) {
        // Only the page number varies; the page size of 30 and the other query values are fixed in
        // the template, so pageNo 3 gives "p=3&s=30".
        String url = SERVER_URI + "my/consensus/record?c=0&p=%d&s=30&sid=1102";
        return String.format(url, pageNo);
    }
    
    /**
     * 自选，个股研报
     */
    public static String getGeGuReportUri(int pageSize, String keywords) {
        String url = SERVER_URI + "search/report?pageSize=%d&keyword=%s";
        // keywords is inserted unencoded, as in getJieGuQuestionSearchListUri, and pageSize is
        // written as a decimal.
        return String.format(url, pageSize, keywords);
    }
    
    /**
     * 自选，热门股票和搜索股票
     */
    public static String getHotStockUri() {
        return SERVER_URI + "search/hot";
    }
    
    /**
     * 自选，推荐大师e
     */
    public static String getAnalysisUri() {
        return SERVER_URI + "my/pushstocks2";
    }
    
    /**
     * 自选，推荐个股
     */
    public static String getBigStockUri() {
        return SERVER_URI + "index";
    }
    
    /**
     * 添加自选股
     */
    public static String getSubmitZiXuanStocksUri() {
        return SERVER_URI + "my/optional/stock";
    }
    
    /**
     * 移除自选股
     */
    public static String getRemoveZiXuanStocksUri() {
        // Differs from getSubmitZiXuanStocksUri only by the trailing "s".
        return SERVER_URI + "my/optional/stocks";
    }
    
    /**
     * 编辑保存接口
     */
    public static String getZiXuanEditSaveSortUri() {
        return SERVER_URI + "my/optional/sort";
    }
    
    /**
     * 手机实名认证接口
     */
    public static String getRealNameHandUri() {
        // Adds show=1 to getRealNameUri's path.
        return SERVER_URI + "my/auth/realname?show=1";
    }
    
    /**
     * 签约投顾接口
     */
    public static String getTouguUri() {
        // Differs from getTouGuUri only in letter case; it adds show=0 to the same path.
        return SERVER_URI + "my/auth/adviser?show=0";
    }
    
    /**
     * 热销城市列表接口
     */
    public static String getHotCityUri() {
        return SERVER_URI + "comm/city/hot";
    }
    
    /**
     * 搜索热销城市列表接口
     */
    public static String getHotCitySearchUri() {
        // Ends with an empty keyword= parameter, so the caller appends the search text directly
        // after it.
        return SERVER_URI + "comm/city/search?keyword=";
    }
    
    /**
     * 提交解股问题
     */
    public static String getQuestionSubUri() {
        return SERVER_URI + "question";
    }
    
    /**
     * 解股，实时行情
     */
    public static String getQuestionRealTimeUri() {
        return SERVER_URI + "quota";
    }
    
    /**
     * 解股，近日行情
     */
    public static String getQuestionDaysUri() {
        return SERVER_URI + "report/stock";
    }
    
    /**
     * 解股，解答列表
     */
    public static String getQuestionReplysUri() {
        return SERVER_URI + "question/reply/list";
    }
    
    /**
     * 投资报告
     */
    public static String getStockReportUri(String market, String code) {
        // The s parameter is fixed; market and code follow in that order.
        return String.format(SERVER_URI + "report/stock?s=ss&market=%s&code=%s", market, code);
    }
    
    /**
     * 解股，投顾回复
     */
    public static String getHandReplysUri() {
        return SERVER_URI + "my/question/reply";
    }
    
    /**
     * 自选，大预测股票每天的预测数据
     */
    public static String getForecastDetailUri() {
        // Market, code and category are fixed in the string, and the method takes no arguments, so
        // it always returns this one URI.
        return SERVER_URI + "my/consensus/index?market=SH&code=000001&category=0";
    }
    
    /**
     * 自选，大预测股票详细预测数据
     */
    public static String getForecastDetailDataUri() {
        // Uses the same fixed market and code as getForecastDetailUri.
        return SERVER_URI + "report/index?market=SH&code=000001";
    }
    
    /**
     * 查看和所选股票是否在自选中
     */
    public static String getCheckZiXuanUri(String sid) {
        // sid is concatenated verbatim, so a null sid becomes "sid=null".
        return SERVER_URI + "my/optional/check?sid=" + sid;
    }
    
    /**
     * 获得单只股票的信息
     */
    public static String getSingleStockInfo(String code, String market) {
        // code comes before market in this query, the reverse of getStockReportUri; the arguments
        // map by position, so swapping them at a call site swaps the values.
        return String.format(SERVER_URI + "quota?type=S&code=%s&market=%s", code, market);
    }
    
    public static String getMyStockAnalysisUri(String id) {
        return SERVER_URI + "my/consensus?id=" + id;
    }
    
    public static String getMyStockAnalysisRecordUri(String sid, final String uid) {
        // c, p and s are fixed; only sid and uid vary, whereas in getBigForcastListUri the page
        // varies and sid is fixed.
        return String.format(SERVER_URI + "my/consensus/record?c=1&p=1&s=30&sid=%s&uid=%s", sid, uid);
    }
    
    public static String getTouGuIdeaListUri(String market, String code, int page) {
        // page fills p, and the page size is fixed at 10.
        return String.format(SERVER_URI + "my/consensus/stock?market=%s&code=%s&p=%d&s=10", market, code, page);
    }
    
    public static String getTouGuNum() {
        // The format string has no specifiers and no arguments are passed, so the result equals
        // the plain concatenation unless touba.server contains '%'.
        return String.format(SERVER_URI + "comm/tougus");
    }
    
    public static String getMyBegListUri(int pageNo) {
        // Only the page number varies; the page size is fixed at 10.
        return String.format(SERVER_URI + "my/yuyue/list?pageNo=%d&pageSize=10", pageNo);
    }
    
    /**
     * 意见反馈
     */
    public static String getFeedbackUri() {
        return SERVER_URI + "feedback";
    }
    
    /**
     * 我的投顾（我关注的投顾）列表
     */
    public static String getMyTouGuListUri(int pageNo) {
        return String.format(SERVER_URI + "my/tougu/list?pageNo=%d&pageSize=10", pageNo);
    }
    
    /**
     * 猜大盘观点点赞/取消点赞
     */
    public static String getBigDataAgreeUri() {
        return SERVER_URI + "my/consensus/vote";
    }
    
    /**
     * 投顾主页，投顾信息
     */
    public static String getTouguInfo(int userId) {
        // The int is converted by string concatenation, so 42 gives "uid=42".
        return SERVER_URI + "tougu/info?uid=" + userId;
    }
    
    /**
     * 投顾主页，是否已关注
     */
    public static String getIsAttention(int userId) {
        return SERVER_URI + "my/attention/check?uid=" + userId;
    }
    
    /**
     * 投顾主页，关注/取消关注
     */
    public static String getDoAttentionUri(int userId) {
        return SERVER_URI + "my/attention?uid=" + userId;
    }
    
    /**
     * 投顾主页，历史战绩
     */
    public static String getHisScoreUri(int userId) {
        return SERVER_URI + "tougu/score?uid=" + userId;
    }
    
    /**
     * 投顾主页，历史荐股
     */
    public static String getHisStockRecommendUri(int userId, int page) {
        // userId and page both fill %d slots, in that order, with the page size fixed at 10.
        return String.format(SERVER_URI + "tougu/recommend?uid=%d&pageNo=%d&pageSize=10", userId, page);
    }
    
    /**
     * 投顾主页，猜大盘
     */
    public static String getHisBigBoardForecastUri(int userId, int page) {
        return String.format(SERVER_URI + "tougu/consensus/index?uid=%d&p=%d&s=10", userId, page);
    }
    
    /**
     * 投顾主页，个股分析
     */
    public static String getHisStockAnalysisUri(int userId, int page) {
        return String.format(SERVER_URI + "tougu/consensus/stock?uid=%d&p=%d&s=10", userId, page);
    }
    
    /**
     * 每周荐股活动（调用处拼 ?type=1|2|3&pageNo=&pageSize=&weekdate=）
     */
    public static String getWeekRecommendActivityUri() {
        return SERVER_URI + "recommend/week";
    }
    
    /**
     * 推荐理由，投顾推荐列表（调用处拼 ?sid=&pageNo=&pageSize=）
     */
    public static String getWeekRecommendListUri() {
        return SERVER_URI + "recommend/list";
    }
    
    /**
     * 股票实时涨跌
     */
    public static String getBigStockOnlyUri() {
        // Nests under the quota path that getZiXuanListCurrentDataUri returns.
        return SERVER_URI + "quota/change";
    }
    
    /**
     * 推荐，浏览/支持/不支持（调用处拼 ?rid=&type=0|1|2）
     */
    public static String getClickViewUri() {
        return SERVER_URI + "recommend/click";
    }
    
    /**
     * 推荐，撤销支持/不支持（调用处拼 ?rid=&type=1|2）
     */
    public static String getFalseClickViewUri() {
        return SERVER_URI + "recommend/click/cancel";
    }
    
    /**
     * 荐股记录，年份
     */
    public static String getYear() {
        return SERVER_URI + "recommend/year";
    }
    
    /**
     * 荐股记录，某年的月份（调用处拼 ?year=）
     */
    public static String getMonth() {
        return SERVER_URI + "recommend/month";
    }
    
    /**
     * 荐股记录，某月的周（调用处拼 ?year=&month=）
     */
    public static String getDay() {
        return SERVER_URI + "recommend/week/date";
    }
}
