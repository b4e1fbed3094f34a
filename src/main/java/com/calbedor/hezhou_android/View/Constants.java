/*
 * Gathers the app's fixed settings in one place: the server base and endpoint paths, service ids
 * and method names passed as query values, SharedPreferences file names, list item view types,
 * activity request and result codes, and token status codes. Apart from localCookie, every member
 * is a static final constant, so primitive and string values are inlined at each use and a change
 * needs those users recompiled. localCookie is the one mutable field, and volatile makes a write
 * from one thread visible to reads on others.
 */
package com.calbedor.hezhou_android.View;

public class Constants {
    // TODO 公用参数============================================================================================================
    public static volatile String localCookie;
    public static final String ORGANIZATION = "zm1252";
    /**
     * Holds no trailing slash while every path constant below begins with one, so joining them by
     * plain concatenation gives exactly one separator.
     */
    public static final String SERVER = "http://www.news-portal.example/wcm";
    public static final String IMG_LIST = "img_list";
    public static final String POSITION = "position";
    public static final String PIC_PATH = "pic_path";
    /**
     * The request code 10 and the result code 11 differ, so a callback receiving both can tell
     * which value is which.
     */
    public static final int REQUEST_CODE_MAIN = 10;
    public static final int RESULT_CODE_VIEW_IMG = 11;
    public static final int MAX_SELECT_PIC_NUM = 9;
    public static final int WELCOME_DISPLAY_LENGHT = 5000;
    /**
     * Starts with the same text as ORGANIZATION but is a separate literal, so editing one leaves
     * the other unchanged.
     */
    public static final String NEWSAPPKEY = "zm1252-002";

    public static final int NEWSUPLOADTYPE = 0;//投稿文章没上传到的接口类型0，播音资讯1

    // TODO 1 tokencenter==========================================================================================
    // 登录
    public static final String SERVER_LOGIN = "/zxlogin/login";
    public static final String SERVER_DSFLOGIN = "/zxlogin/dsfLogin";
    public static final String SERVER_DSFREGISTER = "/zxlogin/dsfRegister";
    // 注册
    public static final String REGISTER = "/zxlogin/register";
    //获取用户信息
    public static final String GETUSERINFO = "/zxlogin/getUserInfo";
    //更改用户信息
    public static final String CHANGEUSERINFO = "/zxlogin/modify";
    //修改密码
    public static final String CHANGEPASSWORD = "/zxlogin/changePassword";
    // 上传营业执照图片
    public static final String UPLOADPHOTO = "/zxlogin/uploadPhoto";
    // 上传个人信息图片
    public static final String SERVER_UPLOADPHOTO = "/zxlogin/uploadDisclosePhoto";

    /**
     * The nologin_ values that follow are serviceid query values, the same parameter GETNEWSDATA
     * and ADDNEWS carry inline; SERVER_VERIFYCODE among them is a path instead.
     */
    public static final String SERVER_TOKENCENTER = "/tokencenter.do";
    public static final String SERVER_SERVERID = "nologin_lbpic";
    public static final String SERVER_SERVERUPDATE = "nologin_appupdate";
    public static final String SERVER_SERVERIDMDEIASITE = "nologin_mediasite";
    public static final String SERVER_SERVERIDMETEDATA = "nologin_appmetadata";
    public static final String SERVER_SERVERIDREADCOUNT = "nologin_readCountAndUpvote";
    public static final String SERVER_SERVERIDAPPCOMMENTS = "nologin_appComments";
    public static final String SERVER_SERVERIDSMS = "nologin_sms";
    public static final String SERVER_VERIFYCODE = "/verifycode.do";
    public static final String SERVER_SERVERIDGRXX = "nologin_grxx";
    public static final String SERVER_SERVERSEARCH = "nologin_elasticsearch";//新闻搜索
    public static final String SERVER_SERVERIDAPPSITE = "nologin_appsite";

    // TODO 2 URL
    // 主要接口
    public static final String SERVER_WEBAPPCENTER = "/webappcenter.do";
    /**
     * Already contains a query string, so further parameters must be appended with an ampersand
     * rather than a question mark.
     */
    public static final String GETNEWSDATA = "/webappcenter.do?methodname=queryBLDocs&serviceid=nologin_zxtgsource";
    //新增新闻稿
    public static final String ADDNEWS = "/tokencenter.do?methodname=addZXTGDoc&serviceid=nologin_zxtgsource";


    // TODO SharedPreferences
    public static final String SP_CHILD = "sp_child";
    /**
     * Each name below is distinct, so each selects its own SharedPreferences file and keys in one
     * file cannot clash with keys in another.
     */
    public static final String SP_USERINFO = "sp_userinfo";
    public static final String SP_USERTOKEN = "sp_usertoken";
    public static final String SP_FONTSIZE = "sp_webfontsize";
    public static final String SP_SITEID = "sp_siteid";
    public static final String SP_THIRDLOGIN = "sp_thirdlogin";
    public static final String SP_LIVEID = "sp_liveid";//用于记录当前频率id和name
    public static final String SP_PUSH = "sp_push";//推送表
    public static final String SP_ADINFO = "sp_adinfo";//广告SP表

    // TODO 接口type
    public static final String METHODNAME_QUERY = "queryAPP"; // 用于查询频道列表
    /**
     * These strings are methodname query values, the parameter GETNEWSDATA and ADDNEWS set inline,
     * and each is passed on exactly as written, including its case.
     */
    public static final String METHODNAME_QUERYCLASSIFY = "queryClassifyBySite"; // 查询有用分类列表
    public static final String METHODNAME_QUERYRECOMMENDDOC = "queryRecommendDoc"; // 获取推荐列表
    public static final String METHODNAME_BANNER = "getPicList"; //获取网站轮播图
    public static final String METHODNAME_QUERYBANNERID = "queryClassifyByChnl"; //获取频道轮播图id
    public static final String METHODNAME_ADDCOUNT = "addCount"; // 增加点赞数
    public static final String METHODNAME_GETCOUNTSTATE = "getCountState"; // 获取点赞状态
    public static final String METHODNAME_GETCOUNT = "getCount"; // 查询文档点赞转发获取点赞数
    public static final String METHODNAME_ADDREPOSTNUM = "addRepostNum"; // 转发
    public static final String METHODNAME_SENDSMS = "sendSMS"; // 发送短信
    public static final String METHODNAME_VERTIGYCODE = "vertifyCode"; // 验证码
    public static final String METHODNAME_GETZHUANTI = "queryZhuanTiDoc"; // 专题对应频道列表
    public static final String METHODNAME_ADDCOLLECT = "addUserCollection"; // 添加收藏
    public static final String METHODNAME_GETCOLLECT = "getUserCollection"; // 获取收藏列表
    public static final String METHODNAME_DELETECOLLECTION = "deleteUserCollection"; // 删除收藏文章
    public static final String METHODNAME_COMMENTSPUBLISH = "appCommentsPublish"; // 评论
    public static final String METHODNAME_GETCOMMENT = "PersonalComments"; // 获取个人评论
    public static final String METHODNAME_GETNEWSDOC = "getAPPNewsDoc";//主页新闻接口
    public static final String METHODNAME_FEEDBACK = "saveUserFeedback";//意见反馈
    public static final String METHODNAME_QUERYSIGNEDDOC = "querySignedDoc";//查询签名文档
    public static final String METHODNAME_GETAPPCHNLS = "queryAppChnls";//查询appChnls
    public static final String METHODNAME_CHECKUPDATE = "checkUpdate";//检查更新
    public static final String METHODNAME_GETADDOC = "queryGuangGaoDoc";
    public static final String METHODNAME_GETSITE = "queryWebSitesByMediaType";//查询播音右下角网站id集合
    public static final String METHODNAME_GETLIVE = "getLiveList";//查询播音直播源列表



    //TODO Recycler_type
    public static final int RECYCLER_TYPE_PULL_IMAGE = 0; // 常规列表，没有图片有1，2，3张图片
    /**
     * The view types run from 0 to 4 without gaps or repeats, so an adapter can map each value to
     * one layout.
     */
    public static final int RECYCLER_TYPE_ONE_IMAGE = 1;  // 列表右侧布局，一张图片
    public static final int RECYCLER_TYPE_THREE_IMAGE = 2;  // 直播列表
    public static final int RECYCLER_TYPE_VEDIO = 3;  // 专门用于视频列表
    public static final int RECYCLER_TYPE_BANNER = 4;  // 用于直播fragment轮播图


    //TODO RequestCode
    public static final int REGISTER_REQUEST = 999;//注册请求
    /**
     * Registration codes 999, 1000 and 1001 do not overlap REQUEST_CODE_MAIN or
     * RESULT_CODE_VIEW_IMG, so results from both flows can share one handler.
     */
    public static final int REGISTER_SUCCESS = 1000;//注册成功
    public static final int REGISTER_FAIL = 1001;//注册失败
    public static final int WEATHER_TAG = 1;

    //TODO Token
    public static final String TOKENREPEAT = "100";//重复登录
    /**
     * Token status codes are strings, so a code read as a number has to be turned into text before
     * being compared with these.
     */
    public static final String TOKENOVERDUE = "200";//token已过期
    public static final String TOKENEMPTY = "300";//token为空
    public static final String TAG = "trs_hezhou";

}
