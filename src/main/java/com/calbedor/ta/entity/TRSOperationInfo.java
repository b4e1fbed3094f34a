/*
 * Describes one tracking event as entries stored through the inherited put and read back through
 * getSafeString, getSafeInt and similar calls, with each property under one short key. The
 * constructor stores the event code and its creation time in milliseconds, and TAController takes
 * the event code from getEventCode when sending. calDuration turns that creation time into an
 * elapsed duration. Each setter overwrites the previous value for its key.
 */
package com.calbedor.ta.entity;

import com.calbedor.ta.proguard.a;

/**
 * 事件相关信息
 */
public class TRSOperationInfo extends a{

    public TRSOperationInfo(String eventCode){
        super();
        // Both entries are written at construction, so a new object already carries its code and a
        // start time for calDuration.
        put("se_code", eventCode);
        put("com.calbedor.timestamp", System.currentTimeMillis());
    }

    /**
     * 事件代码
     */
    public String getEventCode(){
        return getSafeString("se_code");
    }

    public void setEventCode(String eventCode){
        // Overwrites the code set by the constructor and leaves the start time as it was.
        put("se_code", eventCode);
    }
    /**
     * 被操作对象id
     */
    public String getObjectID(){
        return getSafeString("se_oid");
    }

    public void setObjectID(String id){
        put("se_oid", id);
    }


    /**
     * 栏目id,栏目分类区分
     */
    public String getClassifyID(){
        return getSafeString("se_cid");
    }

    public void setClassifyID(String classifyID){
        put("se_cid", classifyID);
    }


    /**
     * 页面类型, 页面间分类, 直接使用的code
     */
    public String getPageType(){
        return getSafeString("se_pt");
    }

    public void setPageType(String pageType){
        put("se_pt", pageType);
    }

    /**
     * 当前栏目名称
     */
    public String getClassifyName(){
        return getSafeString("se_csn");
    }

    public void setClassifyName(String classifyName){
        put("se_csn",classifyName);
    }

    /**
     * 事件名称
     */
    public String getEventName(){
        return getSafeString("se_name");
    }

    public void setEventName(String eventName){
        put("se_name",eventName);
    }


    /**
     * 事件详情,可以用来区分具体的某一种事件。
     */
    public String getEventDetail(){
        return getSafeString("se_ac");
    }

    public void setEventDetail(String eventDetail){
        put("se_ac", eventDetail);
    }

    /**
     * 搜索词
     */
    public String getSearchWord(){
        return getSafeString("se_sw");
    }

    public void setSearchWord(String searchWord){
        put("se_sw", searchWord);
    }

    /**
     * 点赞，点踩，收藏等时间的个数, 所操作对象的总数
     */
    public int getNumber(){
        return getSafeInt("se_oam");
    }
    public void setNumber(int number){
        put("se_oam", number);
    }


    /**
     * 被操作对象Name
     */
    public String getObjectName(){
        return getSafeString("se_osn");
    }

    public void setObjectName(String name){
        put("se_osn", name);
    }

    /**
     * 操作多对象，存放对象的ID
     */
    public String getObjectIDs(){
        return getSafeString("se_oids");
    }

    public void setObjectIDs(String ids){
        // Holds several object IDs as one string; any joining or splitting format is left to the
        // caller.
        put("se_oids", ids);
    }

    /**
     * 被操作对象的序号
     */
    public int getSequence(){
        return getSafeInt("se_ono");
    }

    public void setSequence(int sequence){
        put("se_ono", sequence);
    }

    /**
     * 阅读进度
     */
    public double getPercentage(){
        return getSafeDouble("se_pp");
    }

    public void setPercentage(double percentage){
        // Stored as a double with no range check, so any value set here is kept as is.
        put("se_pp", percentage);
    }

    /**
     * 收藏、评论是否成功
     */
    public boolean isSuccess(){
        return getSafeBoolean("se_su");
    }

    public void setSuccess(boolean su){
        put("se_su", su);
    }

    /**
     * -事件对象的主栏目
     */
    public String getObjectType(){
        return getSafeString("se_ot");
    }

    public void setObjectType(String objectType){
        put("se_ot", objectType);
    }

    /**
     * -事件的持续时间
     */
    public long getDuration(){
        // Shares its key with calDuration, so whichever of setDuration and calDuration runs last
        // decides the value.
        return getSafeLong("se_dur");
    }

    public void setDuration(long duration){
        put("se_dur", duration);
    }


    /**
     * -操作对外的ID
     */
    public String getSelfObjectID(){
        return getSafeString("se_soid");
    }

    public void setSelfObjectID(String soid){
        put("se_soid", soid);
    }


    /**
     * 对应被操作对象的附件ID
     */
    public String getAttachObjectID(){
        return getSafeString("se_aoid");
    }

    public void setAttachObjectID(String attachObjectID){
        put("se_aoid", attachObjectID);
    }

    /**
     * 计算Duration 跟 put("com.calbedor.timestamp", System.currentTimeMillis())配合使用
     */
    public void calDuration(){
        // Removes the start time and stores the milliseconds elapsed since it: created at 1000 and
        // called at 1500 gives se_dur 500. Because the timestamp entry is removed here, a later
        // call needs it put back first.
        put("se_dur", System.currentTimeMillis() - (long)remove("com.calbedor.timestamp"));
    }
}
