// Stand-in for the report library's LocalReportConfigBean (outside code, not available here): the
// device report config as the server sends it, saved in memory.
package com.b.lib.report;

public class LocalReportConfigBean {
    private static LocalReportConfigBean saved;
    private static Boolean initialized = false;

    public int mode;
    public Boolean re;
    public String modeMsg;

    public static synchronized LocalReportConfigBean load() {
        return saved != null ? saved : new LocalReportConfigBean();
    }

    public static synchronized void setInitialized(Boolean value) {
        initialized = value;
    }

    public synchronized void save() {
        synchronized (LocalReportConfigBean.class) {
            saved = this;
        }
    }

    public int getMode() {
        return mode;
    }

    public Boolean getRe() {
        return re;
    }
}
