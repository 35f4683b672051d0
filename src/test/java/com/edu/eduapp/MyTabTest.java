/*
 * Robolectric tests that log in and drive the My tab and the screens behind it: profile, personal
 * information, cars, invoices, account, push, face and fingerprint, and the remaining rows. Each
 * test checks on-screen text, toasts, started intents and the server's recorded state read back
 * through server(). The @Before method starts a fresh IM process and then resets the server, so no
 * test sees data written by an earlier one. Helpers build the route step by step: myTab logs in
 * and switches tabs, userInfo and cars go deeper, and started, confirm and pick act on queued
 * intents, dialog fragments and picker dialogs. Biometric tests set up the shadows (camera,
 * permissions, fingerprint manager) and the SDK's stored bind status before opening the face or
 * fingerprint screen.
 */
package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.awaitToast;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.logIn;
import static com.edu.eduapp.AppRun.server;
import static com.edu.eduapp.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.ielse.view.SwitchView;

import com.edu.eduapp.function.homepage.FragmentMy;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.function.homepage.alumni.MpListActivity;
import com.edu.eduapp.function.homepage.alumni.UserCenterActivity;
import com.edu.eduapp.function.homepage.personal.AboutAppActivity;
import com.edu.eduapp.function.homepage.personal.AccountActivity;
import com.edu.eduapp.function.homepage.personal.AddCarActivity;
import com.edu.eduapp.function.homepage.personal.AppPolicyActivity;
import com.edu.eduapp.function.homepage.personal.BiometricsActivity;
import com.edu.eduapp.function.homepage.personal.ChangePhoneActivity;
import com.edu.eduapp.function.homepage.personal.ChangeSpareActivity;
import com.edu.eduapp.function.homepage.personal.ContactActivity;
import com.edu.eduapp.function.homepage.personal.InvoiceActivity;
import com.edu.eduapp.function.homepage.personal.MyCarActivity;
import com.edu.eduapp.function.homepage.personal.OpenFaceActivity;
import com.edu.eduapp.function.homepage.personal.OpenFingerprintActivity;
import com.edu.eduapp.function.homepage.personal.ProveActivity;
import com.edu.eduapp.function.homepage.personal.PushSettingActivity;
import com.edu.eduapp.function.homepage.personal.UserInfoActivity;
import com.edu.eduapp.function.homepage.personal.account.PasswordActivity;
import com.edu.eduapp.function.login.LoginActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.utils.picture.PictureSelectUtil;
import com.edu.eduapp.utils.share_data.CASSPUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.photopicker.intent.PhotoPickerIntent;

import net.belterio.facefingerprint.Utils.SPUtils;
import net.belterio.facefingerprint.face.FaceActivity;
import net.belterio.facefingerprint.hrface.CasSDK;
import net.belterio.facefingerprint.httpnetwork.CasNetHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The My tab, personal settings, face and fingerprint, from the log-in against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * Seeded accounts with different data: the TEACHER account starts with one car and manages one
     * public account, while the STUDENT account has no car, as carIsAdded and alumniPagesOpen rely
     * on.
     */
    static final String STUDENT = "2020001";
    static final String TEACHER = "1001001";
    static final String PASSWORD = "Edu123456";
    /**
     * Toast text expected whenever the face SDK refuses an operation because it has no licence;
     * the face and fingerprint tests all wait for it.
     */
    static final String SDK_REFUSED = "请先完成SDK授权";

    @Before
    public void resetServer() {
        ImRun.newProcess();  // the previous test's IM connection ends; taken over, it would tell this test's app of a conflict
        // A non-null body is passed here, while the state, SMS and file reads below pass null.
        server("/_test/reset", "{}");
    }

    // ---------------------------------------------------------------- helpers

    static String state(String name) {
        // The tests search the returned text by substring, so assertions such as
        // "\"isOpenMessage\": 0" depend on the server's exact formatting, including the space
        // after the colon.
        return server("/_test/state?name=" + name, null);
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the activity's layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Unlike AppRun.click, which takes an activity, this works on any root view, so it is used for
     * fragment views, dialog views and list rows.
     */
    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as fragment transactions and
        // handler callbacks, before the next step looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in and opens the My tab. */
    static FragmentMy myTab(String account) {
        MainActivity main = logIn(account, PASSWORD);
        click(main, R.id.rb_my);
        // The tab fragment is looked up by a tag equal to the radio button id as a string; if none
        // is found the cast yields null and callers fail on requireView.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_my));
        return (FragmentMy) fragment;
    }

    static UserInfoActivity userInfo(String account) {
        tap(myTab(account).requireView(), R.id.userInfo);
        UserInfoActivity info = follow(UserInfoActivity.class);
        // A non-empty gender field shows that the server's personal data has arrived; the
        // assertions that follow compare against server values and would see empty fields if they
        // ran earlier.
        await("personal information", () -> !text(info, R.id.gender).isEmpty());
        return info;
    }

    /** Presses the right (confirm) button of the dialog fragment shown under this tag. */
    static void confirm(FragmentManager manager, String tag) {
        // Both checks are needed because the fragment can be added before its view exists, and
        // requireView on the next line would throw in that window.
        await("dialog " + tag, () -> manager.findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) manager.findFragmentByTag(tag)).getView() != null);
        tap(((DialogFragment) manager.findFragmentByTag(tag)).requireView(), R.id.dialog_right);
    }

    /** Waits until a screen asks for an activity of this class and returns the intent, without starting it. */
    static Intent started(Class<?> cls) {
        // A one-element array, because the lambda may only capture effectively final locals but
        // has to hand the intent back.
        Intent[] found = new Intent[1];
        await("start of " + cls.getSimpleName(), () -> {
            Intent intent;
            // Drains the queue of started activities in order; intents for other classes are taken
            // off and dropped. For example, if A then B were started and B is asked for, A can no
            // longer be found by a later call.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                // Implicit intents have no component, so the null check keeps them from throwing.
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Turns the wheels of the picker dialog to these positions and confirms. */
    static void pick(int... positions) {
        await("picker", () -> pickerDialog() != null);
        Dialog dialog = pickerDialog();
        int i = 0;
        // allViews lists views depth-first in layout order, so positions[0] goes to the first
        // NumberPicker, and so on. Extra positions are ignored and wheels without a position keep
        // their value: pick(0, 1, 0) sets three wheels, pick(4) only the first.
        for (View view : allViews(dialog.getWindow().getDecorView())) {
            // setValue takes a picker value, so a position matches an item index only when the
            // picker's minimum value is 0.
            if (view instanceof NumberPicker && i < positions.length) ((NumberPicker) view).setValue(positions[i++]);
        }
        // R.id.select is both the confirm button and the mark pickerDialog uses to recognise a
        // picker.
        tap(dialog.getWindow().getDecorView(), R.id.select);
    }

    /** The picker dialog showing now (other dialogs, such as the update offer, may open after it). */
    static Dialog pickerDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the most recently shown dialog back, so the newest picker still showing wins
        // even when a different dialog opened on top of it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.getWindow().getDecorView().findViewById(R.id.select) != null) return dialog;
        }
        return null;
    }

    /**
     * Preorder walk that includes the root itself; each ViewGroup's children follow it before its
     * next sibling.
     */
    static ArrayList<View> allViews(View view) {
        ArrayList<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(allViews(group.getChildAt(i)));
        }
        return out;
    }

    static RecyclerView list(Activity activity, int id) {
        RecyclerView view = activity.findViewById(id);
        // Measure specs of 0 mean UNSPECIFIED with size 0. Laying out at a fixed 1080×1920 makes
        // the RecyclerView create its rows, without which getChildCount stays 0 under Robolectric.
        view.measure(0, 0);
        view.layout(0, 0, 1080, 1920);
        // Callers call this again inside await conditions so the same view is laid out afresh
        // after the adapter changes.
        return view;
    }

    /** The face/fingerprint bind status the SDK keeps after a log-in through it on a licensed device (1000 = bound). */
    static void markBoundInSdk(String key) {
        // Writes the bind status into the SDK's own preferences through CasSDK.context, so it
        // needs that context set, which the log-in done before each call provides; used with the
        // keys "faceStatus" and "fingerprintStatus".
        SPUtils.put(CasSDK.context, key, 1000);
    }

    // ---------------------------------------------------------------- profile

    /** The card shows name, student number, class and status from the log-in. */
    @Test
    public void profileCardShowsMe() {
        // All four values come from the server's log-in data for the STUDENT account.
        View my = myTab(STUDENT).requireView();
        assertEquals("张三", ((TextView) my.findViewById(R.id.userName)).getText().toString());
        assertEquals("k1001", ((TextView) my.findViewById(R.id.account)).getText().toString());
        assertEquals("计算机2001班", ((TextView) my.findViewById(R.id.orgName)).getText().toString());
        assertEquals("在读", ((TextView) my.findViewById(R.id.userStatus)).getText().toString());
    }

    /** The personal information screen shows what the server holds. */
    @Test
    public void personalInformationIsShown() {
        UserInfoActivity info = userInfo(STUDENT);
        assertEquals(app().getString(R.string.edu_boy), text(info, R.id.gender));
        assertEquals("13800000001", text(info, R.id.userTel));
        assertEquals("13900000001", text(info, R.id.spareTel));
        assertEquals("中国北京市海淀区", text(info, R.id.address));
        assertEquals(app().getString(R.string.edu_not_car_into), text(info, R.id.cardNum));
    }

    /** The ID number is masked; a tap shows it in full, the eye hides it again. */
    @Test
    public void idNumberShowsAndHides() {
        UserInfoActivity info = userInfo(STUDENT);
        // The masked form keeps the first and last two characters and replaces the 14 between
        // them: 18 characters give 2 + 14 asterisks + 2.
        assertEquals("11**************11", text(info, R.id.sfzh));
        click(info, R.id.sfzh);
        assertEquals("110101200001010011", text(info, R.id.sfzh));
        // The separate eye view hides the number again; tapping the number field itself only
        // reveals it.
        click(info, R.id.showID);
        assertEquals("11**************11", text(info, R.id.sfzh));
    }

    // ---------------------------------------------------------------- changes

    /** A picture chosen in the picker is uploaded as my avatar. */
    @Test
    public void avatarIsUploaded() throws IOException {
        UserInfoActivity info = userInfo(STUDENT);
        click(info, R.id.headPortrait);
        // The avatar tap starts a picker for result; the intent is kept so the reply can be routed
        // back to the same request.
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
        File file = new File(app().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Seven bytes are enough, because the check at the end only looks for "PNG" in the
            // file the server stored; this is not a whole image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        // The chosen paths travel as a string list under the photo picker's result extra, as the
        // picker would return them.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PhotoPickerIntent.EXTRA_RESULT, paths));
        awaitToast(app().getString(R.string.upload_avatar_success));
        assertTrue(server("/avatar/o/10002.jpg", null).contains("PNG"));
    }

    /** A new phone number, confirmed with the code sent to it, replaces the old one; so does a backup number. */
    @Test
    public void phoneAndBackupPhoneAreChanged() {
        UserInfoActivity info = userInfo(STUDENT);
        click(info, R.id.changeTel);
        ChangePhoneActivity phone = follow(ChangePhoneActivity.class);
        type(phone, R.id.newPhone, "13700000009");
        click(phone, R.id.sendCode);
        awaitToast(app().getString(R.string.edu_home_code_sent));
        // Pulls the digits of the "code" field out of the server's SMS record; if the pattern does
        // not match, replaceAll leaves the text unchanged and the typed code is refused.
        String code = server("/_test/sms?phone=13700000009", null).replaceAll(".*\"code\": *\"([0-9]+)\".*", "$1");
        type(phone, R.id.code, code);
        click(phone, R.id.right_btn);
        // Waits on the personal information screen, still open under the change screen, so this
        // checks that it shows the new number once the change screen finishes.
        await("new phone", () -> "13700000009".equals(text(info, R.id.userTel)));
        click(info, R.id.changeSpareTel);
        ChangeSpareActivity spare = follow(ChangeSpareActivity.class);
        type(spare, R.id.newPhone, "13600000008");
        // The backup number needs no code; saving it goes straight to the server.
        click(spare, R.id.right_btn);
        await("new backup phone", () -> "13600000008".equals(text(info, R.id.spareTel)));
        assertTrue(state("users").contains("\"backupNumber\": \"13600000008\""));
    }

    /** A malformed number is refused on the screen, a wrong code by the server. */
    @Test
    public void badPhoneOrCodeIsRefused() {
        UserInfoActivity info = userInfo(STUDENT);
        click(info, R.id.changeTel);
        ChangePhoneActivity phone = follow(ChangePhoneActivity.class);
        type(phone, R.id.newPhone, "12345");
        click(phone, R.id.sendCode);
        // "12345" fails the screen's own format check, so no code is requested from the server.
        awaitToast(app().getString(R.string.edu_home_phone_error));
        type(phone, R.id.newPhone, "13700000009");
        type(phone, R.id.code, "000000");
        click(phone, R.id.right_btn);
        awaitToast("验证码错误或已过期");
        // Both refusals leave the stored number as it was.
        assertEquals("13800000001", text(info, R.id.userTel));
    }

    /** The home address is chosen on the three wheels and saved. */
    @Test
    public void homeAddressIsSet() {
        UserInfoActivity info = userInfo(STUDENT);
        click(info, R.id.setAddress);
        // The three positions pick one entry on each wheel; which place they yield depends on the
        // region data the picker loads, and the expected text is the one this data gives.
        pick(0, 1, 0);
        await("address", () -> "中国江苏省南京市".equals(text(info, R.id.address)));
        assertTrue(state("users").contains("中国江苏省南京市"));
    }

    // ---------------------------------------------------------------- cars, invoices

    static MyCarActivity cars(String account) {
        click(userInfo(account), R.id.carInfo);
        return follow(MyCarActivity.class);
    }

    /** My cars are listed, and their count is on the profile. */
    @Test
    public void carsAreListed() {
        MyCarActivity cars = cars(TEACHER);
        RecyclerView rows = list(cars, R.id.recyclerview);
        // Checking for a carNumber view as well separates a real car row from the row the list
        // shows when it is empty, which lacks that view (see carIsDeleted).
        await("plates", () -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.carNumber) != null);
        assertEquals("京A12345", ((TextView) rows.getChildAt(0).findViewById(R.id.carNumber)).getText().toString());
    }

    /** A confirmed delete removes the car and the list reloads empty. */
    @Test
    public void carIsDeleted() {
        MyCarActivity cars = cars(TEACHER);
        RecyclerView rows = list(cars, R.id.recyclerview);
        await("plates", () -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.delete) != null);
        // The delete control sits inside the row, so tap on the row view is used rather than an
        // activity click.
        tap(rows.getChildAt(0), R.id.delete);
        confirm(cars.getSupportFragmentManager(), "deleteCar");
        // Relies on the empty list still showing one row at position 0; if it showed none,
        // getChildAt would return null and the lookup would throw.
        await("empty list", () -> list(cars, R.id.recyclerview).getChildAt(0).findViewById(R.id.carNumber) == null);
        assertFalse(state("cars").contains("京A12345"));
    }

    /** A plate made of the chosen province and the typed rest is added and shows in the list. */
    @Test
    public void carIsAdded() {
        MyCarActivity cars = cars(STUDENT);
        click(cars, R.id.addCar);
        AddCarActivity add = follow(AddCarActivity.class);
        // The default province appearing shows the province list has loaded; picking before that
        // would find no wheel values.
        await("provinces", () -> "京".equals(text(add, R.id.province)));
        click(add, R.id.selectProvince);
        // One position, so only the first wheel is turned.
        pick(4);
        assertEquals("苏", text(add, R.id.province));
        type(add, R.id.editProvince, "B12345");
        click(add, R.id.right_btn);
        RecyclerView rows = list(cars, R.id.recyclerview);
        // rows is the same view that list() lays out again on each poll, so reading its children
        // after the wait sees the new row.
        await("new plate", () -> list(cars, R.id.recyclerview).getChildCount() == 1
                && rows.getChildAt(0).findViewById(R.id.carNumber) != null);
        assertEquals("苏B12345", ((TextView) rows.getChildAt(0).findViewById(R.id.carNumber)).getText().toString());
    }

    /** A plate of the wrong length is refused on the screen, one already bound by the server. */
    @Test
    public void badOrTakenPlateIsRefused() {
        MyCarActivity cars = cars(STUDENT);
        click(cars, R.id.addCar);
        AddCarActivity add = follow(AddCarActivity.class);
        await("provinces", () -> "京".equals(text(add, R.id.province)));
        type(add, R.id.editProvince, "A123");
        click(add, R.id.right_btn);
        // The resource is formatted with 6, the required length of the typed part; "A123" has 4
        // characters, so the screen refuses it without calling the server.
        awaitToast(app().getString(R.string.edu_home_car_length, 6));
        type(add, R.id.editProvince, "A12345");
        click(add, R.id.right_btn);
        // "A12345" passes the length check, but with the default province it makes the plate the
        // TEACHER account already has, so the server refuses it.
        awaitToast("该车牌已被绑定");
        // A refused plate keeps the add screen open for another try.
        assertFalse(add.isFinishing());
    }

    /** My invoices are listed. */
    @Test
    public void invoicesAreListed() {
        tap(myTab(STUDENT).requireView(), R.id.invoice);
        InvoiceActivity invoices = follow(InvoiceActivity.class);
        // Both calls lay the list out again so the invoice row exists before its fields are read.
        await("invoice", () -> list(invoices, R.id.recyclerview).getChildCount() == 1
                && list(invoices, R.id.recyclerview).getChildAt(0).findViewById(R.id.invoiceNo) != null);
        View row = list(invoices, R.id.recyclerview).getChildAt(0);
        assertEquals("学费", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("No.20200901001", ((TextView) row.findViewById(R.id.invoiceNo)).getText().toString());
    }

    // ---------------------------------------------------------------- account

    /** Without a single sign-on page the portal's account page opens. */
    @Test
    public void accountSecurityOpensPortalPage() {
        click(userInfo(STUDENT), R.id.accountSecurity);
        Intent web = started(WebViewActivity.class);
        // With no accountSafeH5 in the server config, the portal page is opened directly with no
        // CAS step.
        assertEquals("https://portal.campus.example/serviceCenter/#/sSafeAccount", web.getStringExtra("url"));
    }

    /** With a single sign-on page: the CAS log-in action with an encoded combStr. */
    @Test
    public void accountSecurityGoesThroughCas() {
        // Setting accountSafeH5 in the server config is what switches the app to the CAS route.
        server("/_test/config", "{\"accountSafeH5\":\"https://cas.example/H5/index.html#/accountSafe\"}");
        click(userInfo(STUDENT), R.id.accountSecurity);
        String url = started(WebViewActivity.class).getStringExtra("url");
        assertTrue(url, url.startsWith(CasNetHttp.URL + "cas/webApi/login/loginAction?combStr="));
        // Only the presence of a non-empty combStr is checked, not its encoded content.
        assertTrue(url.length() > (CasNetHttp.URL + "cas/webApi/login/loginAction?combStr=").length());
    }

    /** Log-out from the My tab, once confirmed, forgets the user and shows the log-in screen. */
    @Test
    public void logOutFromMyTab() {
        FragmentMy my = myTab(STUDENT);
        tap(my.requireView(), R.id.logout);
        // The My tab shows its dialog through the fragment's child manager, while the personal
        // information screen below uses its activity's manager.
        confirm(my.getChildFragmentManager(), "dialog");
        follow(LoginActivity.class);
        assertTrue(UserSPUtil.notLogin(app()));
    }

    /** From the personal information screen. */
    @Test
    public void logOutFromPersonalInformation() {
        UserInfoActivity info = userInfo(STUDENT);
        click(info, R.id.signOut);
        confirm(info.getSupportFragmentManager(), "dialog");
        follow(LoginActivity.class);
        assertTrue(UserSPUtil.notLogin(app()));
        // Logging out from here also closes the personal information screen.
        assertTrue(info.isFinishing());
    }

    // ---------------------------------------------------------------- push

    /** A category switch is saved on the server; sound is kept on the phone. */
    @Test
    public void pushPreferencesAreSaved() {
        tap(myTab(STUDENT).requireView(), R.id.pushSetting);
        PushSettingActivity push = follow(PushSettingActivity.class);
        await("switches", () -> push.findViewById(R.id.chat) != null);
        SwitchView chat = push.findViewById(R.id.chat);
        assertTrue(chat.isOpened());
        click(push, R.id.chat);
        // Turning the chat switch off is written to the server as isOpenMessage 0, so the test
        // waits for the server state.
        await("saved", () -> state("users").contains("\"isOpenMessage\": 0"));
        boolean voice = ((SwitchView) push.findViewById(R.id.voice)).isOpened();
        click(push, R.id.voice);
        // The sound switch is read back from local config with no wait, so it is stored at once
        // when clicked.
        assertEquals(!voice, ConfigUtil.getDeBoolean(app(), "voice"));
    }

    /** With notifications off: no server switches, a hint how to turn them on. */
    @Test
    public void pushHintWhenNotificationsOff() {
        FragmentMy my = myTab(STUDENT);
        // Notifications are turned off after the tab opens but before the push screen does; the
        // checks below do not wait, so the screen must show this state as soon as it opens.
        shadowOf((android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        tap(my.requireView(), R.id.pushSetting);
        PushSettingActivity push = follow(PushSettingActivity.class);
        assertEquals(app().getString(R.string.edu_push_close), text(push, R.id.pushStatus));
        assertTrue(text(push, R.id.explainText).contains("开启通知"));
        // With notifications off, the server switches are not shown.
        assertEquals(View.GONE, push.findViewById(R.id.systemSetting).getVisibility());
    }

    // ---------------------------------------------------------------- face and fingerprint

    static BiometricsActivity biometrics() {
        tap(myTab(STUDENT).requireView(), R.id.faceFingerprint);
        return follow(BiometricsActivity.class);
    }

    /** The biometrics screen leads to the face and the fingerprint settings. */
    @Test
    public void biometricsLeadsToFaceAndFingerprint() {
        BiometricsActivity bio = biometrics();
        click(bio, R.id.faceSetting);
        // started() only takes the queued intent; Robolectric does not launch it, so the
        // biometrics screen stays current for the next click.
        started(OpenFaceActivity.class);
        click(bio, R.id.fingerprintSetting);
        started(OpenFingerprintActivity.class);
    }

    /** Enrolment takes a picture, and the face SDK, without its licence, refuses it: the user is told, face log-in stays off. */
    @Test
    public void faceEnrolmentIsRefusedWithoutSdkLicence() {
        BiometricsActivity bio = biometrics();
        click(bio, R.id.faceSetting);
        OpenFaceActivity face = follow(OpenFaceActivity.class);
        // The permission is granted before tapping, because the same tap without it only shows a
        // toast (see faceEnrolmentNeedsCamera).
        shadowOf(app()).grantPermissions("android.permission.CAMERA");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front-facing camera at id 0 so the capture screen finds one to open.
        ShadowCamera.addCameraInfo(0, front);
        click(face, R.id.openSetting);
        FaceActivity capture = follow(FaceActivity.class);
        // Presses the first Button found in layout order on the capture screen to take the
        // picture.
        allViews(capture.getWindow().getDecorView()).stream().filter(v -> v instanceof android.widget.Button)
                .findFirst().get().performClick();
        awaitToast(SDK_REFUSED);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        // The default of 0 means a missing status extra fails this check rather than passing it.
        assertEquals(1200, shadowOf(capture).getResultIntent().getIntExtra("status", 0));
        assertFalse(ConfigUtil.getBoolean(app(), "isOpenFace"));
        // The enrolment button is still there, so the screen did not switch to its enrolled state.
        assertNotNull(face.findViewById(R.id.openSetting));
    }

    /** Without the camera permission: no capture, a toast. */
    @Test
    public void faceEnrolmentNeedsCamera() {
        BiometricsActivity bio = biometrics();
        click(bio, R.id.faceSetting);
        OpenFaceActivity face = follow(OpenFaceActivity.class);
        shadowOf(app()).denyPermissions("android.permission.CAMERA");
        click(face, R.id.openSetting);
        awaitToast(app().getString(R.string.no_camera_permission));
    }

    /** With a face bound earlier (SDK state), the switch turns face log-in on and off on the server. */
    @Test
    public void faceLoginIsSwitched() {
        BiometricsActivity bio = biometrics();
        // Written after the log-in inside biometrics() and before the face screen opens.
        markBoundInSdk("faceStatus");
        click(bio, R.id.faceSetting);
        OpenFaceActivity face = follow(OpenFaceActivity.class);
        // The same control toggles: the first click turns face log-in on, the second off.
        click(face, R.id.startAnth);
        await("face on", () -> ConfigUtil.getBoolean(app(), "isOpenFace"));
        assertTrue(state("users").contains("\"faceStatus\": 1"));
        click(face, R.id.startAnth);
        // Turning off is checked in CASSPUtil's "face" key, while turning on is checked in
        // ConfigUtil's "isOpenFace"; these are two separate stores.
        await("face off", () -> !CASSPUtil.getBoolean(app(), "face"));
        assertFalse(state("users").contains("\"faceStatus\": 1"));
    }

    /** Clearing or changing the face asks the face SDK, which refuses without its licence. */
    @Test
    public void faceClearAndChangeAreRefusedWithoutSdkLicence() {
        BiometricsActivity bio = biometrics();
        markBoundInSdk("faceStatus");
        click(bio, R.id.faceSetting);
        OpenFaceActivity face = follow(OpenFaceActivity.class);
        click(face, R.id.clearFace);
        confirm(face.getSupportFragmentManager(), "clear");
        awaitToast(SDK_REFUSED);
        // Clears the toasts recorded so far, so the next wait cannot be satisfied by the toast
        // from clearing the face.
        ShadowToast.reset();
        click(face, R.id.changeFace);
        awaitToast(SDK_REFUSED);
        assertNotNull(face.findViewById(R.id.clearFace));
    }

    static ShadowFingerprintManager sensor() {
        // Extracts the shadow of the system fingerprint service, so settings made through it reach
        // the manager the app asks.
        return Shadow.extract(app().getSystemService(android.hardware.fingerprint.FingerprintManager.class));
    }

    static OpenFingerprintActivity fingerprint(boolean hardware) {
        BiometricsActivity bio = biometrics();
        ShadowFingerprintManager sensor = sensor();
        // Set before the screen opens; with no hardware the screen shows its tips dialog on
        // opening, with no further action.
        sensor.setIsHardwareDetected(hardware);
        // Enrols one fingerprint so the device counts as having one.
        sensor.setDefaultFingerprints(1);
        click(bio, R.id.fingerprintSetting);
        return follow(OpenFingerprintActivity.class);
    }

    /** A matched finger goes to the SDK to bind it, which refuses without its licence; the set page stays. */
    @Test
    public void fingerprintBindIsRefusedWithoutSdkLicence() {
        OpenFingerprintActivity finger = fingerprint(true);
        click(finger, R.id.openSetting);
        // Waits for the sensor dialog first, because a success is only delivered while an
        // authentication is running.
        await("sensor dialog", () -> finger.getSupportFragmentManager().findFragmentByTag("fingerprintDialog") != null);
        sensor().authenticationSucceeds();
        awaitToast(SDK_REFUSED);
        // A refused bind leaves the local fingerprint flag off.
        assertFalse(CASSPUtil.getBoolean(app(), "fingerprint"));
        assertNotNull(finger.findViewById(R.id.openSetting));
    }

    /** On a phone without a sensor: the screen says so and closes on OK. */
    @Test
    public void fingerprintNeedsSensor() {
        OpenFingerprintActivity finger = fingerprint(false);
        FragmentManager manager = finger.getSupportFragmentManager();
        // Both the fragment and its view must exist before the dialog text can be read.
        await("tips", () -> manager.findFragmentByTag("FINGER") != null && ((DialogFragment) manager.findFragmentByTag("FINGER")).getView() != null);
        View tips = ((DialogFragment) manager.findFragmentByTag("FINGER")).requireView();
        assertEquals("设备不支持指纹识别", ((TextView) tips.findViewById(R.id.dialog_text)).getText().toString());
        tap(tips, R.id.dialog_right);
        assertTrue(finger.isFinishing());
    }

    /** With a fingerprint bound earlier (SDK state) the switch is local; clearing asks the SDK, which refuses. */
    @Test
    public void fingerprintSwitchAndClear() {
        // The steps of fingerprint() are spelled out here because the SDK bind status has to be
        // written between the log-in and the opening of the fingerprint screen, and fingerprint()
        // opens it at once.
        BiometricsActivity bio = biometrics();
        markBoundInSdk("fingerprintStatus");
        ShadowFingerprintManager sensor = sensor();
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        click(bio, R.id.fingerprintSetting);
        OpenFingerprintActivity finger = follow(OpenFingerprintActivity.class);
        click(finger, R.id.startAnth);
        // The switch takes effect with no wait and no server call, unlike the face switch.
        assertTrue(CASSPUtil.getBoolean(app(), "fingerprint"));
        click(finger, R.id.startAnth);
        assertFalse(CASSPUtil.getBoolean(app(), "fingerprint"));
        click(finger, R.id.clearFingerprint);
        confirm(finger.getSupportFragmentManager(), "clear");
        awaitToast(SDK_REFUSED);
        // The clear control is still shown, so the refusal left the bound state in place.
        assertNotNull(finger.findViewById(R.id.clearFingerprint));
    }

    // ---------------------------------------------------------------- more rows of the tab

    /** The student card shows my number and codes, records the code on the server, and renews it each minute. */
    @Test
    public void proofCardIsShownAndRenewed() {
        tap(myTab(STUDENT).requireView(), R.id.prove);
        ProveActivity prove = follow(ProveActivity.class);
        assertEquals(app().getString(R.string.edu_student_card), text(prove, R.id.title));
        assertEquals("k1001", text(prove, R.id.student_xh));
        // Splitting on the type-2 marker gives one more part than there are matches, so length 2
        // means exactly one such record and length 3 two.
        await("code saved", () -> state("qrcodes").split("\"type\": 2").length == 2);
        assertNotNull(((android.widget.ImageView) prove.findViewById(R.id.qrCode)).getDrawable());
        // Advancing the main looper's clock by 61 seconds lets the one-minute renewal run once,
        // which saves a second record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await("code renewed", () -> state("qrcodes").split("\"type\": 2").length == 3);
    }

    static AboutAppActivity about() {
        tap(myTab(STUDENT).requireView(), R.id.aboutApp);
        return follow(AboutAppActivity.class);
    }

    /** The about screen shows the version and the details from the server. */
    @Test
    public void aboutShowsVersionAndDetails() {
        AboutAppActivity about = about();
        // The version name is shown as soon as the screen opens, with no wait, unlike the server
        // details.
        assertEquals("v1.0", text(about, R.id.appVersion));
        // Searches every TextView on the screen for the contact number, since the details arrive
        // from the server.
        await("details", () -> allViews(about.getWindow().getDecorView()).stream()
                .anyMatch(v -> v instanceof TextView && ((TextView) v).getText().toString().contains("400-000-0000")));
    }

    /** The privacy policy opens with the server's text. */
    @Test
    public void privacyPolicyIsShown() {
        click(about(), R.id.policy);
        AppPolicyActivity policy = follow(AppPolicyActivity.class);
        await("policy", () -> text(policy, R.id.content).contains("欢迎使用智慧校园"));
    }

    /** The alumni agreement opens in a dialog with the server's text. */
    @Test
    public void alumniAgreementIsShown() {
        AboutAppActivity about = about();
        click(about, R.id.Alumni);
        FragmentManager manager = about.getSupportFragmentManager();
        // The agreement dialog is looked up under the tag "dialog"; its view must exist before its
        // text is read.
        await("contract", () -> manager.findFragmentByTag("dialog") != null && ((DialogFragment) manager.findFragmentByTag("dialog")).getView() != null);
        TextView text = ((DialogFragment) manager.findFragmentByTag("dialog")).requireView().findViewById(R.id.dialog_text);
        assertTrue(text.getText().toString().contains("校友圈用户协议"));
    }

    /** Help and feedback opens the help site. */
    @Test
    public void helpOpensHelpSite() {
        tap(myTab(STUDENT).requireView(), R.id.helper);
        // The help row opens this address in the web screen without a log-in step.
        assertEquals("https://help.example/helpWebMobile/", started(WebViewActivity.class).getStringExtra("url"));
    }

    /** The contact screen lists the school's contacts. */
    @Test
    public void contactShowsSchoolContacts() {
        tap(myTab(STUDENT).requireView(), R.id.contact);
        ContactActivity contact = follow(ContactActivity.class);
        await("contacts", () -> text(contact, R.id.content).contains("客服电话：400-000-0000"));
    }

    /** The cache size is shown; confirming empties the cache. */
    @Test
    public void cacheIsCleared() throws IOException {
        FragmentMy my = myTab(STUDENT);
        File junk = new File(app().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 4096 zero bytes make the cache non-empty, so there is something for the clear to
            // remove.
            out.write(new byte[4096]);
        }
        tap(my.requireView(), R.id.clear);
        FragmentManager manager = my.getChildFragmentManager();
        // Waits for the fragment to be added; confirm() then waits for its view as well.
        await("dialog", () -> manager.findFragmentByTag("clearDialog") != null);
        confirm(manager, "clearDialog");
        awaitToast(app().getString(R.string.edu_cache_clear_success));
        assertFalse(junk.exists());
    }

    /** With no managed public accounts my own alumni page opens; a manager gets the list of his accounts. */
    @Test
    public void alumniPagesOpen() {
        tap(myTab(STUDENT).requireView(), R.id.alumniCircle);
        // A user who manages no public account gets his own page, keyed by the log-in id.
        assertEquals(STUDENT, started(UserCenterActivity.class).getStringExtra("userId"));
    }

    @Test
    public void alumniPagesOfManagerListAccounts() {
        tap(myTab(TEACHER).requireView(), R.id.alumniCircle);
        Intent list = started(MpListActivity.class);
        // A manager gets the account list instead, with useType 1 and one entry for the one
        // account the TEACHER account manages.
        assertEquals(1, list.getIntExtra("useType", 0));
        assertEquals(1, ((java.util.List<?>) list.getSerializableExtra("list")).size());
    }

    // ---------------------------------------------------------------- password

    static PasswordActivity passwordScreen() {
        logIn(STUDENT, PASSWORD);
        // The account screen is started directly, not reached through the tab.
        AccountActivity account = (AccountActivity) AppRun.start(new Intent(app(), AccountActivity.class));
        click(account, R.id.passwordChange);
        PasswordActivity password = follow(PasswordActivity.class);
        // The password rule comes from the server; its arrival shows the screen is ready.
        await("rule", () -> text(password, R.id.passwordRule).contains("8-16"));
        return password;
    }

    /** The rule is shown, and the new password is saved on the server. */
    @Test
    public void passwordIsChanged() {
        PasswordActivity password = passwordScreen();
        type(password, R.id.original, PASSWORD);
        type(password, R.id.newPassword, "Newpass123");
        type(password, R.id.againPassword, "Newpass123");
        click(password, R.id.savePassword);
        awaitToast("密码修改成功");
        assertTrue(password.isFinishing());
        // The server's user state holds the new password, which shows the change was saved there.
        assertTrue(state("users").contains("Newpass123"));
    }

    /** An empty field is asked for, a wrong original password is refused by the server. */
    @Test
    public void passwordChangeIsRefused() {
        PasswordActivity password = passwordScreen();
        click(password, R.id.savePassword);
        // With every field empty, the first thing asked for is the original password; the toast is
        // the two resources joined.
        awaitToast(app().getString(R.string.edu_please_input) + app().getString(R.string.edu_original_password));
        type(password, R.id.original, "wrong");
        type(password, R.id.newPassword, "Newpass123");
        type(password, R.id.againPassword, "Newpass123");
        click(password, R.id.savePassword);
        awaitToast("原密码错误");
        // A refused change keeps the screen open so the user can try again.
        assertFalse(password.isFinishing());
    }
}
