/*
 * One alumni feed item with its author, location, content, counters, original item and comments,
 * written as a generic base so the list and detail screens share every field while using different
 * comment types. Every field has both a getter and a setter, so a shown item can be patched in
 * place, for example isFabulous with fabulousNum, without being reloaded. Because the class is
 * Serializable, OriDynamic, MpMessageBean and each C element must also be serializable for an item
 * to be written out, as AlumniListBean is for Intents.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 老校友-动态的字段：列表（AlumniListBean）和详情（DetailsBean）共用，C 是评论的类型
 */
public class DynamicBean<C> implements Serializable {
    /**
     * id is a long, while DetailsBody, DynamicId, ForwardBody and the other request bodies take
     * action ids as Strings, so the value needs converting between them.
     */
    private long id;
    private long userId;
    private int isMpManger;
    /**
     * photo, nickName, userType and mpType describe the author, while mpImid belongs to the mp
     * side shown by userType.
     */
    private String photo;
    private String nickName;
    private int userType; //0 个人，其它为公众号
    private int mpType;
    private String mpImid;
    /**
     * address, addressDetail, latitude and longitude are Strings with the same names as
     * ForwardBody's fields, so they carry over to a forward request without number formatting.
     */
    private String address;
    private String addressDetail;
    private String latitude;
    private String longitude;
    private String campusName;
    private String content;
    /**
     * A single String; it stays null on items without an image.
     */
    private String image;
    private String lableName;
    /**
     * lableId is a String, matching AlumniBody and ForwardBody, while AlumniLabelBean.id is an
     * int.
     */
    private String lableId;
    private int actionType; //1 原创，5 转发
    /**
     * Named createDateStemp here, unlike the createTimeStemp used by comments, praises and
     * forwards.
     */
    private long createDateStemp;
    /**
     * isFabulous is an int flag and the counters below are ints, all reading 0 when never set;
     * update a flag and its counter together so the two agree.
     */
    private int isFabulous;
    private int fabulousNum;
    private int commentNum;
    private int forwardNum;
    /**
     * oriDynamicIsDelete is an int flag kept separate from oriDynamic, so check both when showing
     * the original of an item whose actionType is 5.
     */
    private int oriDynamicIsDelete;
    private OriDynamic oriDynamic;
    private MpMessageBean mpQuoteMsginfo;
    /**
     * The element type is fixed by the subclass: CommentList for AlumniListBean and DetailsComment
     * for DetailsBean.
     */
    private List<C> commentList;
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getIsMpManger() {
        return isMpManger;
    }

    public void setIsMpManger(int isMpManger) {
        this.isMpManger = isMpManger;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getMpType() {
        return mpType;
    }

    public void setMpType(int mpType) {
        this.mpType = mpType;
    }

    public String getMpImid() {
        return mpImid;
    }

    public void setMpImid(String mpImid) {
        this.mpImid = mpImid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCampusName() {
        return campusName;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    public String getLableId() {
        return lableId;
    }

    public void setLableId(String lableId) {
        this.lableId = lableId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public long getCreateDateStemp() {
        return createDateStemp;
    }

    public void setCreateDateStemp(long createDateStemp) {
        this.createDateStemp = createDateStemp;
    }

    public int getIsFabulous() {
        return isFabulous;
    }

    public void setIsFabulous(int isFabulous) {
        this.isFabulous = isFabulous;
    }

    public int getFabulousNum() {
        return fabulousNum;
    }

    public void setFabulousNum(int fabulousNum) {
        this.fabulousNum = fabulousNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public int getOriDynamicIsDelete() {
        return oriDynamicIsDelete;
    }

    public void setOriDynamicIsDelete(int oriDynamicIsDelete) {
        this.oriDynamicIsDelete = oriDynamicIsDelete;
    }

    public OriDynamic getOriDynamic() {
        return oriDynamic;
    }

    public void setOriDynamic(OriDynamic oriDynamic) {
        this.oriDynamic = oriDynamic;
    }

    public MpMessageBean getMpQuoteMsginfo() {
        return mpQuoteMsginfo;
    }

    public void setMpQuoteMsginfo(MpMessageBean mpQuoteMsginfo) {
        this.mpQuoteMsginfo = mpQuoteMsginfo;
    }

    public List<C> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<C> commentList) {
        this.commentList = commentList;
    }
}
