/*
 * Event with an immutable type and an optional UpdateBean attached after construction.
 * getUpdateBean returns null unless the sender called setUpdateBean, so subscribers have to handle
 * a null bean.
 */
package com.edu.eduapp.event;

import com.edu.eduapp.http.bean.UpdateBean;

/**
 * 配置检查结果：type 1 为版本检查，强制更新时带上 UpdateBean。
 */
public class ConfigEvent {
    private int type;
    private UpdateBean updateBean;

    public ConfigEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public UpdateBean getUpdateBean() {
        return updateBean;
    }

    public void setUpdateBean(UpdateBean updateBean) {
        this.updateBean = updateBean;
    }
}
