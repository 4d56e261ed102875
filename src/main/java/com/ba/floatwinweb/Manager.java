/*
 * Exposes float-window operations to the hosting SDK's JavaScript as module methods that run on
 * the UI thread. show builds an XToast window holding a WebView, wires a JsCallBack into the page,
 * stores the pair as a FloatWin in FloatWinHistory under its tag and, if asked, waits for the
 * overlay permission first. update, updateData and hide find that FloatWin again by tag, an empty
 * or missing tag meaning DEFAULT_TAG, and change its size, drag mode, URL or page data. Each
 * module method reports through onResult as {ok, msg, data?}, turning caught exceptions into ok
 * false with a message.
 */
package com.ba.floatwinweb;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ba.floatWin.XToast;
import com.ba.floatWin.draggable.MovingDraggable;
import com.ba.floatWin.draggable.NoDraggable;
import com.ba.floatWin.draggable.SpringDraggable;
import com.ba.floatWin.utils.DisplayUtil;
import com.ba.floatWin.utils.MySharedPreUtil;
import com.ba.floatWin.utils.ScreenUtils;
import com.ba.floatwinweb.utils.ClipboardUtil;
import com.ba.floatwinweb.webview.MyWebChromeClient;
import com.ba.floatwinweb.webview.MyWebViewClient;
import com.ba.permission.OnPermissionCallback;
import com.ba.permission.XXPermissions;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

public class Manager extends UniModule {

    Context mContext;

    @UniJSMethod(uiThread = true)
    public void show(JSONObject options, final UniJSCallback callback) {
        Context context = mUniSDKInstance.getContext();
        // Hands the application context to the shared clipboard helper that
        // JsCallBack.getClipboardContent reads through.
        ClipboardUtil.getInstance().setContextApp(context.getApplicationContext());
        mContext = context;

        try {
            float widthRatio = 1;
            float heightRatio = 0.3F;
            float xRatio = 0;
            float yRatio = 0;
            int width = 0;
            int height = 0;
            int moveType = 2;
            String webUrl = "";
            String webviewBgColor = "";
            boolean fullscreen = false;
            String tag = "";
            boolean isRememberXY = true;
            boolean isPermission = true;
            boolean isToast = false;
            boolean isStartApp = true;

            if (options != null) {
                if(options.containsKey("tag")){
                    tag = options.getString("tag");
                }
                if (options.containsKey("isRememberXY")) {
                    isRememberXY = options.getBoolean("isRememberXY");
                }
                if (options.containsKey("isPermission")) {
                    isPermission = options.getBoolean("isPermission");
                }
                if (options.containsKey("isToast")) {
                    isToast = options.getBoolean("isToast");
                }
                if (options.containsKey("isStartApp")) {
                    isStartApp = options.getBoolean("isStartApp");
                }
                if (options.containsKey("widthRatio")) {
                    widthRatio = options.getFloatValue("widthRatio");
                }
                if (options.containsKey("heightRatio")) {
                    heightRatio = options.getFloatValue("heightRatio");
                }
                if (options.containsKey("width")) {
                    width = options.getIntValue("width");
                }
                if (options.containsKey("height")) {
                    height = options.getIntValue("height");
                }
                if (options.containsKey("xRatio")) {
                    xRatio = options.getFloatValue("xRatio");
                }
                if (options.containsKey("yRatio")) {
                    yRatio = options.getFloatValue("yRatio");
                }
                if (options.containsKey("moveType")) {
                    moveType = options.getIntValue("moveType");
                    // Unknown drag modes fall back to 3, so moveType 7 becomes 3; update ignores
                    // unknown values instead.
                    if (moveType != 1 && moveType != 2 && moveType != 3) {
                        moveType = 3;
                    }
                }
                if (options.containsKey("webUrl")) {
                    webUrl = options.getString("webUrl");
                }
                if (options.containsKey("webviewBgColor")) {
                    webviewBgColor = options.getString("webviewBgColor");
                }
                if (options.containsKey("fullscreen")) {
                    fullscreen = options.getBoolean("fullscreen");
                }
            }
            XToast xToast;
            // With isPermission the window is built on the Application and shown only after
            // SYSTEM_ALERT_WINDOW is granted; without it, it is built on the Activity and shown at
            // once.
            if(isPermission){
                xToast = new XToast(((Activity) context).getApplication());
            }else{
                xToast = new XToast((Activity) context);
            }
            xToast.setContentView(R.layout.ba_float_win_web);
            xToast.setFullscreen(fullscreen);

            int h = ScreenUtils.getHeight(context);
            int w = ScreenUtils.getWidth(context);
            // Ratios scale the screen size and are truncated: on a 1080x2340 screen the defaults
            // give 1080x702 pixels.
            int realHeight = (int) (h * heightRatio);
            int realWidth = (int) (w * widthRatio);
            // A width or height above zero, in dp, replaces the ratio result; zero or less keeps
            // the ratio.
            if (width > 0) {
                realWidth = DisplayUtil.dip2px(context, width);
            }
            if (height > 0) {
                realHeight = DisplayUtil.dip2px(context, height);
            }
            int realYOffset = (int) (h * yRatio);
            int realXOffset = (int) (w * xRatio);

            // A stored position, read per tag, is used only when both coordinates are above zero,
            // so a window saved against the left or top edge reopens at xRatio and yRatio instead.
            if (isRememberXY && MySharedPreUtil.getX(context, tag) > 0 && MySharedPreUtil.getY(context, tag) > 0) {
                realXOffset = MySharedPreUtil.getX(context, tag);
                realYOffset = MySharedPreUtil.getY(context, tag);
            }

            xToast.cancel();
            // With START|TOP gravity the offsets count from the top-left corner; xRatio 0.25 on a
            // 1080-pixel width puts the left edge 270 pixels in.
            xToast.setWidth(realWidth)
                    .setHeight(realHeight)
                    .setGravity(Gravity.START |Gravity.TOP)
                    .setXOffset(realXOffset)
                    .setYOffset(realYOffset)
            ;
            if(moveType == 1){
                xToast.setDraggable( new NoDraggable());
            }else if(moveType == 2){
                xToast.setDraggable( new MovingDraggable());
            }else if(moveType == 3){
                xToast.setDraggable( new SpringDraggable());
            }

            // The WebView comes from the layout set by setContentView above, so that call must
            // come first.
            WebView webView = (WebView) xToast.findViewById(R.id.webview);

            // A blank or unparseable colour falls back to transparent.
            if (TextUtils.isEmpty(webviewBgColor)) {
                webView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                try{
                    webView.setBackgroundColor(Color.parseColor(webviewBgColor));
                }catch (Exception e){
                    e.printStackTrace();
                    webView.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            // The bridge is added before loadUrl because WebView injects JavaScript interfaces
            // only into pages loaded after the call; it receives this call's callback, so sendMsg
            // messages arrive where show's result did.
            webView.addJavascriptInterface(new JsCallBack(mUniSDKInstance, callback, isToast,isStartApp,tag), "Android");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new MyWebChromeClient());
            webView.loadUrl(webUrl);

            FloatWin floatWin = new FloatWin(xToast,webView);
            // The FloatWin carries its tag so the private show can file it under the right key.
            floatWin.setTag(tag);



            // The window is stored and shown only after the grant; on denial nothing is stored, so
            // any earlier window under this tag stays as it was.
            if(isPermission){
                XXPermissions.with(context)
                        .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                show(floatWin);
                                onResult(callback,true,"success");
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                onResult(callback,false,"show error: permission denied");
                            }
                        });
            }else{

                show(floatWin);
                onResult(callback,true,"success");
            }



        } catch (Exception e) {
            e.printStackTrace();
            onResult(callback,false,"show error: "+e.getMessage());
        }
    }
    /**
     * Hides whatever window is filed under the tag, replaces it with the new one and shows it, so
     * a second show with the same tag takes the place of the first; an empty tag uses DEFAULT_TAG.
     */
    private void show(FloatWin floatWin){
        String tag = floatWin.getTag();
        if(TextUtils.isEmpty(tag)){
            FloatWinHistory.getInstance().hide();
            FloatWinHistory.getInstance().set(floatWin);
            FloatWinHistory.getInstance().show();
        }else{
            FloatWinHistory.getInstance().hide(tag);
            FloatWinHistory.getInstance().set(floatWin,tag);
            FloatWinHistory.getInstance().show(tag);
        }
    }

    @UniJSMethod(uiThread = true)
    public void update(JSONObject options,UniJSCallback callback) {
        Context context = mUniSDKInstance.getContext();


        try {

            XToast xToast = null;
            WebView webView = null;
            String webUrl = "";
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
                    if(moveType == 1){
                        xToast.setDraggable( new NoDraggable());
                    }else if(moveType == 2){
                        xToast.setDraggable( new MovingDraggable());
                    }else if(moveType == 3){
                        xToast.setDraggable( new SpringDraggable());
                    }
                }
            }


            // The page reloads only for a non-empty webUrl.
            if (!TextUtils.isEmpty(webUrl)) {
                webView.loadUrl(webUrl);
            }
            onResult(callback,true,"success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(callback,false,"update error: "+e.getMessage());
        }
    }


    @UniJSMethod(uiThread = true)
    public void updateData(JSONObject options,final UniJSCallback callback) {
        try {
            String tag = "";
            String data = "";
            if(options != null && options.containsKey("tag")){
                tag = options.getString("tag");
            }
            if(options != null && options.containsKey("data")){
                data = options.getString("data");
            }

            final FloatWin floatWin;
            if(TextUtils.isEmpty(tag)){
                floatWin = FloatWinHistory.getInstance().get();
            }else{
                floatWin = FloatWinHistory.getInstance().get(tag);
            }
            WebView webView = floatWin.getWebView();

            // The data is passed as an escaped JS string literal
            webView.evaluateJavascript("javascript:updateData("+ JSON.toJSONString(String.valueOf(data)) +")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    JSONObject val = new JSONObject();
                    val.put("result",value);
                    onResult(callback,true,"success",val);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onResult(callback,false,"updateData error: "+e.getMessage());
        }
    }
    @UniJSMethod(uiThread = true)
    public void hide(JSONObject options,UniJSCallback callback) {

        try {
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
            floatWin.getxToast().cancel();
            onResult(callback,true,"success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(callback,false,"hide error: "+e.getMessage());
        }

    }
    @UniJSMethod(uiThread = true)
    public void hide(UniJSCallback callback) {
        hide(null,callback);
    }


    @UniJSMethod(uiThread = true)
    public void permission(final UniJSCallback callback) {
        try {
            XXPermissions.with(mUniSDKInstance.getContext())
                    .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            onResult(callback,true,"success");
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            onResult(callback,false,"permission denied");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onResult(callback,false,"permission  error: "+e.getMessage());
        }
    }
    @UniJSMethod(uiThread = true)
    public void goPermission(final UniJSCallback callback) {
        try {
            XXPermissions.startPermissionActivity(mUniSDKInstance.getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW);
            onResult(callback,true,"success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(callback,false,"goPermission error: "+e.getMessage());
        }
    }

    @UniJSMethod(uiThread = true)
    public void isPermission(final UniJSCallback callback) {
        try {
            boolean isP = XXPermissions.isGranted(mUniSDKInstance.getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW);
            JSONObject val = new JSONObject();
            val.put("isPermission",isP);
            onResult(callback,true,"success",val);
        } catch (Exception e) {
            e.printStackTrace();
            onResult(callback,false,"isPermission error: "+e.getMessage());
        }
    }


    private void onResult(UniJSCallback callback,boolean ok,String msg){
        onResult(callback,ok,msg,null);
    }
    /**
     * Builds {ok, msg}, plus data when given; a null callback makes the call a no-op.
     * invokeAndKeepAlive keeps the callback usable, which show relies on because
     * JsCallBack.sendMsg reuses the same callback.
     */
    private void onResult(UniJSCallback callback,boolean ok,String msg,JSONObject data){
        if(callback == null){
            return;
        }
        JSONObject res = new JSONObject();
        res.put("ok",ok);
        res.put("msg",msg);
        if(data != null){
            res.put("data",data);
        }
        callback.invokeAndKeepAlive(res);
    }


}
