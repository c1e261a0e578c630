/*
 * Answer to a call request: an int result and a message.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 呼叫结果: result 1 成功
 */
public class ResultCallEntity {

    /**
     * An unset result stays 0, which is not the success value 1.
     */
    int result;
    String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ResultCallEntity{" + "result=" + result + ", " + "msg=" + msg + "}";
    }
}
