/*
 * Bundles a list of crash records with the device and app details they share, and serializes the
 * batch as one <Data> XML document. toXmlString writes the five header values as CDATA sections.
 * It then has each BreakdownLog render itself inside a LogList element, so the per-record layout
 * is defined only in BreakdownLog. toString reports the header fields and the list's own string
 * form.
 */
package com.garnonia.ccore.breakdownlog;

import java.io.Serializable;
import java.util.List;

/** 异常日志列表实体*/
public class BreakdownLogInfo implements Serializable {

    private static final long   serialVersionUID = 1L;

    private String              channelType;                       //app分包的渠道号

    private String              appName;                           //应用程序名称

    private String              deviceId;                          //设备号

    private String              deviceModel;                       //设备型号

    private String              screenSize;                        //屏幕尺寸

    /**
     * The constructor and setLogList keep the caller's list itself, not a copy. Changes made to
     * that list later show up in the next toXmlString.
     */
    private List<BreakdownLog>  logList;                           //日志列表

    public BreakdownLogInfo() {

    }

    public BreakdownLogInfo(String channelType,String appName, String deviceId, String deviceModel, String screenSize,
            List<BreakdownLog> logList) {
        super();
        this.channelType=channelType;
        this.appName = appName;
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.screenSize = screenSize;
        this.logList = logList;
    }

    public void setChannelType(String channelType) {this.channelType=channelType; }
    public  String getChannelType() {return  channelType;}

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public List<BreakdownLog> getLogList() {
        return logList;
    }

    public void setLogList(List<BreakdownLog> logList) {
        this.logList = logList;
    }

    @Override
    public String toString() {
        return "BreakdownLogInfo [appName=" + appName + ", deviceId=" + deviceId + ", deviceModel="
                + deviceModel + ", screenSize=" + screenSize + ", logList=" + logList + "]";
    }

    /** 将实体对象转换成xml字符串
     * @return String
     */
    public String toXmlString() {
        // Header values follow the same rule as the records: null is written as an empty CDATA
        // section. The LogList opening tag carries the attribute type='List'.
        String xml = "<Data>" + "<ChannelType><![CDATA["+ (channelType == null ? "" : channelType) + "]]></ChannelType>"+"<AppName><![CDATA["
                + (appName == null ? "" : appName) + "]]></AppName>"
                + "<DeviceID><![CDATA[" + (deviceId == null ? "" : deviceId)
                + "]]></DeviceID>" + "<DeviceModel><![CDATA["
                + (deviceModel == null ? "" : deviceModel) + "]]></DeviceModel>"
                + "<ScreenSize><![CDATA[" + (screenSize == null ? "" : screenSize)
                + "]]></ScreenSize>" + "<LogList type='List'>";
        // Collects the record fragments separately, so they can be appended between the opening
        // and closing LogList tags in one step.
        StringBuffer sb = new StringBuffer();
        // With a null list the document keeps its full shape and ends in an empty "<LogList
        // type='List'></LogList></Data>". An empty list gives the same result.
        if (logList != null)
            for (int i = 0; i < logList.size(); i++) {
                BreakdownLog bdl = logList.get(i);
                // Records are emitted by index, in list order. With two records, LogList holds two
                // consecutive <Element> blocks.
                sb.append(bdl.toXmlString());
            }
        xml = xml + sb.toString() + "</LogList>" + "</Data>";
        return xml;
    }
}
