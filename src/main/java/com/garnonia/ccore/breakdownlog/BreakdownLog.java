/*
 * Holds one crash record as six optional strings and renders it either as readable text or as a
 * single <Element> XML fragment. The bean is mutable. BreakdownLogInfo.toXmlString joins these
 * fragments, in list order, inside its LogList element.
 */
package com.garnonia.ccore.breakdownlog;

import java.io.Serializable;

/** 异常日志实体 */
public class BreakdownLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String            partyNo;                     //用户号

    private String            appVersion;                  //版本号

    private String            dateTime;                    //发生时间

    private String            osVersion;                   //操作系统版本

    private String            networkType;                 //网络类型

    private String            exceptionLog;                //异常日志

    /**
     * Leaves every field null; toXmlString then writes an empty CDATA section for each one.
     */
    public BreakdownLog() {

    }

    public BreakdownLog(String partyNo, String appVersion, String dateTime, String osVersion,
            String networkType, String exceptionLog) {
        super();
        this.partyNo = partyNo;
        this.appVersion = appVersion;
        this.dateTime = dateTime;
        this.osVersion = osVersion;
        this.networkType = networkType;
        this.exceptionLog = exceptionLog;
    }

    public String getPartyNo() {
        return partyNo;
    }

    public void setPartyNo(String partyNo) {
        this.partyNo = partyNo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getExceptionLog() {
        return exceptionLog;
    }

    public void setExceptionLog(String exceptionLog) {
        this.exceptionLog = exceptionLog;
    }

    @Override
    public String toString() {
        // Null fields appear here as the text "null", unlike toXmlString, which writes them as
        // empty.
        return "BreakdownLog [partyNo=" + partyNo + ", appVersion=" + appVersion + ", dateTime="
                + dateTime + ", osVersion=" + osVersion + ", networkType=" + networkType
                + ", exceptionLog=" + exceptionLog + "]";
    }

    /**将异常日志实体转换为xml字符串
     * @return String
     */
    public String toXmlString() {
        // Each value is wrapped in CDATA, so characters such as < or & in the log text need no
        // escaping. A null value becomes an empty section instead of "null". The tag order is
        // fixed: PartyNo, AppVersion, DateTime, OSVersion, NetworkType, ExceptionLog. For example,
        // a record with partyNo "123" and everything else null starts with
        // "<Element><PartyNo><![CDATA[123]]></PartyNo><AppVersion><![CDATA[]]></AppVersion>".
        return "<Element>" + "<PartyNo><![CDATA[" + (partyNo == null ? "" : partyNo)
                + "]]></PartyNo>" + "<AppVersion><![CDATA[" + (appVersion == null ? "" : appVersion)
                + "]]></AppVersion>" + "<DateTime><![CDATA[" + (dateTime == null ? "" : dateTime)
                + "]]></DateTime>" + "<OSVersion><![CDATA["
                + (osVersion == null ? "" : osVersion) + "]]></OSVersion>"
                + "<NetworkType><![CDATA[ " + (networkType == null ? "" : networkType)
                + "]]></NetworkType>" + "<ExceptionLog><![CDATA["
                + (exceptionLog == null ? "" : exceptionLog) + "]]></ExceptionLog>"
                + "</Element>";
    }
}
