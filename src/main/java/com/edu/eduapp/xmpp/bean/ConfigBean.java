/*
 * Holds the IM server configuration and derives every endpoint address from three base addresses.
 * The public uppercase fields are transient outputs of buildUrls, which reads apiUrl, uploadUrl
 * and downloadAvatarUrl. The no-arg constructor, those three setters, readObject and the Gson
 * adapter from UrlBuilderFactory all call it, so the endpoints are rebuilt however an instance is
 * created or changed. A value assigned directly to an endpoint field is lost at the next rebuild.
 */
package com.edu.eduapp.xmpp.bean;

import com.edu.eduapp.http.ServerSetting;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * IM 服务器的配置（GET {apiUrl}config 的 data）。服务器只给出几个地址，各接口地址（大写的公有字段）
 * 都由 apiUrl / uploadUrl 拼出：无参构造、Gson 解析、setter 和反序列化之后都会重新生成。
 * 地址中的 *.example 主机经 {@link ServerSetting#url(String)} 改写。
 */
@JsonAdapter(ConfigBean.UrlBuilderFactory.class)
public class ConfigBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Used both as the initial apiUrl and as the fallback inside buildUrls when apiUrl is null or
     * empty, so a cleared apiUrl still yields absolute endpoints.
     */
    public static final String DEFAULT_API_URL = "https://im.campus.example/imApi/";
    public static final String DEFAULT_XMPP_HOST = "im.campus.example";
    public static final int DEFAULT_XMPP_PORT = 5222;

    // IM 接口的根地址，以 / 结尾
    private String apiUrl = DEFAULT_API_URL;
    // 文件上传服务的根地址，为空时同 apiUrl
    private String uploadUrl;
    // 头像下载的根地址，为空时为 apiUrl + "avatar/"
    private String downloadAvatarUrl;
    // XMPP 服务器的域名、主机和端口
    private String xmppDomain = DEFAULT_XMPP_HOST;
    private String xmppHost = DEFAULT_XMPP_HOST;
    private int xmppPort = DEFAULT_XMPP_PORT;
    // 首选的集群区域
    private String address;
    // 1 表示开启集群（音视频先向服务器申请会议地址）
    private int isOpenCluster;

    /**
     * Transient, so Java serialization skips these fields, and under Gson's default exclusion of
     * transient fields they are never read from or written to JSON. That is why every way of
     * creating an instance must end in buildUrls.
     */
    public transient String USER_LOGIN;
    public transient String GET_CURRENT_TIME;
    public transient String USER_GET_URL;
    public transient String GET_CHAT_MSG;
    public transient String USER_DEL_CHATMESSAGE;
    public transient String EMPTY_SERVER_MESSAGE;
    public transient String DELETE_CHAT;
    public transient String FRIENDS_NOPULL_MSG;
    public transient String ROOM_DISTURB;
    public transient String OPEN_MEET;
    public transient String USER_GET_PUBLIC_MENU;
    public transient String ADD_FRIENDS;
    public transient String FRIENDS_ATTENTION_ADD;
    public transient String FRIENDS_ATTENTION_LIST;
    public transient String PUBLIC_SEARCH;
    public transient String ROOM_ADD;
    public transient String ROOM_GET;
    public transient String ROOM_JOIN;
    public transient String ROOM_LIST_HIS;
    public transient String ROOM_LIST_SEARCH;
    public transient String ROOM_MEMBER_UPDATE;
    public transient String ROOM_MEMBER_DELETE;
    public transient String ROOM_TRANSFER;
    public transient String ROOM_UPDATE;
    public transient String ROOM_NOTICE;
    public transient String Collection_LIST;
    public transient String Collection_REMOVE;
    // 上传：头像、聊天文件、校友圈头像、校友圈动态图片
    public transient String AVATAR_UPLOAD_URL;
    public transient String UPLOAD_URL;
    public transient String alumni_picture;
    public transient String alumni_new_picture;
    // 头像下载的根地址
    public transient String AVATAR_URL;

    /**
     * Field initialisers run before this body, so the first build sees apiUrl equal to
     * DEFAULT_API_URL and a null uploadUrl. Every upload endpoint therefore starts on the API
     * base; for example, UPLOAD_URL is that base plus upload/im.
     */
    public ConfigBean() {
        buildUrls();
    }

    /**
     * 由 apiUrl / uploadUrl / downloadAvatarUrl 生成各接口地址。
     */
    private void buildUrls() {
        String api = base(apiUrl == null || apiUrl.isEmpty() ? DEFAULT_API_URL : apiUrl);
        // An empty uploadUrl reuses api, which has already been through base, so it is not
        // rewritten twice. With uploadUrl null and an API base ending in imApi/, AVATAR_UPLOAD_URL
        // ends in imApi/upload/avatar.
        String upload = uploadUrl == null || uploadUrl.isEmpty() ? api : base(uploadUrl);
        // Every assignment below depends only on api, upload and downloadAvatarUrl, so their order
        // does not matter, and a new endpoint needs just one line here.
        USER_LOGIN = api + "user/login";
        GET_CURRENT_TIME = api + "getCurrentTime";
        USER_GET_URL = api + "user/get";
        GET_CHAT_MSG = api + "chat/history";
        USER_DEL_CHATMESSAGE = api + "chat/message/delete";
        EMPTY_SERVER_MESSAGE = api + "chat/clear";
        DELETE_CHAT = api + "chat/conversation/delete";
        FRIENDS_NOPULL_MSG = api + "friends/update";
        ROOM_DISTURB = api + "room/member/setOfflineNoPushMsg";
        OPEN_MEET = api + "meet/open";
        USER_GET_PUBLIC_MENU = api + "public/menu";
        ADD_FRIENDS = api + "friends/add";
        FRIENDS_ATTENTION_ADD = api + "friends/attention/add";
        FRIENDS_ATTENTION_LIST = api + "friends/attention/list";
        PUBLIC_SEARCH = api + "public/search";
        ROOM_ADD = api + "room/add";
        ROOM_GET = api + "room/get";
        ROOM_JOIN = api + "room/join";
        ROOM_LIST_HIS = api + "room/list/my";
        ROOM_LIST_SEARCH = api + "room/search";
        ROOM_MEMBER_UPDATE = api + "room/member/update";
        ROOM_MEMBER_DELETE = api + "room/member/delete";
        ROOM_TRANSFER = api + "room/transfer";
        ROOM_UPDATE = api + "room/update";
        ROOM_NOTICE = api + "room/notices";
        Collection_LIST = api + "emoji/list";
        Collection_REMOVE = api + "emoji/delete";
        AVATAR_UPLOAD_URL = upload + "upload/avatar";
        UPLOAD_URL = upload + "upload/im";
        alumni_picture = upload + "upload/alumni/picture";
        alumni_new_picture = upload + "upload/alumni/dynamic";
        // With no download address the avatar base is api plus avatar/, which keeps a trailing
        // slash so callers can append a path; a given address goes through base like the others.
        AVATAR_URL = downloadAvatarUrl == null || downloadAvatarUrl.isEmpty() ? api + "avatar/" : base(downloadAvatarUrl);
    }

    /**
     * Callers check for null first, because trim would throw on null. A slash is appended only
     * when the rewritten address lacks one, so each suffix in buildUrls lands after a slash.
     */
    private static String base(String url) {
        String u = ServerSetting.url(url.trim());
        return u.endsWith("/") ? u : u + "/";
    }

    /**
     * Deserializing a Serializable class does not run its no-arg constructor, and
     * defaultReadObject restores only the non-transient fields, so without this call every
     * endpoint would be null after reading.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        buildUrls();
    }

    public String getApiUrl() {
        return apiUrl;
    }

    /**
     * Each base-address setter rebuilds at once, so setting apiUrl, uploadUrl and
     * downloadAvatarUrl in any order ends with the same endpoints.
     */
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
        buildUrls();
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
        buildUrls();
    }

    public String getDownloadAvatarUrl() {
        return downloadAvatarUrl;
    }

    public void setDownloadAvatarUrl(String downloadAvatarUrl) {
        this.downloadAvatarUrl = downloadAvatarUrl;
        buildUrls();
    }

    public String getXmppDomain() {
        return xmppDomain;
    }

    /**
     * The XMPP and cluster setters do not rebuild, because no endpoint reads these fields.
     */
    public void setXmppDomain(String xmppDomain) {
        this.xmppDomain = xmppDomain;
    }

    public String getXmppHost() {
        return xmppHost;
    }

    public void setXmppHost(String xmppHost) {
        this.xmppHost = xmppHost;
    }

    public int getXmppPort() {
        return xmppPort;
    }

    public void setXmppPort(int xmppPort) {
        this.xmppPort = xmppPort;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsOpenCluster() {
        return isOpenCluster;
    }

    public void setIsOpenCluster(int isOpenCluster) {
        this.isOpenCluster = isOpenCluster;
    }

    /**
     * Gson 解析 ConfigBean 后重新生成接口地址（接口地址本身不写入 JSON）。
     */
    public static class UrlBuilderFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null tells Gson that this factory does not handle the type, so other types
            // keep their normal adapters.
            if (!ConfigBean.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            // Asking for the delegate with this factory as the one to skip yields the adapter Gson
            // would otherwise choose, instead of coming back here.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // The delegate sets fields directly rather than through the setters, so the
                    // endpoints built by the constructor still reflect the defaults until
                    // buildUrls runs here. A JSON null gives a null value, which is returned as
                    // is.
                    T value = delegate.read(in);
                    if (value != null) {
                        ((ConfigBean) value).buildUrls();
                    }
                    return value;
                }
            };
        }
    }
}
