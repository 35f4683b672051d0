/*
 * A tree of menu items built from one class: a top item may hold a list of child items of the same
 * type, each with an id, a label and a target url.
 */
package com.edu.eduapp.xmpp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公众号聊天底部的菜单项；一级菜单可以带二级菜单 menuList。
 */
public class PublicMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String url;
    /**
     * Null unless set, so a leaf item may have no list rather than an empty one.
     */
    private List<PublicMenu> menuList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<PublicMenu> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<PublicMenu> menuList) {
        this.menuList = menuList;
    }
}
