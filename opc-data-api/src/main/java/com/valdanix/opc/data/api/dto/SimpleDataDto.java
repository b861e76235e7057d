/*
 * Serializable, cloneable bean for one data report: a key-to-value map plus device id, dispose
 * code, system code and report time, each with a getter and setter that store and return
 * references as given.
 */
package com.valdanix.opc.data.api.dto;

import java.io.Serializable;
import java.util.Map;

/**
 * desc:  支持序列化
 */
public class SimpleDataDto implements Cloneable, Serializable {

    //要存取的key值
    private  Map<String,Object> datas ;

    //设备id
    private  String deviceId ;

    //数据处理incode
    private String disposeCode;

    //系统code
    private  String systemCode ;

    //上报时间
    private Long  time ;


    /**
     * Hands back the stored map itself, so changes made through it show in this object and in any
     * clone.
     */
    public  Map<String,Object>  getDatas(){
        return  this.datas;
    }
    public void  setDatas(Map<String,Object> datas ){

        this.datas = datas ;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDisposeCode() {
        return disposeCode;
    }

    public void setDisposeCode(String disposeCode) {
        this.disposeCode = disposeCode;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SimpleDataDto{" +
                "datas=" + datas +
                ", deviceId='" + deviceId + '\'' +
                ", disposeCode='" + disposeCode + '\'' +
                ", systemCode='" + systemCode + '\'' +
                ", time=" + time +
                '}';
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the same datas map; since the
     * class implements Cloneable, the declared exception is not thrown here.
     */
    @Override
    public Object clone() throws  CloneNotSupportedException{
        // 调用父类的默认克隆
        return  super.clone();
    }
}
