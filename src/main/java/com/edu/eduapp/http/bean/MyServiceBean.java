/*
 * One tile in the user's service list: type picks the tile kind and serviceInfoVO holds the
 * service itself.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;

/**
 * 我的服务（type：0 服务，100 提示，200 空，300 更多）
 */
public class MyServiceBean implements Serializable {
    private int type;
    /**
     * ServiceInfoBean and its ShelfLabelBean are Serializable too, so the whole tile survives Java
     * serialization.
     */
    private ServiceInfoBean serviceInfoVO;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ServiceInfoBean getServiceInfoVO() {
        return serviceInfoVO;
    }

    public void setServiceInfoVO(ServiceInfoBean serviceInfoVO) {
        this.serviceInfoVO = serviceInfoVO;
    }
}
