package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.awaitToast;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.launch;
import static com.edu.eduapp.AppRun.logIn;
import static com.edu.eduapp.AppRun.passwordScreen;
import static com.edu.eduapp.AppRun.server;
import static com.edu.eduapp.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.NumberPicker;

import com.edu.eduapp.function.LoginTipsActivity;
import com.edu.eduapp.function.homepage.FragmentAlumni;
import com.edu.eduapp.function.homepage.FragmentContact;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.function.login.FaceLoginActivity;
import com.edu.eduapp.function.login.LoginActivity;
import com.edu.eduapp.function.login.PWLoginActivity;
import com.edu.eduapp.function.login.TelLoginActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.CasBean;
import com.edu.eduapp.event.RefreshEvent;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The start, the log-in ways and the main screen, from the launcher against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    static final String ACCOUNT = "2020001";
    static final String PASSWORD = "Edu123456";

    @Before
    public void resetServer() {
        ImRun.newProcess();  // the previous test's IM connection ends; taken over, it would tell this test's app of a conflict
        server("/_test/reset", "{}");
    }

    /** Picks an entry of the login-way picker the way a user turns the wheel and confirms. */
    static void pick(int position) {
        await("picker", () -> MyTabTest.pickerDialog() != null);
        android.app.Dialog dialog = MyTabTest.pickerDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        findWheels(dialog.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(position);
        dialog.findViewById(R.id.select).performClick();
    }

    private static void findWheels(android.view.View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) findWheels(group.getChildAt(i), out);
        }
    }

    /** The start fetches the access configuration and, with nobody signed in, opens the log-in screen. */
    @Test
    public void startWithoutUserOpensLogin() {
        AppRun.show(launch());
        AppRun.show(follow(LoginActivity.class));
        CasBean cas = ConfigUtil.getData(app(), "cas_info", CasBean.class);
        assertNotNull(cas);
    }

    /** Account, then password, opens the main screen and stores the user, but not the password. */
    @Test
    public void logInWithPassword() {
        logIn(ACCOUNT, PASSWORD);
        assertEquals(ACCOUNT, UserSPUtil.getString(app(), "userId"));
        assertEquals(ACCOUNT, ConfigUtil.getString(app(), "loginAccount"));
        assertEquals("", ConfigUtil.getString(app(), "password"));
    }

    /** An empty field asks for the account; an unknown one shows the server's answer. */
    @Test
    public void unknownOrEmptyAccountIsRefused() {
        launch();
        LoginActivity login = follow(LoginActivity.class);
        click(login, R.id.accountLogin);
        awaitToast(app().getString(R.string.edu_please_input_account));
        type(login, R.id.editAccount, "9999999");
        click(login, R.id.accountLogin);
        awaitToast("账号不存在，请确认后重新输入");
    }

    /** An empty password is asked for, a wrong one is refused by the server and nobody is stored. */
    @Test
    public void wrongPasswordIsRefused() {
        PWLoginActivity pw = passwordScreen();
        click(pw, R.id.accountLogin);
        awaitToast(app().getString(R.string.edu_please_Input_password));
        type(pw, R.id.editPassword, "wrong");
        click(pw, R.id.accountLogin);
        awaitToast("账号或密码错误");
        assertTrue(UserSPUtil.notLogin(app()));
    }

    /** Once signed in, the next start skips the log-in screens. */
    @Test
    public void signedInStartSkipsLogin() {
        logIn(ACCOUNT, PASSWORD);
        launch();
        MainActivity main = follow(MainActivity.class);
        assertNotNull(main.getIntent().getExtras());
    }

    /** In guest mode: the configuration lets a guest in without log-in. */
    @Test
    public void guestModeSkipsLogin() {
        server("/_test/config", "{\"cas\":{\"isGuestMode\":1}}");
        launch();
        follow(MainActivity.class);
        assertTrue(UserSPUtil.notLogin(app()));
    }

    /** Switch to the SMS way, get a code from the server and log in with it. */
    @Test
    public void switchToSmsAndLogIn() {
        PWLoginActivity pw = passwordScreen();
        click(pw, R.id.otherSwitch);
        pick(1);
        TelLoginActivity tel = follow(TelLoginActivity.class);
        click(tel, R.id.sendCode);
        awaitToast(app().getString(R.string.edu_send_code_success));
        String code = server("/_test/sms?phone=13800000001", null).replaceAll(".*\"code\": *\"([0-9]+)\".*", "$1");
        type(tel, R.id.editCode, code);
        click(tel, R.id.accountLogin);
        follow(MainActivity.class);
        assertEquals(ACCOUNT, UserSPUtil.getString(app(), "userId"));
    }

    /** Face log-in stops at the face SDK, whose licence registration the server refuses. */
    @Test
    public void faceLoginIsRefusedWithoutSdkLicence() {
        launch();
        follow(LoginActivity.class);
        Intent intent = new Intent(app(), FaceLoginActivity.class).putExtra("account", ACCOUNT);
        FaceLoginActivity face = (FaceLoginActivity) AppRun.start(intent);
        click(face, R.id.startFace);
        awaitToast(app().getString(R.string.please_auth_sdk));
        assertTrue(UserSPUtil.notLogin(app()));
    }

    /** The forgotten-password link opens the page the server names. */
    @Test
    public void forgotPasswordOpensServerPage() {
        PWLoginActivity pw = passwordScreen();
        click(pw, R.id.doubt);
        WebViewActivity web = follow(WebViewActivity.class);
        assertEquals("https://basic.school.example/#/sForget", web.getIntent().getStringExtra("url"));
    }

    /** A guest opening the messages tab is asked to log in; confirming leads to the log-in screen. */
    @Test
    public void guestIsAskedToLogIn() {
        server("/_test/config", "{\"cas\":{\"isGuestMode\":1}}");
        launch();
        MainActivity main = follow(MainActivity.class);
        click(main, R.id.rb_message);
        LoginTipsActivity tips = follow(LoginTipsActivity.class);
        click(tips, R.id.define);
        follow(LoginActivity.class);
    }

    /** The chosen language sets the screens' locale and the language segment of the API paths. */
    @Test
    public void chosenLanguageIsApplied() {
        ConfigUtil.putInt(app(), "languageType", 2);
        launch();
        LoginActivity login = follow(LoginActivity.class);
        assertEquals("en", login.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(2, LanguageUtil.getLanguage(app()));
    }

    /** After log-in the start service downloads the new splash picture and records it. */
    @Test
    public void splashPictureIsUpdated() {
        logIn(ACCOUNT, PASSWORD);
        await("splash picture", () -> !ConfigUtil.getString(app(), "imgName").isEmpty());
    }

    /** The tab bar switches the pages. */
    @Test
    public void tabsSwitchPages() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        click(main, R.id.rb_mail_list);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_mail_list)) instanceof FragmentContact);
        click(main, R.id.rb_alumni);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_alumni)) instanceof FragmentAlumni);
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_mail_list)).isVisible());
    }

    public static class RefreshCatcher {
        final List<Integer> seen = new ArrayList<>();

        @Subscribe
        public void on(RefreshEvent event) {
            seen.add(event.getStatus());
        }
    }

    /** A double tap on the alumni tab asks the feed to go to the top. */
    @Test
    public void doubleTapAsksForTop() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        RefreshCatcher catcher = new RefreshCatcher();
        EventBus.getDefault().register(catcher);
        click(main, R.id.rb_alumni);
        click(main, R.id.rb_alumni);
        EventBus.getDefault().unregister(catcher);
        assertTrue(catcher.seen.contains(1));
    }

    /** The back key sends the app to the home screen instead of closing it. */
    @Test
    public void backKeyGoesHome() {
        MainActivity main = logIn(ACCOUNT, PASSWORD);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home;
        do {
            home = shadowOf(main).getNextStartedActivity();
        } while (home != null && !home.hasCategory(Intent.CATEGORY_HOME));
        assertNotNull(home);
        assertFalse(main.isFinishing());
    }
}
