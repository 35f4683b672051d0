/*
 * One feed list item: the server fields inherited from DynamicBean with CommentList comments, plus
 * the users who forwarded it and local display state. The same class serves real items and the
 * header, empty and login rows, told apart by type. Since none of the local fields is transient,
 * they travel with the object when it is serialized into an Intent.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 老校友-动态（经 Intent 传递）。type、userBean、tips、height、showAllContent 只在本地列表用
 */
public class AlumniListBean extends DynamicBean<CommentList> {
    /**
     * Has a setter so the list of forwarding users can be replaced locally without refetching the
     * item.
     */
    private List<ForwardUserList> forwardUserList;
    private int type; //列表类型：HEADER -1000，EMPTY -2000，LOGIN -3000，其它 0
    /**
     * Only filled for the header row, where it carries the profile shown above the list.
     */
    private AlumniUserBean userBean;
    private String tips;
    /**
     * An int that stays 0 until set, so any row height computed for display must be stored through
     * setHeight.
     */
    private int height;
    /**
     * False by default, so every item starts collapsed until setShowAllContent(true) is called.
     */
    private boolean showAllContent;

    public List<ForwardUserList> getForwardUserList() {
        return forwardUserList;
    }

    public void setForwardUserList(List<ForwardUserList> forwardUserList) {
        this.forwardUserList = forwardUserList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AlumniUserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(AlumniUserBean userBean) {
        this.userBean = userBean;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isShowAllContent() {
        return showAllContent;
    }

    public void setShowAllContent(boolean showAllContent) {
        this.showAllContent = showAllContent;
    }
}
