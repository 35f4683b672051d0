package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.awaitToast;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.server;
import static com.edu.eduapp.WebPage.call;
import static com.edu.eduapp.WebPage.dialog;
import static com.edu.eduapp.WebPage.open;
import static com.edu.eduapp.WebPage.pay;
import static com.edu.eduapp.WebPage.reply;
import static com.edu.eduapp.WebPage.send;
import static com.edu.eduapp.WebPage.shadow;
import static com.edu.eduapp.WebPage.view;
import static com.edu.eduapp.WebPage.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.edu.eduapp.dialog.download.DownloadUtil;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.homepage.service.ScanQRActivity;
import com.edu.eduapp.function.other.RecordActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.sytalor.paysdk.platform.unionpay.UnionPayAssistActivity;
import com.google.gson.JsonObject;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The in-app web view opened from a service tile, its JavaScript bridge, and payments. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    static final String PAGE = "https://portal.campus.example/h5/bridge";

    @Before
    public void resetServer() {
        ImRun.newProcess();  // the previous test's IM connection ends; taken over, it would tell this test's app of a conflict
        server("/_test/reset", "{}");
    }

    @After
    public void unpaid() {
        UPPayAssistEx.setResultForTest("cancel");
        PayTask.setResultStatusForTest("6001");
    }

    static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    static String msg(JsonObject reply) {
        return reply.get("msg").getAsString();
    }

    static int status(JsonObject reply) {
        return reply.get("status").getAsInt();
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The tile opens its page with the service's name; the page may ask for the location, which the user
     * refuses or allows; the back button goes through the page history, then closes. */
    @Test
    public void openServicePage() {
        WebViewActivity web = open();
        assertEquals("课表查询", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals("https://portal.campus.example/app/timetable", shadow(web).getLastLoadedUrl());
        List<Boolean> allowed = new ArrayList<>();
        shadow(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(PAGE, (o, allow, retain) -> allowed.add(allow));
        assertTrue(allowed.isEmpty());
        dialog(web, "location").findViewById(R.id.dialog_left).performClick();
        shadow(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(PAGE, (o, allow, retain) -> allowed.add(allow));
        dialog(web, "location").findViewById(R.id.dialog_right).performClick();
        assertEquals(Arrays.asList(false, true), allowed);
        shadow(web).pushEntryToHistory("https://portal.campus.example/app/timetable");
        shadow(web).pushEntryToHistory("https://portal.campus.example/app/timetable/week");
        click(web, R.id.goBack);
        assertEquals(1, shadow(web).getGoBackInvocations());
        assertFalse(web.isFinishing());
        click(web, R.id.goBack);
        assertTrue(web.isFinishing());
    }

    /** Without a network a new page closes at once. */
    @Test
    public void offlinePageCloses() {
        WebViewActivity web = open();
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        call(web, "openNewWebView", "{\"url\":\"" + PAGE + "\",\"title\":\"网页工具\",\"hiddenNavigation\":false}");
        assertTrue(follow(WebViewActivity.class).isFinishing());
    }

    /** A download link asks first, then hands the file to the download manager with the page's cookie. */
    @Test
    public void downloadFromPage() {
        WebViewActivity web = open();
        grant("android.permission.WRITE_EXTERNAL_STORAGE");
        String url = System.getProperty("eduapp.server") + "/files/eduapp-latest.apk";
        android.webkit.CookieManager.getInstance().setCookie(url, "sid=abc");
        shadow(web).getDownloadListener().onDownloadStart(url, "", "attachment; filename=eduapp.apk", "application/octet-stream", 10);
        dialog(web, "down").findViewById(R.id.dialog_right).performClick();
        DownloadManager dm = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(DownloadUtil.downIdList.get(DownloadUtil.downIdList.size() - 1));
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertEquals("eduapp.apk", shadowOf(request).getTitle().toString());
        assertEquals("sid=abc", shadowOf(request).getRequestHeaders().get(0).second);
    }

    /** Without the storage permission nothing is downloaded. */
    @Test
    public void downloadNeedsStorage() {
        WebViewActivity web = open();
        shadow(web).getDownloadListener().onDownloadStart(PAGE + "/a.pdf", "", "", "application/pdf", 10);
        dialog(web, "down").findViewById(R.id.dialog_right).performClick();
        awaitToast("需要读写手机存储的权限！");
        assertEquals(0, shadowOf((DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /** A file input offers a menu; choosing a file hands the picked file to the page. */
    @Test
    public void chooseFileForForm() {
        WebViewActivity web = open();
        grant("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Uri[][] chosen = new Uri[1][];
        shadow(web).getWebChromeClient().onShowFileChooser(view(web), uris -> chosen[0] = uris, null);
        dialog(web, "selectFile").findViewById(R.id.menu_second).performClick();
        Uri file = Uri.parse("content://media/external/file/7");
        assertEquals(Intent.ACTION_GET_CONTENT, WebPage.answer(web, Activity.RESULT_OK, new Intent().setData(file)).getAction());
        assertEquals(file, chosen[0][0]);
    }

    /** A non-web link goes to the app that handles it and the page stays. */
    @Test
    public void nonWebLinkOpensOtherApp() {
        WebViewActivity web = open();
        assertTrue(shadow(web).getWebViewClient().shouldOverrideUrlLoading(view(web), "tel:10086"));
        Intent intent = started(web);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }

    /** The more menu collects the service on the server, opens the help page and goes back home. */
    @Test
    public void moreMenuCollectHelpHome() {
        WebViewActivity web = open();
        click(web, R.id.moreService);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.more_collect).performClick();
        awaitToast(app().getString(R.string.edu_collect_success));
        assertTrue(server("/_test/state?name=stores", null).contains("\"2020001\", \"s1\""));
        click(web, R.id.moreService);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.more_helper).performClick();
        assertEquals("https://help.example/mobile/", follow(WebViewActivity.class).getIntent().getStringExtra("url"));
        view(web).loadUrl(PAGE);
        click(web, R.id.moreService);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.more_home).performClick();
        assertEquals("https://portal.campus.example/app/timetable", shadow(web).getLastLoadedUrl());
    }

    /** A page that is no service can't be collected. */
    @Test
    public void pageWithoutServiceIsNotCollected() {
        WebViewActivity web = open();
        call(web, "openNewWebView", "{\"url\":\"" + PAGE + "\",\"title\":\"网页工具\",\"hiddenNavigation\":false}");
        WebViewActivity page = follow(WebViewActivity.class);
        click(page, R.id.moreService);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.more_collect).performClick();
        awaitToast(app().getString(R.string.edu_service_collect));
        assertEquals("[]", server("/_test/state?name=stores", null).replaceAll("\\s", ""));
    }

    /** Shaking the phone asks the page, which answers status 0: the phone vibrates. */
    @Test
    public void shakeTellsPage() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        WebViewActivity web = open();
        SensorManager sensors = (SensorManager) web.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30f, 0f, 9.8f}).setTimestamp(1).build());
        String js = shadow(web).getLastEvaluatedJavascript();
        assertTrue(js.contains("\"handlerName\":\"shakeOneShake\""));
        String id = js.replaceAll(".*\"callbackId\":\"([^\"]+)\".*", "$1");
        view(web).postMessage("{\"responseId\":\"" + id + "\",\"responseData\":{\"status\":0}}");
        assertEquals(200, shadowOf((Vibrator) web.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** Login and the safety check answer the fixed values. */
    @Test
    public void loginAndSafetyStubs() {
        WebViewActivity web = open();
        JsonObject login = call(web, "login", null);
        assertEquals("2223334445555", login.getAsJsonObject("result").get("session").getAsString());
        JsonObject check = call(web, "authCheckApp", null);
        assertEquals("安全", check.getAsJsonObject("result").get("checkMsg").getAsString());
    }

    /** The page shows the loading view and hides it again. */
    @Test
    public void showAndHideLoading() {
        WebViewActivity web = open();
        assertEquals(0, status(call(web, "showProgress", null)));
        await("loading", () -> web.getSupportFragmentManager().findFragmentByTag("WebViewActivity") != null);
        assertEquals(app().getString(R.string.hide_loading_success), msg(call(web, "hiddenProgress", null)));
        await("no loading", () -> web.getSupportFragmentManager().findFragmentByTag("WebViewActivity") == null);
    }

    /** The page's scan opens the scanner; a code picked from the album goes back to the page. */
    @Test
    public void scanForPage() {
        WebViewActivity web = open();
        grant("android.permission.WRITE_EXTERNAL_STORAGE");
        String id = send(web, "scanQRcode", null);
        ScanQRActivity scan = follow(ScanQRActivity.class);
        click(scan, R.id.right_btn);
        WebPage.pick(scan, WebPage.qrPicture("{\"code\":\"A-101\"}"));
        assertEquals("A-101", reply(web, id).getAsJsonObject("result").get("code").getAsString());
        assertTrue(scan.isFinishing());
    }

    /** NeedBackAction and scanQRdata do nothing and don't answer. */
    @Test
    public void noOpHandlers() {
        WebViewActivity web = open();
        String before = shadow(web).getLastEvaluatedJavascript();
        send(web, "needBackAction", null);
        send(web, "scanQRdata", null);
        assertEquals(before, shadow(web).getLastEvaluatedJavascript());
    }

    /** A single shake of the phone for a second. */
    @Test
    public void singleShake() {
        WebViewActivity web = open();
        assertEquals(0, status(call(web, "singleShake", null)));
        assertEquals(1000, shadowOf((Vibrator) web.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** The page sets the title. */
    @Test
    public void changeTitle() {
        WebViewActivity web = open();
        call(web, "modifyNavigationTitle", "{\"title\":\"成绩单\"}");
        assertEquals("成绩单", ((TextView) web.findViewById(R.id.title)).getText().toString());
    }

    /** Without a title the page is told it failed. */
    @Test
    public void changeTitleNeedsTitle() {
        WebViewActivity web = open();
        JsonObject r = call(web, "modifyNavigationTitle", "{}");
        assertEquals(4, status(r));
        assertEquals("课表查询", ((TextView) web.findViewById(R.id.title)).getText().toString());
    }

    /** The page hides and shows the title bar. */
    @Test
    public void hideAndShowTitleBar() {
        WebViewActivity web = open();
        call(web, "hiddenNavigation", null);
        assertEquals(View.GONE, web.findViewById(R.id.titleLayout).getVisibility());
        call(web, "showNavigation", null);
        assertEquals(View.VISIBLE, web.findViewById(R.id.titleLayout).getVisibility());
    }

    /** The page opens another page without a title bar. */
    @Test
    public void openNewPage() {
        WebViewActivity web = open();
        assertEquals(app().getString(R.string.open_page_success), msg(call(web, "openNewWebView",
                "{\"url\":\"" + PAGE + "\",\"title\":\"网页工具\",\"hiddenNavigation\":true}")));
        WebViewActivity page = follow(WebViewActivity.class);
        assertEquals(PAGE, shadow(page).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.titleLayout).getVisibility());
    }

    /** The page reloads itself, then closes. */
    @Test
    public void reloadAndClose() {
        WebViewActivity web = open();
        call(web, "webViewReset", null);
        assertEquals(1, shadow(web).getReloadInvocations());
        assertEquals(app().getString(R.string.finish_page_success), msg(call(web, "closeWebView", null)));
        assertTrue(web.isFinishing());
    }

    /** An alert shows the page's text; its button answers the page. */
    @Test
    public void alert() {
        WebViewActivity web = open();
        String id = send(web, "alert", "{\"message\":\"已提交\",\"title\":\"提示\",\"btnName\":\"知道了\"}");
        AlertDialog dialog = (AlertDialog) dialog();
        assertNotNull(withText(dialog.getWindow().getDecorView(), "已提交"));
        assertEquals("知道了", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app().getString(R.string.alert_success), msg(reply(web, id)));
    }

    /** A confirm shows each named button and 取消; the page learns which one was tapped. */
    @Test
    public void confirm() {
        WebViewActivity web = open();
        String data = "{\"message\":\"确认选课？\",\"title\":\"选课\",\"btnName\":[\"确认\",\"稍后\"]}";
        String id = send(web, "confirm", data);
        AlertDialog dialog = (AlertDialog) dialog();
        assertEquals("确认", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        JsonObject result = reply(web, id).getAsJsonObject("result");
        assertEquals(1, result.get("clickIndex").getAsInt());
        assertEquals("稍后", result.get("clickName").getAsString());
        id = send(web, "confirm", data);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, status(reply(web, id)));
    }

    /** As far as it runs here: the location needs the location permission; the fix itself comes from AMap's
     * location service on a device, which gives none here. */
    @Test
    public void locationNeedsPermission() {
        WebViewActivity web = open();
        JsonObject denied = call(web, "getGPS", null);
        assertEquals(4, status(denied));
        assertEquals(app().getString(R.string.no_location_permission), msg(denied));
    }

    /** The page reads the signed-in user in the old and the new format. */
    @Test
    public void userInfoForPage() {
        WebViewActivity web = open();
        assertEquals("张三", call(web, "getUserInfor", null).getAsJsonObject("result").get("XM").getAsString());
        assertEquals("2020001", call(web, "apiGetEDUUserInfo", null).getAsJsonObject("result").get("USER_ID").getAsString());
    }

    /** The page creates a group; the server holds it with me as owner. */
    @Test
    public void createGroup() {
        WebViewActivity web = open();
        JsonObject r = call(web, "createTribe", "{\"tribeName\":\"数据结构讨论\"}");
        assertEquals(0, status(r));
        String rooms = server("/_test/state?name=rooms", null);
        assertTrue(rooms.contains(r.getAsJsonObject("result").get("tribeId").getAsString()));
        assertTrue(rooms.contains("数据结构讨论"));
    }

    static String teacherRoom(String name) {
        try {
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("1001001".getBytes())));
            String login = server("/imApi/user/login?telephone=" + md5 + "&password=" + md5, null);
            String token = login.replaceAll(".*\"accessToken\": *\"([^\"]+)\".*", "$1");
            String room = server("/imApi/room/add?access_token=" + token + "&jid=r" + System.nanoTime()
                    + "&name=" + Uri.encode(name), null);
            return room.replaceAll(".*?\"id\": *\"([^\"]+)\".*", "$1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The page joins me to a teacher's group and opens its chat. */
    @Test
    public void joinGroup() {
        String roomId = teacherRoom("班会群");
        WebViewActivity web = open();
        assertEquals(0, status(call(web, "joinToTribe", "{\"tribeId\":\"" + roomId + "\"}")));
        assertTrue(server("/_test/state?name=rooms", null).replaceAll("\\s", "").contains("\"10002\":3"));
        assertEquals("班会群", follow(MucChatActivity.class).getIntent().getStringExtra("nickName"));
    }

    /** The page opens a group's chat; an unknown group is refused. */
    @Test
    public void openGroup() {
        String roomId = teacherRoom("教研群");
        WebViewActivity web = open();
        assertEquals(0, status(call(web, "openTribe", "{\"tribeId\":\"" + roomId + "\"}")));
        assertEquals("教研群", follow(MucChatActivity.class).getIntent().getStringExtra("nickName"));
        assertEquals(4, status(call(web, "openTribe", "{\"tribeId\":\"nope\"}")));
    }

    /** After the page's notice the service tab reloads my service tiles. */
    @Test
    public void noticeReloadsMyServices() {
        WebViewActivity web = open();
        server("/app/service/saveUserService/1", "{\"userId\":\"2020001\",\"serviceArray\":[{\"serviceId\":\"s4\",\"sortNum\":1}]}");
        assertEquals(0, status(call(web, "noticeBroad", null)));
        View screen = WebPage.main.getWindow().getDecorView();
        await("my tiles", () -> withText(screen, "校历") != null && withText(screen, "课表查询") == null);
    }

    /** The page opens a chat with a person, named as the server has them. */
    @Test
    public void openPersonChat() {
        WebViewActivity web = open();
        assertEquals("打开单聊成功", msg(call(web, "openPerson", "{\"userId\":\"10003\"}")));
        ChatActivity chat = follow(ChatActivity.class);
        assertNotNull(withText(chat.getWindow().getDecorView(), "李老师"));
    }

    /** No chat with oneself. */
    @Test
    public void noChatWithOneself() {
        WebViewActivity web = open();
        assertEquals("不能和自己聊天", msg(call(web, "openPerson", "{\"userId\":\"10002\"}")));
    }

    /** The page dials a number; without one it is told it failed. */
    @Test
    public void phoneCall() {
        WebViewActivity web = open();
        assertEquals(0, status(call(web, "makePhoneCall", "{\"tel\":\"10086\"}")));
        Intent dial = started(web);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertEquals(4, status(call(web, "makePhoneCall", "{\"tel\":\"\"}")));
    }

    /** The page saves a picture from the server to the phone's TFinfo folder. */
    @Test
    public void saveImage() {
        WebViewActivity web = open();
        String url = System.getProperty("eduapp.server") + "/files/banner_1.png";
        assertEquals(app().getString(R.string.save_picture_success), msg(call(web, "saveImage", "{\"imageUrl\":\"" + url + "\"}")));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "TFinfo").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    /** The page takes a screenshot. */
    @Test
    public void screenshot() {
        WebViewActivity web = open();
        assertEquals("截图成功", msg(call(web, "cutWebView", null)));
    }

    /** The page reads the phone's model and system version. */
    @Test
    public void phoneInfo() {
        WebViewActivity web = open();
        JsonObject result = call(web, "phoneInfo", null).getAsJsonObject("result");
        assertEquals(android.os.Build.MODEL, result.get("model").getAsString());
        assertEquals(2, result.get("phoneType").getAsInt());
        assertFalse(result.get("IMEI").getAsString().isEmpty());
    }

    /** The page asks for an update check; a newer version on the server is offered. */
    @Test
    public void updateCheckOffersNewVersion() {
        WebViewActivity web = open();
        server("/_test/config", "{\"update\":{\"versionCode\":99}}");
        send(web, "apiCheckAppUpdate", null);
        await("update offer", () -> withText(dialog(web, "tip").getWindow().getDecorView(), "1. 修复已知问题\n2. 优化使用体验") != null);
    }

    /** With the newest version the page's check only tells so. */
    @Test
    public void updateCheckWhenNewest() {
        WebViewActivity web = open();
        send(web, "apiCheckAppUpdate", null);
        await("newest", () -> (app().getString(R.string.edu_latest_version) + " v1.0").equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The page hides the bar and colours it, then shows it again. */
    @Test
    public void pageStylesTitleBar() {
        WebViewActivity web = open();
        send(web, "setWebNav", "{\"navIsScreen\":0,\"navBtnCol\":0,\"navBackCol\":\"#FF0000\",\"navIsShow\":1}");
        assertEquals(View.GONE, web.findViewById(R.id.titleLayout).getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) web.findViewById(R.id.background).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ImageView) web.findViewById(R.id.moreService)).getImageTintList().getDefaultColor());
        send(web, "setWebNav", "{\"navIsScreen\":0,\"navBtnCol\":1,\"navBackCol\":\"#FFFFFF\",\"navIsShow\":0}");
        assertEquals(View.VISIBLE, web.findViewById(R.id.titleLayout).getVisibility());
    }

    /** The page records audio; the recording's file and length go back to it. */
    @Test
    public void recordAudio() {
        WebViewActivity web = open();
        grant("android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS");
        String id = send(web, "apiGetRecording", "{\"duration\":60}");
        RecordActivity record = follow(RecordActivity.class);
        assertEquals(60, record.getIntent().getIntExtra("maxTime", 0));
        click(record, R.id.recordBtn);
        click(record, R.id.recordBtn);
        JsonObject result = reply(web, id).getAsJsonObject("result");
        assertTrue(result.get("url").getAsString().endsWith(".m4a"));
        assertEquals(0, result.get("date").getAsInt());
    }

    /** Without the microphone permission nothing is recorded. */
    @Test
    public void recordNeedsMicrophone() {
        WebViewActivity web = open();
        send(web, "apiGetRecording", "{}");
        awaitToast(app().getString(R.string.edu_permission_not_allowed));
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertFalse(RecordActivity.class.getName().equals(i.getComponent() == null ? "" : i.getComponent().getClassName()));
        }
    }

    /** The page adds an event with a reminder to the phone's calendar (the phone has one calendar). */
    @Test
    public void addCalendarEvent() {
        WebViewActivity web = open();
        grant("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        shadowOf(web.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                return 3;
            }

            @Override
            public void close() {
            }
        });
        assertEquals("添加日历提醒成功", msg(call(web, "apiAddSchedule", "{\"scheduleName\":\"期末考试\",\"startDate\":1700000000000,"
                + "\"endDate\":1700007200000,\"address\":\"教学楼A101\",\"remindDate\":1699998200000,\"describe\":\"带学生证\"}")));
        boolean found = false;
        for (ShadowContentResolver.InsertStatement s : shadowOf(web.getContentResolver()).getInsertStatements()) {
            found |= s.getUri().equals(CalendarContract.Events.CONTENT_URI) && "期末考试".equals(s.getContentValues().get("title"));
        }
        assertTrue(found);
    }

    /** Dates that are not 13-digit milliseconds are refused. */
    @Test
    public void calendarNeedsMilliseconds() {
        WebViewActivity web = open();
        grant("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        JsonObject r = call(web, "apiAddSchedule", "{\"scheduleName\":\"考试\",\"startDate\":1700000000,\"endDate\":1700007200,"
                + "\"address\":\"\",\"remindDate\":0,\"describe\":\"\"}");
        assertEquals(1, status(r));
        assertEquals("日期格式不是13位时间戳", msg(r));
    }

    /** The page has a picture from the album uploaded to its address and gets the server's answer. */
    @Test
    public void uploadPicture() {
        WebViewActivity web = open();
        grant("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        String url = System.getProperty("eduapp.server") + "/upload/picture";
        String id = send(web, "apiUploadingPicture", "{\"url\":\"" + url + "\",\"allowChoose\":true,\"type\":\"1\"}");
        WebPage.pick(web, WebPage.qrPicture("photo"));
        JsonObject r = reply(web, id);
        assertEquals(0, status(r));
        assertEquals(1000, r.getAsJsonObject("result").get("status").getAsInt());
    }

    /** Leaving the ID-card camera tells the page it was cancelled. */
    @Test
    public void idCardCameraCancelled() {
        WebViewActivity web = open();
        String id = send(web, "apiUploadingPicture", "{\"url\":\"" + PAGE + "\",\"allowChoose\":false,\"type\":\"2\"}");
        WebPage.forResult(web, camera -> withText(camera.getWindow().getDecorView(), "取消").performClick());
        JsonObject r = reply(web, id);
        assertEquals(-1, status(r));
        assertEquals("操作取消", msg(r));
    }

    /** The page opens an address in the phone's browser. */
    @Test
    public void openInBrowser() {
        WebViewActivity web = open();
        assertEquals(0, status(call(web, "apiOpenUrl", "{\"url\":\"" + PAGE + "\"}")));
        Intent intent = started(web);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(PAGE, intent.getDataString());
    }

    /** The page sets the screen to full brightness, to a value, and back. */
    @Test
    public void screenBrightness() {
        WebViewActivity web = open();
        call(web, "apiSetScreenBrightness", "{\"type\":1,\"brightnessValue\":0}");
        assertEquals(1f, web.getWindow().getAttributes().screenBrightness, 0.01f);
        call(web, "apiSetScreenBrightness", "{\"type\":3,\"brightnessValue\":40}");
        assertEquals(0.39f, web.getWindow().getAttributes().screenBrightness, 0.01f);
        call(web, "apiSetScreenBrightness", "{\"type\":2,\"brightnessValue\":0}");
        assertEquals(125 / 255f, web.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    /** UnionPay and AliPay; the stand-ins answer unpaid unless set. */
    @Test
    public void payFromPage() {
        WebViewActivity web = open();
        assertTrue(shadow(web).getLastEvaluatedJavascript().contains("axSdkPay"));
        assertEquals("[false,\"支付取消\"]", pay(web, 3, "app_id=2021&biz_content=%7B%7D"));
        PayTask.setResultStatusForTest("9000");
        assertEquals("[true,\"支付成功\"]", pay(web, 3, "app_id=2021&biz_content=%7B%7D"));
        UPPayAssistEx.setResultForTest("success");
        String id = WebPage.startPay(web, 1, "tn-2021");
        WebPage.forResult(follow(UnionPayAssistActivity.class), upPay -> { });
        assertEquals("[true,\"支付成功\"]", WebPage.payAnswer(web, id));
    }

    /** WeChat pay needs the WeChat app, which this phone lacks: the platform is unavailable. */
    @Test
    public void wechatPayUnavailable() {
        WebViewActivity web = open();
        String order = "{\"appid\":\"wx0000000000000000\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx201410272009395522657a690389285100\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\",\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}";
        assertEquals("[false,\"支付失败\"]", pay(web, 2, order));
        assertEquals("platform: WechatPay Unavailable", ShadowToast.getTextOfLatestToast());
    }

    /** An unreadable WeChat order is an error the page hears about. */
    @Test
    public void badWechatOrder() {
        WebViewActivity web = open();
        assertEquals("[false,\"支付错误，请稍后重试\"]", pay(web, 2, "not json"));
    }
}
