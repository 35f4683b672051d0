/*
 * Test helpers that act as a web page inside the app's web view. open logs in, taps a service tile
 * and drives the page-load callbacks by hand. send, reply and call carry bridge messages in and
 * read the answers out of the last JavaScript the app evaluated, and startPay and payAnswer do the
 * same for the pay interface. forResult, answer and pick deliver activity results; qrPicture makes
 * album pictures; the dialog helpers wait until a dialog is showing. main, which open sets, and
 * the uid counter are state shared by all these helpers.
 */
package com.edu.eduapp;

import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.follow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.eduapp.base.webview.WVJBWebView;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.function.other.axf_pay.JSBridge;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * A web page in the app's web view, driven the way its script would drive it: Robolectric's WebView runs no
 * JavaScript, so the page's bridge messages go in through the app's own JavaScript interfaces and the replies are
 * read from the JavaScript the app evaluates.
 */
final class WebPage {
    /**
     * One counter numbers both the "js_cb_" and the "cb_" callback ids; it only ever grows, so
     * every id within a test run is unique and a reply can never be matched to an earlier call.
     */
    private static int uid;
    /** The main screen behind the page. */
    static Activity main;

    private WebPage() {
    }

    /** Logs in and taps the service tile 课表查询 on the service tab; its page loads (the bridge scripts go in). */
    static WebViewActivity open() {
        main = AppRun.logIn("2020001", "Edu123456");
        View[] tile = new View[1];
        // The tile's text appears only after the service tab has loaded, so this polls; the
        // one-element array lets the lambda hand the found view out.
        await("service tile", () -> (tile[0] = withText(main.getWindow().getDecorView(), "课表查询")) != null);
        View item = tile[0];
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        WebViewActivity web = follow(WebViewActivity.class);
        // Robolectric's web view never calls the client's page callbacks, so onPageStarted and
        // then onPageFinished are called here with the address the activity loaded, in the order a
        // real load would call them.
        String url = shadow(web).getLastLoadedUrl();
        shadow(web).getWebViewClient().onPageStarted(view(web), url, null);
        shadow(web).getWebViewClient().onPageFinished(view(web), url);
        return web;
    }

    static WVJBWebView view(Activity web) {
        return web.findViewById(R.id.webView);
    }

    static ShadowWebView shadow(Activity web) {
        return shadowOf(view(web));
    }

    /** The page calls a bridge handler (WebViewJavascriptBridge.callHandler with a callback); returns the callback id. */
    static String send(Activity web, String handler, String data) {
        // Each call gets a fresh id, and reply waits for an answer whose responseId equals that
        // id, e.g. "js_cb_3".
        String id = "js_cb_" + (++uid);
        try {
            JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", id)
                    .put("data", data == null ? null : new JSONObject(data));
            ((WVJBWebView) shadow(web).getJavascriptInterface(WVJBWebView.INTERFACE_NAME)).postMessage(message.toString());
        } catch (JSONException e) {
            // The message is built from literal keys and a caller's JSON, so a JSONException can
            // only come from malformed data; it fails the test.
            throw new AssertionError(e);
        }
        return id;
    }

    /** Waits for the app's answer to that call and returns it. */
    static JsonObject reply(Activity web, String id) {
        String[] js = new String[1];
        // Polls until the most recently evaluated script is the answer to this id, because the app
        // may have evaluated other scripts in the meantime.
        await("reply to " + id, () -> (js[0] = shadow(web).getLastEvaluatedJavascript()) != null
                && js[0].contains("\"responseId\":\"" + id + "\""));
        // Offset 23 is the length of "_handleMessageFromJava(", so for a script ending in
        // _handleMessageFromJava({"responseId":"js_cb_3","responseData":{...}}); the cut keeps
        // just the object between that prefix and the final ");".
        String json = js[0].substring(js[0].indexOf("_handleMessageFromJava(") + 23, js[0].lastIndexOf(");"));
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("responseData");
    }

    static JsonObject call(Activity web, String handler, String data) {
        return reply(web, send(web, handler, data));
    }

    /** The page calls axSdkPay.pay(platform, payJson, callback); returns what the callback gets, e.g. [false,"支付取消"]. */
    static String pay(Activity web, int platform, String payJson) {
        return payAnswer(web, startPay(web, platform, payJson));
    }

    static String startPay(Activity web, int platform, String payJson) {
        String id = "cb_" + (++uid);
        // For platform 3 and payJson "a=1" this builds [3,"a=1",{"__callback__":"cb_5"}];
        // JSONObject.quote makes the order text a JSON string, so quotes inside it stay escaped.
        String args = "[" + platform + "," + JSONObject.quote(payJson) + ",{\"__callback__\":\"" + id + "\"}]";
        ((JSBridge) shadow(web).getJavascriptInterface(JSBridge.INTERFACE_NAME)).call("axSdkPay", "pay", args);
        return id;
    }

    static String payAnswer(Activity web, String id) {
        String[] js = new String[1];
        await("pay callback", () -> (js[0] = shadow(web).getLastEvaluatedJavascript()) != null
                && js[0].contains("_callback(\"" + id + "\""));
        // For a script like x._callback("cb_5",[true,"ok"]); this keeps [true,"ok"]. It relies on
        // the first comma in the script coming right after the id.
        return js[0].substring(js[0].indexOf(',') + 1, js[0].lastIndexOf(");"));
    }

    static View withText(View view, String text) {
        // isShown also requires every ancestor to be visible and the view to be attached to a
        // window, which is stricter than UiFind.text's check of each view's own flag.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the screen that {@code from} started for a result, lets the user act on it, and hands its result back. */
    static Activity forResult(Activity from, java.util.function.Consumer<Activity> user) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Only the intent that was recorded is started; no real result delivery happens until
        // receiveResult below.
        Activity screen = AppRun.start(next.intent);
        user.accept(screen);
        // Idling lets the screen finish handling the user's action and set its result before the
        // code and intent are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The result goes back to the starter with the same intent that started the screen, so the
        // starter's onActivityResult sees the request it made.
        shadowOf(from).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Another app (or the system's picker) that {@code from} started for a result answers; returns what was started. */
    static Intent answer(Activity from, int resultCode, Intent data) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // No activity is started here; the result is handed straight to the starter, as if another
        // app had answered.
        shadowOf(from).receiveResult(next.intent, resultCode, data);
        return next.intent;
    }

    /** The picture picker (album) answers with one picked file. */
    static void pick(Activity from, File file) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // The picker's answer is a list under "select_result" holding a single absolute path.
        answer(from, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** A PNG picture holding a QR code of the text (what a phone's album would hold). */
    static File qrPicture(String text) {
        try {
            // A 240 by 240 matrix, drawn pixel for pixel: set modules are black (0) and the rest
            // white (0xFFFFFF).
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            File file = File.createTempFile("picture", ".png");
            ImageIO.write(img, "png", file);
            return file;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog of the dialog fragment the screen shows under this tag. */
    static Dialog dialog(androidx.fragment.app.FragmentActivity screen, String tag) {
        await("dialog " + tag, () -> {
            androidx.fragment.app.Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            return f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                    && ((androidx.fragment.app.DialogFragment) f).getDialog().isShowing();
        });
        // The fragment is looked up again after the wait because the lambda cannot hand it out; by
        // then it is known to be a DialogFragment whose dialog is showing.
        return ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static Dialog dialog() {
        // Waits for whichever dialog was shown last, whatever created it, and requires that it is
        // still showing.
        await("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
