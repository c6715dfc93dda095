/*
 * Mutable holder for one service request: the service id, the thirdServiceId and the function id,
 * a JSON parameter string and the JBusiCallback that answers it. No validation or parsing happens
 * here; every field is set through the constructor and can be replaced by its setter.
 */
package com.dravivan.basePro.service;

public class RequestServiceEvent {
    private int serviceId;
    private int thirdServiceId;
    private int funcId;
    private String jsonParam;
    private JBusiCallback callback;

    public RequestServiceEvent(int serviceId, int thirdServiceId, int funcId, String jsonParam, JBusiCallback callback) {
        this.serviceId = serviceId;
        this.thirdServiceId = thirdServiceId;
        this.funcId = funcId;
        this.jsonParam = jsonParam;
        this.callback = callback;
    }

    public int getThirdServiceId() {
        return thirdServiceId;
    }

    public void setThirdServiceId(int thirdServiceId) {
        this.thirdServiceId = thirdServiceId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getFuncId() {
        return funcId;
    }

    public void setFuncId(int funcId) {
        this.funcId = funcId;
    }

    public String getJsonParam() {
        return jsonParam;
    }

    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }

    public JBusiCallback getCallback() {
        return callback;
    }

    public void setCallback(JBusiCallback callback) {
        this.callback = callback;
    }
}
