/*
 * Routes push-notification broadcasts; only the notification-received and notification-opened
 * actions are acted on. Opening a notification reads a docid from the extra JSON, posts it to the
 * document service, and opens the detail screen chosen by the returned doctype. If the top task's
 * top activity belongs to the app, toActivity starts that screen alone in a new task. Otherwise
 * openNotification starts MainActivity and the detail screen together, so that back leads to the
 * main screen. Both paths share the same request parameters and doctype dispatch, and both finish
 * after onReceive has returned.
 */
package com.calbedor.hezhou_android.Receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.View.Activity.MainActivity;
import com.calbedor.hezhou_android.View.Activity.NewsDetailsActivity;
import com.calbedor.hezhou_android.View.Activity.PicsDetailsActivity;
import com.calbedor.hezhou_android.View.Activity.ServiceItemActivity;
import com.calbedor.hezhou_android.View.Activity.VideoDetailsActivity;
import com.calbedor.hezhou_android.Volley.Beans.NewsListBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    /**
     * Looked up once, on the first broadcast this receiver instance handles.
     */
    private NotificationManager nm;

    @Override

    public void onReceive(final Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // The extras use the push SDK's own keys and go unchanged to the handler for the action;
        // other actions ignore them.
        Bundle bundle = intent.getExtras();

        // 注册与自定义消息不做处理
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            receivingNotification(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            openNotification(context, bundle);

        }
    }

    /**
     * Reads the title, alert text and extra JSON of a notification that has just arrived; no
     * screen is opened for it.
     */
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String message = bundle.getString("cn.jpush.android.ALERT");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
    }

    /**
     * 打开通知 跳转到指定页面
     * @param context
     * @param bundle
     */
    private void openNotification(Context context, Bundle bundle) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String myKey = "";
        String docid ="";
        // A malformed extra makes the JSONObject constructor throw, and the outer catch only logs
        // it, so no screen opens.
        String json = bundle.getString("cn.jpush.android.EXTRA");
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives "" for a missing key, so a notification without a docid still sends
            // a request, with an empty DocId.
            myKey = jsonObject.optString("myKey");
            docid = jsonObject.optString("docid");
            // No task of the app (it was not running) gives an empty list.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            // getRunningTasks(1) returns at most the front task, and the class name of its top
            // activity decides the path.
            String topActivityName = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
            // For example, a top activity named
            // com.calbedor.hezhou_android.View.Activity.MainActivity contains the package prefix,
            // so the app counts as running and only the detail screen is started.
            if(topActivityName.contains("com.calbedor.hezhou_android")){//应用仍在栈中
                    toActivity(context,docid);
            }else {//应用不在前台时先打开主界面再跳转页面
                Intent mainIntent = new Intent(context,MainActivity.class);
                // Only the first intent of a startActivities call needs FLAG_ACTIVITY_NEW_TASK;
                // the second is stacked on top of MainActivity in that task.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent nextIntent = new Intent();
                // nextIntent is still empty here. The callback fills it in place, and the array
                // holds that same object, so the filled class and extras are what startActivities
                // launches.
                final  Intent[] intents = {mainIntent, nextIntent};
                Map<String,String> params= new HashMap<String,String>();
                params.put("serviceid", "nologin_appmetadata");
                params.put("methodname", "getAPPNewsDoc");
                params.put("DocId", docid);
                // The request is asynchronous, so the callback runs after onReceive has returned,
                // still using its context.
                VolleyRequest.RequestPost(context,"https://www.news-portal.example/wcm/webappcenter.do","tag_getappdocnews",params,new VolleyInterface(context) {
                    @Override
                    public void onMySuccess(String result) {
                        Log.v("MyReceiver提示栏跳转", result);
                        try{
                            Gson gson = new Gson();
                            // The response body is one document object; a parse failure or a
                            // missing doctype throws inside the try and is only logged.
                            NewsListBean.dataBean dataBean = gson.fromJson(result,NewsListBean.dataBean.class );
                            // Doctype picks the screen. News and link both open
                            // NewsDetailsActivity, gallery and video receive the whole bean, and
                            // special topic opens ServiceItemActivity with the link as weburl; any
                            // other doctype opens nothing.
                            if (dataBean.getDoctype().equals("新闻")||dataBean.getDoctype().equals("链接")){//新闻、链接
                                nextIntent.setClass(context,NewsDetailsActivity.class);
                                // Prefixing "" turns docid into a String extra, whatever its
                                // declared type.
                                nextIntent.putExtra("docid",""+dataBean.getDocid());
                                nextIntent.putExtra("publicurl",dataBean.getPublicurl());
                                nextIntent.putExtra("title",dataBean.getTitle());
                                context.startActivities(intents);
                            }else if (dataBean.getDoctype().equals("图集")){//图集
                                nextIntent.setClass(context,PicsDetailsActivity.class);
                                // Passing the bean as a single extra relies on it being
                                // Serializable or Parcelable, as putExtra with an object requires.
                                nextIntent.putExtra("databean",dataBean);
                                context.startActivities(intents);
                            }else if (dataBean.getDoctype().equals("视频")){//视频
                                nextIntent.setClass(context,VideoDetailsActivity.class);
                                nextIntent.putExtra("databean",dataBean);
                                context.startActivities(intents);
                            }else if (dataBean.getDoctype().equals("专题")){//专题
                                nextIntent.setClass(context,ServiceItemActivity.class);
                                nextIntent.putExtra("title",dataBean.getTitle());
                                nextIntent.putExtra("weburl",dataBean.getLink());
                                context.startActivities(intents);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Same request and doctype dispatch as the cold-start branch of openNotification, but each
     * screen starts alone on top of whatever the app already shows.
     */
    private void toActivity(Context context, String docid){
        Map<String,String> params= new HashMap<String,String>();
        params.put("serviceid", "nologin_appmetadata");
        params.put("methodname", "getAPPNewsDoc");
        params.put("DocId", docid);
        VolleyRequest.RequestPost(context,"https://www.news-portal.example/wcm/webappcenter.do","tag_getappdocnews",params,new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                Log.v("MyReceiver提示栏跳转", result);
                try{
                    Gson gson = new Gson();
                    NewsListBean.dataBean dataBean = gson.fromJson(result,NewsListBean.dataBean.class );
                    if (dataBean.getDoctype().equals("新闻")||dataBean.getDoctype().equals("链接")){//新闻、链接

                        Intent i = new Intent(context, NewsDetailsActivity.class);
                        i.putExtra("docid",""+dataBean.getDocid());
                        i.putExtra("publicurl",dataBean.getPublicurl());
                        i.putExtra("title",dataBean.getTitle());
                        // A receiver's context is not an Activity, so starting an activity from it
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }else if (dataBean.getDoctype().equals("图集")){//图集
                        Intent i = new Intent(context, PicsDetailsActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("databean",dataBean);
                        context.startActivity(i);
                    }else if (dataBean.getDoctype().equals("视频")){//视频
                        Intent i = new Intent(context, VideoDetailsActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("databean",dataBean);
                        context.startActivity(i);
                    }else if (dataBean.getDoctype().equals("专题")){//专题
                        Intent i = new Intent(context, ServiceItemActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("title",dataBean.getTitle());
                        i.putExtra("weburl",dataBean.getLink());
                        context.startActivity(i);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
}
