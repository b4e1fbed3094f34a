package com.calbedor.hezhou_android.Util;

import android.content.Context;

import com.calbedor.ta.TAController;
import com.calbedor.ta.entity.TRSOperationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics points of the detail screens, recorded through TAController: reading time
 * (comeInDetail … leaveDetail), like, share and comment of a document. classifyId is the
 * channel id the screen knows (0 when none).
 */
public class PointUtils {

    private static final String EVENT_READ = "A0011";
    private static final String EVENT_PRAISE = "A0021";
    private static final String EVENT_FORWARD = "A0022";
    private static final String EVENT_COMMENT = "A0023";

    /**
     * Open readings by docid; the info's creation time is the start of the reading.
     */
    private static final Map<String, TRSOperationInfo> sReading = new HashMap<String, TRSOperationInfo>();

    public static void comeInDetail(Context context, int classifyId, String docid) {
        sReading.put(docid, newsInfo(EVENT_READ, "阅读新闻", classifyId, docid));
    }

    /**
     * Records the time since comeInDetail for the same docid; nothing when there was none.
     */
    public static void leaveDetail(Context context, int classifyId, String docid) {
        TRSOperationInfo info = sReading.remove(docid);
        if (info != null) {
            TAController.recordGeneralWithDuration(info);
        }
    }

    public static void praiseNews(Context context, int classifyId, String docid) {
        TAController.recordGeneral(newsInfo(EVENT_PRAISE, "点赞新闻", classifyId, docid));
    }

    public static void forwardNews(Context context, int classifyId, String docid) {
        TAController.recordGeneral(newsInfo(EVENT_FORWARD, "分享新闻", classifyId, docid));
    }

    public static void commentNews(Context context, int classifyId, String docid, String publicurl, String comments) {
        TRSOperationInfo info = newsInfo(EVENT_COMMENT, "评论新闻", classifyId, docid);
        info.setSelfObjectID(publicurl);
        info.setEventDetail(comments);
        TAController.recordGeneral(info);
    }

    private static TRSOperationInfo newsInfo(String eventCode, String eventName, int classifyId, String docid) {
        TRSOperationInfo info = new TRSOperationInfo(eventCode);
        info.setEventName(eventName);
        info.setObjectID(docid);
        //资讯统一填"C01"
        info.setObjectType("C01");
        info.setClassifyID(String.valueOf(classifyId));
        info.setSuccess(true);
        return info;
    }
}
