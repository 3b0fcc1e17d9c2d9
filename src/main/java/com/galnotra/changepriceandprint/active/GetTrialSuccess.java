/*
 * Holds the trial reply: a code, a message and a nested data object whose only field is
 * active_time_end, all exposed through getters and none through setters.
 */
package com.galnotra.changepriceandprint.active;

/**
 * 试用接口返回
 */
public class GetTrialSuccess {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String active_time_end;

        public String getActive_time_end() {
            return active_time_end;
        }
    }
}
