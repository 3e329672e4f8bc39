package com.ixvevik.sineo.library.base;

/**
 * Parent of every server result. code "0" is success and "3" an expired login; errCode stays -1
 * unless the legacy client marks a failed call with 1001-1006.
 */
public class BaseResult extends BaseBean {
    private String code;
    private String msg;
    private int errCode = -1;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    @Override
    public String toString() {
        return "BaseResult(code=" + code + ", msg=" + msg + ", errCode=" + errCode + ")";
    }
}
