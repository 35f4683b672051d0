/*
 * Serializes the extra information of an invite-confirmation message into a JSON string by copying
 * the seven string arguments into one JSON object, under keys that match the parameter names.
 */
package com.edu.eduapp.xmpp.util;

import com.alibaba.fastjson.JSONObject;

/**
 * 消息附加信息（objectId）的 JSON。
 */
public class JsonUtils {

    /**
     * 邀请进群需群主确认（type 916）消息的附加信息。
     *
     * @param userIds   被邀请人的 IM id，逗号分隔
     * @param userNames 被邀请人的名字，逗号分隔（可为空）
     * @param roomJid   群的 jid
     * @param isInvite  "0" 邀请他人，"1" 申请加入
     * @param reason    邀请理由
     * @param deptNames 被邀请部门的名称，逗号分隔
     * @param deptIds   被邀请部门的代码，逗号分隔
     */
    public static String initJsonContent(String userIds, String userNames, String roomJid, String isInvite,
                                         String reason, String deptNames, String deptIds) {
        // Passing true makes fastjson keep insertion order, so the keys come out in the order they
        // are put below.
        JSONObject json = new JSONObject(true);
        json.put("userIds", userIds);
        json.put("userNames", userNames);
        json.put("roomJid", roomJid);
        json.put("isInvite", isInvite);
        json.put("reason", reason);
        json.put("deptNames", deptNames);
        json.put("deptIds", deptIds);
        return json.toJSONString();
    }
}
