/*
 * Robolectric tests that drive the service tab and the screens it leads to against a test server,
 * from log-in to the screen a tap starts. Each test logs in or launches through AppRun, reaches a
 * screen by tapping visible text or clicking a view id, takes the started activity with follow,
 * then checks its intent extras, the toasts, or the server's state read back through the test
 * endpoint. The static helpers build the shared paths: the tab view, the app hall, a scanner fed a
 * picture from a faked album pick, and the app's own QR card. Waiting is by polling with await;
 * settle moves the main looper's clock, while pause lets real time pass.
 */
package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.awaitToast;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.launch;
import static com.edu.eduapp.AppRun.logIn;
import static com.edu.eduapp.AppRun.server;
import static com.edu.eduapp.UiFind.tap;
import static com.edu.eduapp.UiFind.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.adapter.BannerAdapter;
import com.edu.eduapp.event.HotRefreshEvent;
import com.edu.eduapp.function.LoginTipsActivity;
import com.edu.eduapp.function.PushActivity;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.function.chat.tools.QrCodeActivity;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.function.homepage.personal.UserInfoActivity;
import com.edu.eduapp.function.homepage.service.AppHallActivity;
import com.edu.eduapp.function.homepage.service.EditAppHallActivity;
import com.edu.eduapp.function.homepage.service.ErrorUrlActivity;
import com.edu.eduapp.function.homepage.service.LookSubscribeActivity;
import com.edu.eduapp.function.homepage.service.NoticeActivity;
import com.edu.eduapp.function.homepage.service.QRGroupActivity;
import com.edu.eduapp.function.homepage.service.QRRule;
import com.edu.eduapp.function.homepage.service.ScanQRActivity;
import com.edu.eduapp.function.homepage.service.ScanResultActivity;
import com.edu.eduapp.function.homepage.service.SearchServiceActivity;
import com.edu.eduapp.function.chat.SeeMoreInfoActivity;
import com.edu.eduapp.function.homepage.service.WXSubscribeActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.OneStepHttpConstant;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import me.devilsen.czxing.code.BarcodeWriter;

/** The service tab, the app hall, notices, subscriptions and scanning, from the app's start.
 * A tall phone screen, so that the app hall's lists are laid out whole. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ServiceTest {
    /**
     * The account every test logs in with; its number also appears in the server-state strings
     * checked by editedTilesAreSaved and myCard.
     */
    static final String ACCOUNT = "2020001";
    static final String PASSWORD = "Edu123456";

    @Before
    public void resetServer() {
        ImRun.newProcess();  // the previous test's IM connection ends; taken over, it would tell this test's app of a conflict
        // Puts the server back to its starting data, which every expected title, service id and IM
        // id in these tests relies on.
        server("/_test/reset", "{}");
    }

    static View serviceTab(MainActivity main) {
        // The service fragment is found under the string form of its radio button's id. Until
        // MainActivity has added it under that tag, findFragmentByTag returns null and getView
        // throws a NullPointerException.
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_service)).getView();
    }

    static void awaitText(View root, String text) {
        // Polls until some view under root shows exactly this text, since most screen content
        // comes from the server after the view is built.
        await(text, () -> text(root, text) != null);
    }

    static View root(Activity activity) {
        // The decor view roots the whole window, so lookups also reach the toolbar's views, such
        // as its buttons.
        return activity.getWindow().getDecorView();
    }

    /** Runs the main looper for a moment of its own clock (a layout pass, delayed posts). */
    static void settle() {
        // Only the looper's own clock moves forward and the tasks that fall due run; no real time
        // passes, unlike pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The next activity started for something outside the app (another app, the browser). */
    static Intent awaitOutside(Predicate<Intent> which) {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        await("outside intent", () -> {
            Intent intent;
            // Each poll drains the shadow's queue of started activities. Intents that don't match
            // are consumed and lost, so any earlier activity that must be checked has to be
            // followed before this is called.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (which.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A user's pause between two taps: BaseActivity drops a second start of the same screen within 500 ms. */
    static void pause() {
        try {
            // Real time is slept, and 600 ms clears the 500 ms window with a margin.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than letting it go on before the pause is over.
            throw new AssertionError(e);
        }
    }

    static String state(String name) {
        // The name goes into the query string as it is, with no encoding; the names used here are
        // plain ASCII.
        return server("/_test/state?name=" + name, null);
    }

    /** The app hall, reached from the last of my tiles on the service tab. */
    static AppHallActivity appHall(MainActivity main) {
        View tab = serviceTab(main);
        // The add-more tile is the last of my tiles and only appears once they have loaded, so it
        // is waited for before the tap.
        awaitText(tab, app().getString(R.string.edu_add_more));
        tap(tab, app().getString(R.string.edu_add_more));
        AppHallActivity hall = follow(AppHallActivity.class);
        // A category title of the hall marks that its lists have loaded, so callers can tap
        // services right away.
        awaitText(root(hall), "校外服务");
        return hall;
    }

    /** The banner shows the server's pictures; a tap opens the banner's page. */
    @Test
    public void bannerShowsServerPictures() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        View banner = serviceTab(main).findViewById(R.id.bannerView);
        // The banner view is a RecyclerView, and its adapter holds the server's banner data.
        BannerAdapter adapter = (BannerAdapter) ((androidx.recyclerview.widget.RecyclerView) banner).getAdapter();
        // Checks the adapter's data itself, two banners with this title first, before looking for
        // the text on screen.
        await("banners", () -> adapter.getData().size() == 2 && "欢迎新同学".equals(adapter.getData().get(0).getTitle()));
        awaitText(banner, "欢迎新同学");
        tap(banner, "欢迎新同学");
        WebViewActivity web = follow(WebViewActivity.class);
        assertEquals("https://portal.campus.example/news/1", web.getIntent().getStringExtra("url"));
    }

    /** A long press on a banner offers to save the picture, which lands in the app's folder on the storage. */
    @Test
    public void bannerPictureIsSaved() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        View banner = serviceTab(main).findViewById(R.id.bannerView);
        awaitText(banner, "欢迎新同学");
        View row = text(banner, "欢迎新同学");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        await("menu", () -> main.getSupportFragmentManager().findFragmentByTag("BannerDownDialog") != null);
        // The menu is a DialogFragment shown under this tag. Its dialog has its own window, so the
        // tap searches that window's decor view, not the activity's.
        View menu = ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("BannerDownDialog")).getDialog().getWindow().getDecorView();
        tap(menu, "保存图片");
        // String.valueOf turns a null, meaning no toast yet, into "null", so startsWith never
        // throws while the download is still running.
        await("download", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片下载成功！"));
        // The toast is the prefix, a space, then the path; cutting off the prefix and the space
        // leaves the path, so "图片下载成功！ /x/EduApp/a.png" gives "/x/EduApp/a.png".
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片下载成功！ ".length()));
        assertTrue(saved.length() > 0);
        // The file's folder must be named after the app_name string.
        assertEquals(app().getString(R.string.app_name), saved.getParentFile().getName());
    }

    /** The notices flip on the tab, unread ones pop up once, and a tap opens the list of all notices. */
    @Test
    public void noticesShowAndOpenTheList() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        View tab = serviceTab(main);
        awaitText(tab, "【教务处】图书馆寒假开放安排");
        // The unread notices open PushActivity on their own once the notices load. It is taken
        // here, before the tap, so the next follow finds NoticeActivity.
        PushActivity pushed = follow(PushActivity.class);
        // Both unread notices are passed in one serializable list extra.
        assertEquals(2, ((List<?>) pushed.getIntent().getSerializableExtra("NoticeBeanList")).size());
        tap(tab, "【教务处】图书馆寒假开放安排");
        NoticeActivity notices = follow(NoticeActivity.class);
        awaitText(root(notices), "【教务处】关于期末考试安排的通知");
        assertNotNull(text(root(notices), "寒假期间图书馆开放时间调整。"));
    }

    /** My tiles come from the server, each icon and name whole in the grid; a tile opens its service, the last one
     * the app hall with my tiles and every category. */
    @Test
    public void myTilesLeadToTheAppHall() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        View tab = serviceTab(main);
        awaitText(tab, "校园卡");
        // A layout pass has to run before the grid's children and their visible rectangles can be
        // measured.
        settle();
        RecyclerView grid = tab.findViewById(R.id.myUseService);
        // The server's data gives this user exactly four tiles, the add-more tile included.
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            for (int part : new int[]{R.id.servcieIcon, R.id.servcieName}) {
                View view = grid.getChildAt(i).findViewById(part);
                Rect shown = new Rect();
                // getGlobalVisibleRect is false for a view that is wholly hidden, and a visible
                // height equal to the full height means nothing was cut off at the top or bottom.
                // The tall screen in the class's Config keeps the grid within the screen.
                assertTrue(view.getGlobalVisibleRect(shown) && view.getHeight() > 0 && shown.height() == view.getHeight());
            }
        }
        tap(grid, "校园卡");
        // s3 is the campus card's service id; the tile passes it on as an extra.
        assertEquals("s3", follow(WebViewActivity.class).getIntent().getStringExtra("serviceId"));
        AppHallActivity hall = appHall(main);
        for (String shown : new String[]{"教学服务", "生活服务", "成绩查询", "学校官网", "移动图书馆"}) {
            assertNotNull(shown, text(root(hall), shown));
        }
    }

    /** The third-party strip shows the server's services; a tap checks the service and opens its page. */
    @Test
    public void thirdPartyServiceOpens() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        View tab = serviceTab(main);
        awaitText(tab, "学校官网");
        tap(tab, "学校官网");
        WebViewActivity web = follow(WebViewActivity.class);
        assertEquals("https://portal.campus.example/", web.getIntent().getStringExtra("url"));
        assertEquals("s5", web.getIntent().getStringExtra("serviceId"));
    }

    /** Adding and removing tiles in the editor is saved on the server and shown on the tab. */
    @Test
    public void editedTilesAreSaved() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        AppHallActivity hall = appHall(main);
        // In the hall the toolbar's right button opens the tile editor.
        click(hall, R.id.right_btn);
        EditAppHallActivity edit = follow(EditAppHallActivity.class);
        awaitText(root(edit), "成绩查询");
        // Each tap toggles a service: the score service is added and the timetable service
        // removed. settle lets each change apply before the next tap.
        tap(root(edit), "成绩查询");
        settle();
        tap(root(edit), "课表查询");
        settle();
        click(edit, R.id.right_btn);
        // The saved list keeps the user's remaining tiles in order and adds the new one at the
        // end; the match depends on the exact spacing of the server's JSON.
        await("saved", () -> state("user_services").contains("\"2020001\": [\"s3\", \"s4\", \"s2\"]"));
        View tab = serviceTab(main);
        // The tab shows the new tiles without any manual reload.
        await("tab tiles", () -> text(tab, "成绩查询") != null && text(tab, "课表查询") == null);
    }

    /** A plain service opens its address; a combStr service gets the log-in's combStr appended. */
    @Test
    public void servicesOpenByAccessWay() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        AppHallActivity hall = appHall(main);
        tap(root(hall), "课表查询");
        assertEquals("https://portal.campus.example/app/timetable",
                follow(WebViewActivity.class).getIntent().getStringExtra("url"));
        // Both taps start WebViewActivity, and without the pause the second start would fall
        // inside the 500 ms window and be dropped.
        pause();
        tap(root(hall), "成绩查询");
        // The combStr stored at log-in must be non-empty, or the appended query would prove
        // nothing.
        String combStr = UserSPUtil.getString(app(), "combStr");
        assertTrue(combStr.length() > 0);
        assertEquals("https://portal.campus.example/app/score?combStr=" + combStr,
                follow(WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    /** The CAS ticket is refused (no SDK licence), so the error page offers to go on to the address. */
    @Test
    public void casServiceFallsBackToErrorPage() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        AppHallActivity hall = appHall(main);
        tap(root(hall), "校园邮箱");
        ErrorUrlActivity error = follow(ErrorUrlActivity.class);
        TextView prompt = error.findViewById(R.id.textPrompt);
        CharSequence shown = prompt.getText();
        // Takes the first ClickableSpan in the prompt, which assumes the prompt's text was set as
        // Spanned; the span's onClick is then called directly instead of tapping the text.
        ClickableSpan link = ((android.text.Spanned) shown).getSpans(0, shown.length(), ClickableSpan.class)[0];
        link.onClick(prompt);
        WebViewActivity web = follow(WebViewActivity.class);
        assertEquals("https://campus01.example/mail/inbox", web.getIntent().getStringExtra("url"));
        // The error page finishes once it has sent the user on to the address.
        assertTrue(error.isFinishing());
    }

    /** A mini-program needs WeChat; a missing app is fetched from its address; Weibo opens by deep link. */
    @Test
    public void servicesInOtherApps() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        AppHallActivity hall = appHall(main);
        tap(root(hall), "校园小程序");
        // The mini-program's app is not installed in the test's package manager, so only the
        // unavailable toast appears.
        awaitToast(app().getString(R.string.edu_home_wx_unavailable));
        tap(root(hall), "移动图书馆");
        // The missing app is fetched by an ACTION_VIEW intent for its download address.
        Intent get = awaitOutside(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("https://portal.campus.example/app/library.apk", get.getDataString());
        android.content.pm.PackageInfo weibo = new android.content.pm.PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Installing the package in the shadow package manager makes the app see it as present, so
        // the deep-link branch is taken.
        shadowOf(app().getPackageManager()).installPackage(weibo);
        tap(root(hall), "学校微博");
        // The download intent was consumed above, so this picks up only the deep link.
        Intent link = awaitOutside(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("sinaweibo://userinfo?uid=5000000001", link.getDataString());
    }

    /** The official-account tile shows its QR picture and tips; saving puts the picture in the app's folder. */
    @Test
    public void officialAccountPictureIsSaved() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        AppHallActivity hall = appHall(main);
        tap(root(hall), "学校公众号");
        WXSubscribeActivity wx = follow(WXSubscribeActivity.class);
        assertEquals("微信扫一扫，关注学校公众号", ((TextView) wx.findViewById(R.id.top_tips)).getText().toString());
        // Both storage permissions are granted through the shadow app before the save click.
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        click(wx, R.id.savePicture);
        // The file goes into a folder named after app_name on external storage, named after the
        // service followed by "-公众号.png".
        File saved = new File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_name) + "/学校公众号-公众号.png");
        awaitToast("图片保存成功！ " + saved.getAbsolutePath());
        assertTrue(saved.length() > 0);
    }

    /** Searching by name lists matching services, which open like tiles; no match shows the empty hint. */
    @Test
    public void searchFindsServices() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        click(main, R.id.searchService);
        SearchServiceActivity search = follow(SearchServiceActivity.class);
        // SearchEditText wraps an inner EditText, and setting that field's text is what drives the
        // search.
        TextView field = ((com.edu.eduapp.base.custom.SearchEditText) search.findViewById(R.id.searchText)).getEditText();
        field.setText("不存在的服务");
        // A name that matches nothing is tried first, so the test also checks that a later match
        // hides the empty hint again.
        await("empty hint", () -> search.findViewById(R.id.ll_empty_data).getVisibility() == View.VISIBLE);
        field.setText("查询");
        awaitText(root(search), "成绩查询");
        assertNotNull(text(root(search), "课表查询"));
        assertEquals(View.GONE, search.findViewById(R.id.ll_empty_data).getVisibility());
        tap(root(search), "课表查询");
        assertEquals("https://portal.campus.example/app/timetable",
                follow(WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    // ------------------------------------------------------------------ scanning

    /** A picture file of a code, as a screenshot in the album would be. */
    static String picture(Bitmap code) {
        // nanoTime keeps the names apart when one test writes several pictures, as
        // foreignCodesOpenOrShow does.
        File file = new File(app().getCacheDir(), "album-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the code's pixels reach the file unchanged; the quality value is
            // ignored for PNG.
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getPath();
    }

    /** Opens the scanner from the service tab and picks the picture from the album. */
    static ScanQRActivity scanFromAlbum(MainActivity main, String path) {
        // Goes back to the service tab first, since myCard leaves the my tab showing.
        click(main, R.id.rb_service);
        click(main, R.id.QRCode);
        ScanQRActivity scan = follow(ScanQRActivity.class);
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        click(scan, R.id.right_btn);
        // The album picker was started for a result. Its intent is taken from the shadow and
        // answered with RESULT_OK and a one-path list under "select_result".
        Intent picker = shadowOf(scan).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(path);
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        return scan;
    }

    /** My QR card as the app draws it (my info → QR code). */
    static Bitmap myCard(MainActivity main) {
        click(main, R.id.rb_my);
        click(main, R.id.userInfo);
        UserInfoActivity info = follow(UserInfoActivity.class);
        click(info, R.id.QR_code);
        QrCodeActivity card = follow(QrCodeActivity.class);
        ImageView code = card.findViewById(R.id.iv_qr_code);
        await("QR code", () -> code.getDrawable() instanceof BitmapDrawable);
        // Waits until the server has recorded the card for this account as well, so a later scan
        // can be checked against that record.
        await("saved QR time", () -> state("qrcodes").contains("2020001"));
        return ((BitmapDrawable) code.getDrawable()).getBitmap();
    }

    /** The album picture of the QR card the app made is read, checked with the server and opens the user's card. */
    @Test
    public void scannedCardOpensUser() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        String path = picture(myCard(main));
        scanFromAlbum(main, path);
        BasicInfoActivity user = follow(BasicInfoActivity.class);
        // The scanned card resolves to the user with IM id 10002, which is passed to the info
        // screen.
        assertEquals("10002", user.getIntent().getStringExtra("otherImId"));
    }

    /** A card the server holds no record of (made before the server restarted) is refused as expired. */
    @Test
    public void unknownCardIsRefused() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        String path = picture(myCard(main));
        // The reset after the card is drawn wipes the server's record of it, so the same picture
        // now counts as unknown.
        server("/_test/reset", "{}");
        ScanQRActivity scan = scanFromAlbum(main, path);
        awaitToast(app().getString(R.string.edu_QR_code_expired));
        // The expired case closes the scanner.
        assertTrue(scan.isFinishing());
    }

    /** Entry: a group code (the app's encoding) opens the group invitation with its rule. */
    @Test
    public void groupCodeOpensInvitation() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        // The rule is encoded with the app's own oneStepEncode, which is what marks the code as
        // the app's rather than foreign text.
        String rule = OneStepHttpConstant.oneStepEncode("{\"urlType\":\"GROUP\",\"groupId\":\"room-1\",\"groupName\":\"计算机2001班群\"}");
        // Draws the encoded rule as a 300-pixel black code and hands it to the scanner as an album
        // picture.
        scanFromAlbum(main, picture(new BarcodeWriter().write(rule, 300, Color.BLACK)));
        QRGroupActivity group = follow(QRGroupActivity.class);
        // The decoded rule reaches the invitation screen as a serializable QRRule carrying the
        // group id.
        assertEquals("room-1", ((QRRule) group.getIntent().getSerializableExtra("rule")).getGroupId());
    }

    /** Codes from elsewhere: an address opens in the web view, other text is shown as it is. */
    @Test
    public void foreignCodesOpenOrShow() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        scanFromAlbum(main, picture(new BarcodeWriter().write("https://portal.campus.example/news/1", 300, Color.BLACK)));
        assertEquals("https://portal.campus.example/news/1", follow(WebViewActivity.class).getIntent().getStringExtra("url"));
        // The second scan starts ScanQRActivity again, so a real pause is needed past the 500 ms
        // window.
        pause();
        scanFromAlbum(main, picture(new BarcodeWriter().write("图书馆三楼 302", 300, Color.BLACK)));
        ScanResultActivity result = follow(ScanResultActivity.class);
        assertEquals("图书馆三楼 302", ((TextView) result.findViewById(R.id.content)).getText().toString());
    }

    /** A picture without a code is reported. */
    @Test
    public void pictureWithoutCodeIsReported() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is transparent; filling it with white gives a plain picture with
        // no code in it.
        blank.eraseColor(Color.WHITE);
        ScanQRActivity scan = scanFromAlbum(main, picture(blank));
        awaitToast(app().getString(R.string.edu_scan_failed));
        // Unlike the expired card, a failed read leaves the scanner open.
        assertFalse(scan.isFinishing());
    }

    // ------------------------------------------------------------------ hot news and subscriptions

    /** The hot list shows the accounts' articles; one with an address opens in the web view. */
    @Test
    public void hotNewsOpens() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        View tab = serviceTab(main);
        awaitText(tab, "关于期末考试安排的通知");
        tap(tab, "关于期末考试安排的通知");
        // An article that has an address opens it in the web view.
        assertEquals("https://portal.campus.example/notice/2", follow(WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    /** An article without an address opens as text; its source shows the account, which can be followed and entered. */
    @Test
    public void articleLeadsToAccountToFollow() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        View tab = serviceTab(main);
        awaitText(tab, "我校举行新生开学典礼");
        tap(tab, "我校举行新生开学典礼");
        SeeMoreInfoActivity article = follow(SeeMoreInfoActivity.class);
        // An article without an address shows its text on the info screen instead.
        assertEquals("9月1日上午，我校隆重举行新生开学典礼。", ((TextView) article.findViewById(R.id.infoContent)).getText().toString());
        click(article, R.id.subscribeName);
        LookSubscribeActivity account = follow(LookSubscribeActivity.class);
        awaitText(root(account), "学校官方新闻发布");
        tap(root(account), app().getString(R.string.edu_attention_sub));
        awaitToast(app().getString(R.string.add_attention_success));
        // Following adds the account 10100 to this user's friends, after the existing 10002.
        assertTrue(state("friends").contains("[\"10002\", \"10100\"]"));
        // Once followed, the account's button changes to the join label, which opens the chat.
        awaitText(root(account), app().getString(R.string.edu_join_subscribe));
        tap(root(account), app().getString(R.string.edu_join_subscribe));
        follow(ChatActivity.class);
    }

    public static class HotCatcher {
        int seen;

        @Subscribe
        public void on(HotRefreshEvent event) {
            seen++;
        }
    }

    /** Pulling the page down reloads every block from the server and asks the hot lists to reload. */
    @Test
    public void pullToRefreshReloads() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        View tab = serviceTab(main);
        awaitText(tab, "校园卡");
        awaitText(tab, "学校官网");  // the first load's last block: its end no longer cuts the pull short
        // Changes this user's saved tiles on the server to s2 alone, so the reload shows up as the
        // score tile replacing the campus card.
        server("/app/service/saveUserService/1", "{\"userId\":\"2020001\",\"serviceArray\":[{\"serviceId\":\"s2\",\"sortNum\":\"1\"}]}");
        HotCatcher catcher = new HotCatcher();
        // Registered before the refresh starts, so the hot-refresh event can't be posted before
        // anyone listens.
        EventBus.getDefault().register(catcher);
        // autoRefresh must return true, meaning the pull really started.
        assertTrue(AlumniRun.atRest(tab).autoRefresh());
        // A second of looper time runs the refresh's animation and delayed posts before the
        // results are waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await("hot reload", () -> catcher.seen > 0);
        await("reload", () -> text(tab, "成绩查询") != null && text(tab, "校园卡") == null);
        EventBus.getDefault().unregister(catcher);
    }

    // ------------------------------------------------------------------ rules

    /** For a guest: a service for members only (5002) and editing the tiles both ask the guest to log in. */
    @Test
    public void guestIsAskedToLogIn() {
        // Guest mode is switched on before launch, so the app starts on MainActivity without
        // logging in.
        server("/_test/config", "{\"cas\":{\"isGuestMode\":1}}");
        launch();
        MainActivity main = follow(MainActivity.class);
        AppHallActivity hall = appHall(main);
        tap(root(hall), "课表查询");
        follow(LoginTipsActivity.class);
        // LoginTipsActivity is started a second time next, so a real pause is needed past the 500
        // ms window.
        pause();
        click(hall, R.id.right_btn);
        follow(LoginTipsActivity.class);
        // Nothing else was started, so the editor never opened behind the log-in tips.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
