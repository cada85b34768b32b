/*
 * Builds the JavaScript strings that a WebView runs to install and drive the MTJs bridge.
 * createInitJS supplies the bridge script itself. The createInitDispatchJS variants assemble a
 * parameter map from app, device, per-WebView and global config values and fire the '_init_' event
 * with it. The remaining methods wrap callback data in MTJs.postMessage or event calls, including
 * image results that may first be scaled, re-saved or Base64-encoded. All methods are static and
 * keep no state between calls.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.io.ContentResolverUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.Base64Util;
import com.renvozo.webview.utils.GsonHelper;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成JavaScript代码字符串的工厂类
 */
public class MTJavaScriptFactory {

    /**
     * Key under which the WebView language is placed in the '_init_' payload; both init builders
     * add it only outside basic mode.
     */
    public static final String EXTRA_PARAMS_LANGUAGE = "language";

    private static final String INIT_JS = "!function(a,b){function c(a){var b=Object.keys(a);if(1!=b.length)throw new Error(\"scheme can only have one key\");var c=b[0];if(!c)throw new Error(\"invalid scheme name\");var d=a[c];if(!y(d))throw new Error(\"scheme value not string\");return c+\"://\"+d}function d(a,b,d){b=b?d?g(JSON.stringify(b)):JSON.stringify(b):\"\",a=z(a)?c(a):\"mtcommand://\"+a;var f=a+(b?\"?\"+b:\"\"),h=e(f,b);return a+=\"?handler=\"+h,{scheme:a,cmd:f,params:b,handler:h,unbind:function(){}}}function e(a,b){var c=H[a];return c||(c=E++),H[a]=c,H[\"__\"+c]=b,c}function f(a){return\"MTJsWebviewConnect\"+a}function g(a){try{a=decodeURIComponent(a)}catch(b){}return a}function h(a){return a&&y(a)&&(a=encodeURIComponent(g(a))),a}function i(b,c){j(b);var d=f(b);c&&(G[d]=c,a.addEventListener(d,c,!1))}function j(b){var c=f(b),d=G[c];d&&(delete G[c],a.removeEventListener(c,d,!1))}function k(a,b,c,e){e=e||{};var f=void 0==e.once||e.once,g=void 0==e.decode||e.decode,h=d(a,b,g);return A(c)&&(i(h.handler,function(a){var b=a.data;f&&j(b.handler),c.call(MTJs,b)}),h.unbind=function(){if(!f)return j(h.handler),!0}),n(h.scheme),h}function l(a){var b=f(a.handler);return m(b,a),this}function m(c,d){var e=F[c];return e||(A(b.CustomEvent)?e=new b.CustomEvent(c,{bubbles:!0,cancelable:!0}):A(b.createEvent)&&(e=b.createEvent(\"Event\"),e.initEvent(c,!0,!0)),F[c]=e),d&&e&&(e.data=d),e?a.dispatchEvent(e):alert(\"MTJs Error: dispatchEvent\"),this}function n(a){return setTimeout(function(){var c=b.createElement(\"iframe\");c.src=a,c.style.display=\"none\",b.body.appendChild(c),setTimeout(function(){c.parentNode.removeChild(c)},300)},0),this}function o(a){if(!a)return\"\";a=\"__\"+a;var b;return b=H[a]?H[a]:\"\"}function p(a){if(!z(a))return this;var b={img_url:\"image\",content:\"description\",url:\"link\"};return Object.keys(b).forEach(function(c){if(a[c]){var d=a[c];delete a[c],a[b[c]]=d}}),K=a,this}function q(a){if(L)return L;var c=200,d=200,e=10;return z(a)&&(a.width&&(c=parseInt(a.width,10)||c),a.height&&(d=parseInt(a.height,10)||d),a[\"byte\"]&&(e=parseInt(a[\"byte\"],10)||e)),L={title:K.title||r(\"title\")||b.title,image:K.image||r(\"image\")||s(c,d),description:K.description||r(\"description\")||t(e),link:K.link||r(\"link\")||location.href}}function r(a){var c=b.querySelector('meta[property=\"og:'+a+'\"]');return c?c.getAttribute(\"content\")||\"\":\"\"}function s(a,c){var d=b.querySelectorAll(\"img\");if(d.length)for(var e=0,f=d.length;e<f;e++){var g=d[e],h=g.width,i=g.height;if(h>=a&&i>=c)return g.src}return\"\"}function t(a){var c=b.querySelector('meta[name=\"description\"]');if(c)return c.getAttribute(\"content\")||\"\";for(var d=\"h1,h2,h3,h4,h5,p\".split(\",\"),e=0,f=d.length;e<f;e++){var g=b.querySelectorAll(d[e]);if(g.length)for(var h=0,i=g.length;h<i;h++){var j=g[h],k=j.innerText;if(B(k)>=a)return k}}return\"\"}function u(a){var b={},c=\"sharePageInfo\",d=q(a);for(var e in d)d.hasOwnProperty(e)&&(K[e]?b[e]=encodeURIComponent(g(K[e])):b[e]=encodeURIComponent(d[e]));return A(K.success)?k(c,b,function(a){K.success(a)}):k(c,b),this}function v(b){return a.postImageData=function(){return M?b:void androidPostImageData.saveShareImage(b)},this}function w(b){return M?(a.postImageData=function(){return b},k(\"postImageData\")):(androidresult.saveToClient(b),this)}function x(a,b,c,d,e){return a?(b=b||\"&\",c=c||\"=\",z(a)?Object.keys(a).map(function(b){return!d&&e&&Array.isArray(a[b])&&(a[b]=a[b].map(function(a){return JSON.stringify(a)}).join(\",\")),d?b+c+h(\"\"+(z(a[b])||Array.isArray(a[b])?JSON.stringify(a[b]):a[b])):b+c+h(\"\"+(z(a[b])?JSON.stringify(a[b]):a[b]))}).join(b):a):\"\"}function y(a){return\"string\"==typeof a}function z(a){return\"[object Object]\"==Object.prototype.toString.call(a)}function A(a){return\"function\"==typeof a}function B(a){a=a.toString().trim();for(var b=0,c=0,d=a.length;c<d;c++)b+=a.charCodeAt(c)>0&&a.charCodeAt(c)<128?1:2;return Math.ceil(b/2)}function C(b,c){switch(b){case\"back\":P.needControlBack=!0;break;case\"close\":P.needControlClose=!0;break;default:return!1}var d=\"_mtjs_webview_\"+b+\"_\";a.addEventListener(d,c,!1)}var D=580,E=1,F={},G={},H={},I=!1,J=!1,K={},L=null,M=/(iPhone|iPad|iPod|iOS)/gi.test(navigator.userAgent),N=a.androidPostImageData;N=z(N)?N:{},N.saveShareImage=function(a){return prompt(\"MTJs:saveShareImage\",a)},a.androidPostImageData=N;var O=a.androidresult;O=z(O)?O:{},O.saveToClient=function(a){return prompt(\"MTJs:saveToClient\",a)},a.androidresult=O;var P={v:D,nativeCall:k,postMessage:l,dispatchEvent:m,send:n,getParams:o,onSharePageInfo:p,getSharePageInfo:q,callSharePageInfo:u,saveShareImage:v,saveToClient:w,stringify:x,isString:y,isObject:z,isFn:A,getByte:B,needControlBack:I,needControlClose:J,setNeedControl:C};a.MTJs=P,a.WebviewJsBridge=P,a.MPJs=P,[\"Webview\",\"Meipai\"].forEach(function(a,b){P.dispatchEvent(a+\"JsBridgeReady\")})}(window,document);";

    /**
     * MTJs初始化JavaScript代码字符串
     * 实际上是一串内置的JS代码...
     *
     * @return MTJs初始化代码字符串
     */
    public static String createInitJS() {
        // The "javascript:" prefix makes the string runnable through a URL load rather than being
        // treated as a page address.
        return "javascript:" + INIT_JS;
    }

    /**
     * MTJs._init_初始化时需要调用的方法，通知JS初始化中
     *
     * @return 调用"_init_"的JS代码字符串
     */
    public static String createInitDispatchJS(CommonWebView commonWebView) {
        // Picks the object-typed path when the WebView has a non-empty new params map or any
        // non-null new extra data. Otherwise it falls back to the string-typed legacy fields,
        // whose values go through parse().
        Map<String, Object> extraJsInitParams = commonWebView.getNewExtraJsInitParams();
        if ((extraJsInitParams != null && !extraJsInitParams.isEmpty()) || commonWebView.getNewExtraData() != null) {
            return createInitDispatchJS1(commonWebView,
                commonWebView.getNewExtraData(),
                extraJsInitParams,
                commonWebView.getWebLanguage());
        }
        return createInitDispatchJS(commonWebView,
                commonWebView.getExtraData(),
                commonWebView.getExtraJsInitParams(),
                commonWebView.getWebLanguage());
    }

    /**
     * MTJs._init_初始化时需要调用的方法，不指定WebView，使用默认语言参数
     *
     * @return 调用"_init_"的JS代码字符串
     */
    public static String createInitDispatchJS(String targetExtraData, Map<String, String> targetExtraParams) {
        // Passing a null WebView makes softid come from the static CommonWebView.getSoftId()
        // instead of a per-view value.
        return createInitDispatchJS(null, targetExtraData, targetExtraParams, Utils.getHttpLangParam());
    }

    /**
     * MTJs._init_初始化时需要调用的方法，通知JS初始化中
     *
     * @return 调用"_init_"的JS代码字符串
     */
    public static String createInitDispatchJS(CommonWebView commonWebView, String targetExtraData, Map<String, String> targetExtraParams, String language) {
        // Start time used only for the duration debug log after the script is built.
        long time = System.currentTimeMillis();
        Map<String, Object> paraObj = new HashMap<>();
        paraObj.put("appVersion",
                AppUtils.getApkVersionName());// 当前App的版本名

        // In basic mode, device details are left out of the payload: width, device, ram,
        // lowMachine and language. The payload then carries only app and flag fields and any
        // extras.
        if (!CommonWebView.isBasicMode()) {
            int totalMemory = MTCommandWebH5Utils.getTotalMemory();
            paraObj.put("width", MTCommandWebH5Utils.getDevicePhysicsWidth());// 设备的宽度
            paraObj.put("device", DeviceUtils.getDeviceMode());//当前设备机型
            paraObj.put("ram", totalMemory);//设备内存
            paraObj.put("lowMachine", MTCommandWebH5Utils.isLowerMachine(totalMemory));
            paraObj.put(MTJavaScriptFactory.EXTRA_PARAMS_LANGUAGE, language);
        }

        // istest is sent as 1 or 0, and platform is always the constant 2.
        paraObj.put("istest", CommonWebView.getIsForTest() ? 1 : 0);
        paraObj.put("platform", 2);//当前设备平台
        paraObj.put("softid",
                commonWebView == null ? CommonWebView.getSoftId() : commonWebView.getCurrentSoftId());//当前项目的id
        paraObj.put("h5debug", CommonWebView.getIsForDeveloper());//是否debug模式
        // The order of puts decides which value wins on a duplicate key. Caller params can
        // overwrite the built-in fields. "data" is put next. Global string params from WebH5Config
        // follow, and global object params are put last and override everything. Each string value
        // is converted by parse(), so "{...}" becomes a JSON object and "12" a Long.
        if (targetExtraParams != null && targetExtraParams.size() > 0) {
            for (Map.Entry<String, String> entry : targetExtraParams.entrySet()) {
                paraObj.put(entry.getKey(), parse(entry.getValue()));
            }
        }

        // "data" is added only for a non-empty string; null or "" leaves the key out entirely.
        if (!TextUtils.isEmpty(targetExtraData)) {
            paraObj.put("data", parse(targetExtraData));
        }

        // The global config is dereferenced without a null check, so getWebH5Config must return an
        // object here.
        WebH5Config webH5Config = CommonWebView.getWebH5Config();
        HashMap<String, String> extraParams = webH5Config.getJsInitExtraParams();
        if (extraParams != null && extraParams.size() > 0) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                paraObj.put(entry.getKey(), parse(entry.getValue()));
            }
        }
        HashMap<String, Object> objectMap = webH5Config.getNewJsInitExtraParams();
        if (objectMap != null) {
            paraObj.putAll(objectMap);
        }

        // Gson turns the map into a JSON object literal, which is passed as the second argument to
        // MTJs.dispatchEvent.
        String script = "javascript:MTJs.dispatchEvent('_init_', " + GsonHelper.getInstance().toJson(paraObj) + ");";
        Utils.d("CommonWebView", "duration " + (System.currentTimeMillis() - time));
        return script;
    }

    /**
     * Converts a config string into the most specific JSON-friendly value, trying each form in
     * turn. Null or "" gives "". "{\"a\":1}" gives a JsonObject and "[1,2]" a JsonArray; braces or
     * brackets holding invalid JSON return the raw string. "'abc'" or "\"abc\"" loses its outer
     * quotes and gives abc. "true"/"false" give Booleans, "42" a Long, and "4.5" a Double because
     * the Long parse fails first. Anything else, such as "abc", comes back unchanged.
     */
    public static Object parse(String extraData) {
        if (TextUtils.isEmpty(extraData)) {
            return "";
        }
        if (extraData.startsWith("{") && extraData.endsWith("}")) {
            try {
                return new JsonParser().parse(extraData).getAsJsonObject();
            } catch (Exception e) {
                return extraData;
            }
        }
        if (extraData.startsWith("[") && extraData.endsWith("]")) {
            try {
                return new JsonParser().parse(extraData).getAsJsonArray();
            } catch (Exception e) {
                return extraData;
            }
        }
        if (extraData.startsWith("'") && extraData.endsWith("'") || extraData.startsWith("\"") && extraData.endsWith("\"")) {
            return extraData.substring(1, extraData.length() - 1);
        }
        if ("true".equals(extraData)) {
            return true;
        }
        if ("false".equals(extraData)) {
            return false;
        }
        try {
            return Long.parseLong(extraData);
        } catch (Exception e) {
            try {
                return Double.parseDouble(extraData);
            } catch (Exception e1) {
                return extraData;
            }
        }
    }

    /**
     * Object-typed counterpart of createInitDispatchJS with the same base fields. "data" is put
     * unconditionally with the caller's object as is, and extra params are copied without parse().
     * Because targetExtraParams is put after "data", a "data" key there replaces targetExtraData.
     * The global config params still override both.
     */
    public static String createInitDispatchJS1(CommonWebView commonWebView, Object targetExtraData, Map<String, Object> targetExtraParams, String language) {
        Map<String, Object> paraObj = new HashMap<>();
        paraObj.put("appVersion",
                AppUtils.getApkVersionName());// 当前App的版本名

        if (!CommonWebView.isBasicMode()) {
            int totalMemory = MTCommandWebH5Utils.getTotalMemory();
            paraObj.put("width", MTCommandWebH5Utils.getDevicePhysicsWidth());// 设备的宽度
            paraObj.put("device", DeviceUtils.getDeviceMode());//当前设备机型
            paraObj.put("ram", totalMemory);//设备内存
            paraObj.put("lowMachine", MTCommandWebH5Utils.isLowerMachine(totalMemory));
            paraObj.put(MTJavaScriptFactory.EXTRA_PARAMS_LANGUAGE, language);
        }

        paraObj.put("istest", CommonWebView.getIsForTest() ? 1 : 0);
        paraObj.put("platform", 2);//当前设备平台
        paraObj.put("softid",
                commonWebView == null ? CommonWebView.getSoftId() : commonWebView.getCurrentSoftId());//当前项目的id
        paraObj.put("h5debug", CommonWebView.getIsForDeveloper());//是否debug模式

        paraObj.put("data", targetExtraData);

        if (targetExtraParams != null && targetExtraParams.size() > 0) {
            paraObj.putAll(targetExtraParams);
        }

        WebH5Config webH5Config = CommonWebView.getWebH5Config();
        HashMap<String, String> extraParams = webH5Config.getJsInitExtraParams();
        if (extraParams != null && extraParams.size() > 0) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                paraObj.put(entry.getKey(), parse(entry.getValue()));
            }
        }
        HashMap<String, Object> objectMap = webH5Config.getNewJsInitExtraParams();
        if (objectMap != null) {
            paraObj.putAll(objectMap);
        }
        // Unlike the string-typed builder, this one does not log how long building took.
        return "javascript:MTJs.dispatchEvent('_init_', " + GsonHelper.getInstance().toJson(paraObj) + ");";
    }

    /**
     * 通知JS回到前台，派发"_onResume_"事件
     *
     * @return 调用"_onResume_"的JS代码字符串
     */
    public static String createResumeJs() {
        // Has no "javascript:" prefix. It is a self-invoking expression that yields true after
        // dispatching '_onResume_' and false when window.MTJs is absent, so the caller can tell
        // whether the bridge was present.
        return "(function() { if (window.MTJs) { MTJs.dispatchEvent('_onResume_');  return true;} else {return false;} })()";
    }


    /**
     * The handler is passed through Gson toJson, so it becomes a quoted, escaped JS string.
     * jsonStr is spliced in raw and must already be a valid JS expression. An empty or null
     * jsonStr is replaced by an empty string literal.
     */
    public static String createJsPostString(String callBackHandler, String jsonStr) {
        StringBuilder sb = new StringBuilder("javascript:MTJs.postMessage({");
        sb.append("handler: ").append(GsonHelper.getInstance().toJson(callBackHandler)).append(", ");
        sb.append("data: ").append(
                TextUtils.isEmpty(jsonStr) ? " '' "
                        : jsonStr).append("});");

        return sb.toString();
    }

    /**
     * Variant that replies with only a numeric code, for example code 0 yields data: { code:0}.
     */
    public static String createJsPostString(String callBackHandler, int code) {
        StringBuilder sb = new StringBuilder("javascript:MTJs.postMessage({");
        sb.append("handler: ").append(GsonHelper.getInstance().toJson(callBackHandler)).append(", ");
        sb.append("data: { code:").append(code).append("}});");
        return sb.toString();
    }


    /**
     * 可以传给WebView用于CallBack的图片信息的JS代码
     *
     * @return 传给WebView用于CallBack的图片信息的JS代码
     */
    public static String[] createImageInfoJsString(String callBackHandler, String path, int maxWidth, int maxHeight) {
        // 获取图片宽高
        int[] widthAndHeight = BitmapUtils.getBitmapWidthAndHeightByPath(path);
        // 根据最大宽度和高度比例缩放位图
        float scale = 1;
        // Scale factor from the image's current size. With only maxWidth set, 4000x3000 and
        // maxWidth 1000 give 0.25. With both set, a landscape or square image scales by width and
        // a portrait image by height. With neither set, scale stays 1 and no resize happens. The
        // factor can exceed 1: a 500-wide image with maxWidth 1000 gets 2.0.
        if (maxWidth > 0 && maxHeight == 0) {
            scale = (float) maxWidth / (float) widthAndHeight[0];
        } else if (maxHeight > 0 && maxWidth == 0) {
            scale = (float) maxHeight / (float) widthAndHeight[1];
        } else if (maxHeight > 0 && maxWidth > 0) {
            if (widthAndHeight[0] >= widthAndHeight[1]) {
                scale = (float) maxWidth / (float) widthAndHeight[0];
            } else {
                scale = (float) maxHeight / (float) widthAndHeight[1];
            }
        }
        // When scaled, the result is written as JPEG to a new path: the original path plus "_WxH",
        // so photo.jpg at 1000x750 becomes photo.jpg_1000x750. If scaleBitmap returns null, the
        // original path and size are reported unchanged.
        if (scale != 1) {
            Bitmap source = BitmapUtils.loadBitmapFromSDcard(path);
            Bitmap bitmap = BitmapUtils.scaleBitmap(source, scale, true);
            if (bitmap != null) {
                Utils.d("MTJavaScriptFactory", "scale image from " + widthAndHeight[0]
                        + "x" + widthAndHeight[1]);
                widthAndHeight[0] = bitmap.getWidth();
                widthAndHeight[1] = bitmap.getHeight();
                String scaledSize = widthAndHeight[0] + "x" + widthAndHeight[1];
                path += "_" + scaledSize;
                BitmapUtils.saveBitmap2SD(bitmap, path, Bitmap.CompressFormat.JPEG);
                bitmap.recycle();
                Utils.d("MTJavaScriptFactory", "scale image to " + scaledSize);
            }
        }

        // Keys are unquoted, so this is a JS object literal rather than strict JSON. The path is
        // quoted and escaped by Gson.
        String jsonStr = "[{width:" + widthAndHeight[0]
                + ",height:" + widthAndHeight[1] + ",img:" + GsonHelper.getInstance().toJson(path) + "}]";
        String[] results = new String[2];
        // Returns two scripts. results[0] broadcasts '_getCameraData_' to any listener, and
        // results[1] answers the specific callback handler with the same array.
        results[0] = "javascript:MTJs.dispatchEvent('_getCameraData_'," + jsonStr + ");";
        results[1] = createJsPostString(callBackHandler, jsonStr);
        return results;
    }

    /**
     * Content-Uri version. Dimensions come from a bounds-only decode of the stream, then the image
     * is fully decoded, optionally scaled, and saved to an app-owned file whose path is reported.
     */
    public static String[] createImageInfoJsString(Context context,String callBackHandler,Uri imageUri, int maxWidth, int maxHeight) {

        // Holds -1 for both values when imageUri is null; those values feed the scale computation
        // below.
        int[] widthAndHeight = getBitmapWidthAndHeightByPath(context,imageUri);

        float scale = 1;
        if (maxWidth > 0 && maxHeight == 0) {
            scale = (float) maxWidth / (float) widthAndHeight[0];
        } else if (maxHeight > 0 && maxWidth == 0) {
            scale = (float) maxHeight / (float) widthAndHeight[1];
        } else if (maxHeight > 0 && maxWidth > 0) {
            if (widthAndHeight[0] >= widthAndHeight[1]) {
                scale = (float) maxWidth / (float) widthAndHeight[0];
            } else {
                scale = (float) maxHeight / (float) widthAndHeight[1];
            }
        }

        String[] results = new String[2];

        Bitmap source = null;

        Utils.d("MTJavaScriptFactory",
                "scale image from " + widthAndHeight[0] + "x" + widthAndHeight[1]);

        String path;

        try {

            // Opens a second stream for the full decode, separate from the one used to read the
            // bounds. A null bitmap is turned into FileNotFoundException so that it takes the same
            // fallback branch as a missing file.
            source = BitmapUtils.loadBitmapFromStream(context.getContentResolver().openInputStream(imageUri));
            if (source == null) {
                throw new FileNotFoundException("undecodable image " + imageUri);
            }

            // A scale of 1 or 0 skips resizing and keeps the decoded bitmap as is. After scaling,
            // the reported size is taken from the new bitmap and the original is recycled to free
            // its pixels.
            if (scale != 1 && scale != 0) {
                Bitmap bitmap = BitmapUtils.scaleBitmap(source, scale, true);
                widthAndHeight[0] = bitmap.getWidth();
                widthAndHeight[1] = bitmap.getHeight();
                source.recycle();
                source = bitmap;
            }

            // Chooses the external cache dir when the permission check passes and the internal
            // files dir otherwise. The file name is fixed, so each call overwrites the previous
            // output.
            if (Utils.checkPermissionLowerThanP(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                File f = new File(context.getExternalCacheDir(), "createImageInfoJsString.jpg");
                path = f.getPath();
            } else {
                File f = new File(context.getFilesDir(), "createImageInfoJsString.jpg");
                path = f.getPath();
            }

            BitmapUtils.saveBitmap2SD(source, path, Bitmap.CompressFormat.JPEG);
            // The bitmap is recycled once written, because only the saved file is reported.
            source.recycle();
        } catch (FileNotFoundException e) {
            // If the stream cannot be opened or decoded, the content is reported at its own resolved
            // path with the size from the bounds-only decode, without scaling.
            path = ContentResolverUtils.getRealPathFromUri(context, imageUri);

            String jsonStr = "[{width:" + widthAndHeight[0]
                    + ",height:" + widthAndHeight[1] + ",img:" + GsonHelper.getInstance().toJson(path) + "}]";

            results[0] = "javascript:MTJs.dispatchEvent('_getCameraData_'," + jsonStr + ");";
            results[1] = createJsPostString(callBackHandler, jsonStr);

            return results;
        }

        // Success path: reports the saved copy's path with the possibly scaled size.
        String jsonStr = "[{width:" + widthAndHeight[0]
                + ",height:" + widthAndHeight[1] + ",img:" + GsonHelper.getInstance().toJson(path) + "}]";

        results[0] = "javascript:MTJs.dispatchEvent('_getCameraData_'," + jsonStr + ");";
        results[1] = createJsPostString(callBackHandler, jsonStr);

        return results;
    }

    /**
     * Reads only image headers (inJustDecodeBounds), so no pixel memory is allocated.
     * try-with-resources closes the stream. For a null Uri both entries stay -1. Otherwise they
     * take whatever opt holds after the decode, including after an IOException, which is only
     * logged.
     */
    public static int[] getBitmapWidthAndHeightByPath(Context context, Uri imageUri) {
        int[] widthAndHeight = new int[2];
        Arrays.fill(widthAndHeight, -1);
        if (imageUri != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri)) {
                BitmapFactory.decodeStream(inputStream, null, opt);
            } catch (IOException e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
            widthAndHeight[0] = opt.outWidth;
            widthAndHeight[1] = opt.outHeight;
        }
        return widthAndHeight;
    }

    public static String createImageBase64JsString(String callBackHandler, String path) throws Exception {
        // 获取图片宽高
        int[] widthAndHeight = BitmapUtils.getBitmapWidthAndHeightByPath(path);
        // Pixel count compared against 1920*1000 = 1,920,000. A 4000x3000 image (12,000,000) is
        // reloaded through the 1600, 1200 bounds, recompressed as JPEG at quality 100 and encoded.
        // Smaller images have their file bytes encoded directly in their original format.
        int size = widthAndHeight[0] * widthAndHeight[1];

        String jsonStr;

        int defaultSize = 1920 * 1000;
        if (size > defaultSize) {
            Bitmap bitmap = BitmapUtils.loadBitmapFromSDcard(path, 1600, 1200);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // Builds strict JSON with quoted keys, which works because the Base64 alphabet
            // contains no double quotes. The result becomes the postMessage data.
            jsonStr = "{\"img\":\"" + Base64Util.encode(baos.toByteArray()) + "\"}";

            jsonStr = createJsPostString(callBackHandler, jsonStr);
        } else {
            jsonStr = Base64Util.encodeFile(path);
            jsonStr = createJsPostString(callBackHandler, "{\"img\":\"" + jsonStr + "\"}");
        }
        return jsonStr;
    }

    //判断MTJs是否未定义
    public static String createJudgeMTJs() {
        // Bare expression without "javascript:", evaluating to true when the bridge script has not
        // been injected into the page.
        return "window.MTJs === undefined";
    }

    //清空h5
    public static String createClearH5JsString() {
        // Empties the page body. It leaves window.MTJs and its event listeners in place, because
        // they are not part of the body.
        return "javascript:document.body.innerHTML=\"\";";
    }

}
