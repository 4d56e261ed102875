/*
 * Bridges JavaScript in a float window's WebView to the host app. Manager registers one instance
 * per window under the name "Android", carrying that window's tag and the callback from its show
 * call. Page clicks become the "baFloatWinWeb" global event, optionally with an intent back to the
 * app's entry activity, and sendMsg passes messages to the show callback. The remaining methods
 * look windows up in FloatWinHistory by tag to show, hide, resize, reload or toggle focusability.
 * Android calls these methods on a WebView background thread, so the show, hide, update and
 * message paths post their work to the UI thread.
 */
package com.ba.floatwinweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ba.floatWin.XToast;
import com.ba.floatWin.draggable.MovingDraggable;
import com.ba.floatWin.draggable.NoDraggable;
import com.ba.floatWin.draggable.SpringDraggable;
import com.ba.floatWin.utils.DisplayUtil;
import com.ba.floatWin.utils.ScreenUtils;
import com.ba.floatwinweb.utils.ClipboardUtil;
import com.ba.floatwinweb.utils.KeyboardUtil;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

public class JsCallBack {
    /**
     * Tag of the window this bridge was built for, empty when show had no tag; it is only sent
     * with click events, while the tag-taking methods below use their own argument.
     */
    String tag = "";
    AbsSDKInstance mUniSDKInstance;
    UniJSCallback callback;
    /**
     * Cast from the SDK instance's context, so the instance must live in an Activity or the
     * constructor throws ClassCastException.
     */
    Activity activity;
    /**
     * When true, each click event is also echoed as a short Toast.
     */
    boolean isToast = false;
    /**
     * Controls whether onClickFW brings the entry activity forward; goApp does so regardless.
     */
    boolean isStartApp = true;
    public JsCallBack(AbsSDKInstance mUniSDKInstance, UniJSCallback callback,boolean isToast,boolean isStartApp,String tag){
        this.mUniSDKInstance = mUniSDKInstance;
        this.activity = (Activity) mUniSDKInstance.getContext();
        this.callback = callback;
        this.isToast = isToast;
        this.isStartApp = isStartApp;
        this.tag = tag;
    }
    @JavascriptInterface
    public void onClickFW(String json) {
        // The launch and the event each have their own try, so a failed startActivity still lets
        // the global event fire.
        if(isStartApp){
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Targets the entry activity by class name in the app's own package; the extras
                // mark the launch as a click and carry the page's JSON text unchanged.
                intent.setClassName(activity.getPackageName(), "io.dcloud.PandoraEntry");
                intent.putExtra("baFloatWinWeb", "onClick");
                intent.putExtra("tag", tag);
                intent.putExtra("json", json);
                activity.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        try{
            Map<String, Object> res = new HashMap<>();
            res.put("action", "onClick");
            res.put("tag",tag);
            res.put("json",json);
            if (isToast) {
                Toast.makeText(activity, "baFloatWinWeb："+res.toString(), Toast.LENGTH_SHORT).show();
            }
            // For tag "chat" and json "{\"id\":1}", JS receives {action: "onClick", tag: "chat",
            // json: "{\"id\":1}"}.
            mUniSDKInstance.fireGlobalEventCallback("baFloatWinWeb", res);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as onClickFW except that the launch is unconditional; the event still reports action
     * "onClick".
     */
    @JavascriptInterface
    public void goApp(String json){
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(activity.getPackageName(), "io.dcloud.PandoraEntry");
            intent.putExtra("baFloatWinWeb", "onClick");
            intent.putExtra("tag", tag);
            intent.putExtra("json", json);
            activity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            Map<String, Object> res = new HashMap<>();
            res.put("action", "onClick");
            res.put("tag",tag);
            res.put("json",json);
            if (isToast) {
                Toast.makeText(activity, "baFloatWinWeb："+res.toString(), Toast.LENGTH_SHORT).show();
            }
            mUniSDKInstance.fireGlobalEventCallback("baFloatWinWeb", res);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void hideFW() {
        hideFW(FloatWinHistory.DEFAULT_TAG);
    }
    /**
     * The tag parameter shadows the field, so this acts on whichever window the page names, not
     * only its own.
     */
    @JavascriptInterface
    public void hideFW(String tag) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatWinHistory.getInstance().hide(tag);
            }
        });

    }

    @JavascriptInterface
    public void showFW() {
        showFW(FloatWinHistory.DEFAULT_TAG);
    }
    @JavascriptInterface
    public void showFW(String tag) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatWinHistory.getInstance().show(tag);
            }
        });

    }
    /**
     * Mirrors Manager.update without a result callback: the window comes from the JSON tag or
     * DEFAULT_TAG, and any failure only prints a stack trace.
     */
    @JavascriptInterface
    public void updateFW(String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = mUniSDKInstance.getContext();
                try{
                    JSONObject options = JSONObject.parseObject(json);
                    XToast xToast = null;
                    WebView webView = null;
                    String webUrl = "";
                    // Shadows the field; an empty or absent tag selects DEFAULT_TAG.
                    String tag = "";
                    if(options != null && options.containsKey("tag")){
                        tag = options.getString("tag");
                    }
                    FloatWin floatWin;
                    if(TextUtils.isEmpty(tag)){
                        floatWin = FloatWinHistory.getInstance().get();
                    }else{
                        floatWin = FloatWinHistory.getInstance().get(tag);
                    }
                    xToast = floatWin.getxToast();
                    webView = floatWin.getWebView();

                    if (options != null) {
                        if (options.containsKey("webUrl")) {
                            webUrl = options.getString("webUrl");
                        }
                        if (options.containsKey("fullscreen")) {
                            xToast.setFullscreen(options.getBoolean("fullscreen"));
                        }
                        // An explicit width in dp wins over widthRatio; widthRatio 0.5 on a
                        // 1080-pixel-wide screen gives 540 pixels, truncated by the int cast.
                        if (options.containsKey("width")) {
                            xToast.setWidth(DisplayUtil.dip2px(context, options.getIntValue("width")));
                        } else if (options.containsKey("widthRatio")) {
                            float widthRatio = options.getFloatValue("widthRatio");
                            xToast.setWidth((int) (ScreenUtils.getWidth(context) * widthRatio));
                        }
                        if (options.containsKey("height")) {
                            xToast.setHeight(DisplayUtil.dip2px(context, options.getIntValue("height")));
                        } else if (options.containsKey("heightRatio")) {
                            float heightRatio = options.getFloatValue("heightRatio");
                            xToast.setHeight((int) (ScreenUtils.getHeight(context) * heightRatio));
                        }
                        if (options.containsKey("moveType")) {
                            int moveType = options.getIntValue("moveType");
                            // Values other than 1, 2 or 3 leave the current drag behaviour
                            // unchanged.
                            if(moveType == 1){
                                xToast.setDraggable( new NoDraggable());
                            }else if(moveType == 2){
                                xToast.setDraggable( new MovingDraggable());
                            }else if(moveType == 3){
                                xToast.setDraggable( new SpringDraggable());
                            }
                        }
                    }


                    // The page reloads only for a non-empty webUrl, so resizing alone keeps its
                    // state.
                    if (!TextUtils.isEmpty(webUrl)) {
                        webView.loadUrl(webUrl);
                    }
                }catch (Exception e)

                {
                    e.printStackTrace();
                }
            }
        });

    }


    @JavascriptInterface
    public void sendMsg(String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject res = new JSONObject();
                    res.put("sendMsg",msg);
                    // invokeAndKeepAlive leaves the callback usable, so the page can send any
                    // number of messages.
                    callback.invokeAndKeepAlive(res);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }
    @JavascriptInterface
    public String getClipboardContent(){
        return getClipboardContent(FloatWinHistory.DEFAULT_TAG);
    }
    @JavascriptInterface
    public String getClipboardContent(String tag){
        // The float window has to be focusable while the clipboard is read
        FloatWinHistory.getInstance().get(tag).xToast.clearWindowFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        String content = "";
        try{
            for(int i=0;i<4;i++){
                content = ClipboardUtil.getInstance().getClipboardContent();
                Log.d("FloatWinWeb",content);
                if(! TextUtils.isEmpty(content)){
                    break;
                }
                Thread.sleep(500);
            }
            // The window is made not focusable again once the loop ends, whether or not content
            // was found.
            FloatWinHistory.getInstance().get(tag).xToast.addWindowFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }catch (InterruptedException e){
            e.printStackTrace();
        }

        return content;
    }
    @JavascriptInterface
    public void enableEdit(){enableEdit(FloatWinHistory.DEFAULT_TAG);}
    @JavascriptInterface
    public void enableEdit(String tag){
        FloatWinHistory.getInstance().get(tag).xToast.clearWindowFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    @JavascriptInterface
    public void disableEdit(){ disableEdit(FloatWinHistory.DEFAULT_TAG);}
    @JavascriptInterface
    public void disableEdit(String tag){
        FloatWinHistory.getInstance().get(tag).xToast.addWindowFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    @JavascriptInterface
    public boolean isEnableEdit(){
        return isEnableEdit(FloatWinHistory.DEFAULT_TAG);
    }
    @JavascriptInterface
    public boolean isEnableEdit(String tag){
        return ! FloatWinHistory.getInstance().get(tag).xToast.hasWindowFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @JavascriptInterface
    public void showKeyboard() {
        // Both keyboard helpers receive the host activity, not the float window.
        KeyboardUtil.show(activity);
    }
    @JavascriptInterface
    public void hideKeyboard() {
        KeyboardUtil.hide(activity);
    }

}
