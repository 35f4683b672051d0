/*
 * Robolectric tests of the alumni feature that start from the app's login and talk to the
 * replacement server. Each test first resets the IM process and the server, seeds extra data by
 * calling the alumni API as another user through api, and drives the screens with the AlumniRun
 * and AppRun helpers. Each test checks both what is shown and what the server stored, through
 * state. After each test, endProcess closes the XMPP service, because its static instance outlives
 * the test.
 */
package com.edu.eduapp;

import static com.edu.eduapp.AlumniRun.ME;
import static com.edu.eduapp.AlumniRun.TEACHER;
import static com.edu.eduapp.AlumniRun.api;
import static com.edu.eduapp.AlumniRun.atRest;
import static com.edu.eduapp.AlumniRun.choose;
import static com.edu.eduapp.AlumniRun.close;
import static com.edu.eduapp.AlumniRun.confirm;
import static com.edu.eduapp.AlumniRun.count;
import static com.edu.eduapp.AlumniRun.feed;
import static com.edu.eduapp.AlumniRun.picture;
import static com.edu.eduapp.AlumniRun.row;
import static com.edu.eduapp.AlumniRun.rows;
import static com.edu.eduapp.AlumniRun.send;
import static com.edu.eduapp.AlumniRun.settle;
import static com.edu.eduapp.AlumniRun.state;
import static com.edu.eduapp.AlumniRun.tab;
import static com.edu.eduapp.AlumniRun.tap;
import static com.edu.eduapp.AlumniRun.text;
import static com.edu.eduapp.AlumniRun.window;
import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.awaitToast;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.launch;
import static com.edu.eduapp.AppRun.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.function.LoginTipsActivity;
import com.edu.eduapp.function.login.LoginActivity;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.chat.SeeMoreInfoActivity;
import com.edu.eduapp.function.homepage.alumni.AlumniInfoActivity;
import com.edu.eduapp.function.homepage.alumni.ChangeInfoActivity;
import com.edu.eduapp.function.homepage.alumni.LocationMapActivity;
import com.edu.eduapp.function.homepage.alumni.SearchAlumniActivity;
import com.edu.eduapp.function.homepage.alumni.SearchLocationActivity;
import com.edu.eduapp.function.homepage.alumni.SeePictureActivity;
import com.edu.eduapp.function.homepage.alumni.detail.FragmentComment;
import com.edu.eduapp.function.homepage.alumni.detail.FragmentForward;
import com.edu.eduapp.function.homepage.alumni.detail.FragmentPraise;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.xmpp.xmpp.CoreService;
import com.edu.eduapp.function.homepage.FragmentAlumni;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.function.homepage.alumni.AddLabelActivity;
import com.edu.eduapp.function.homepage.alumni.AddLocationActivity;
import com.edu.eduapp.function.homepage.alumni.DetailActivity;
import com.edu.eduapp.function.homepage.alumni.MpListActivity;
import com.edu.eduapp.function.homepage.alumni.MsgNtfActivity;
import com.edu.eduapp.function.homepage.alumni.QuoteMpActivity;
import com.edu.eduapp.function.homepage.alumni.QuoteSearchActivity;
import com.edu.eduapp.function.homepage.alumni.ReleaseInfoActivity;
import com.edu.eduapp.function.homepage.alumni.UserCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The alumni feed and its screens, from the app's start against the replacement servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AlumniTest {
    @Before
    public void resetServer() {
        ImRun.newProcess();  // the previous test's IM connection ends; taken over, it would tell this test's app of a conflict
        // Resetting restores the server's seeded data, so posts, comments, config and failures set
        // by an earlier test do not leak into this one.
        server("/_test/reset", "{}");
    }

    /** The test's process ends: its XMPP connection closes (Robolectric keeps the service's static between tests). */
    @After
    public void endProcess() {
        // getService is null when no service was started in this test, so the check avoids a null
        // call.
        CoreService service = CoreService.getService();
        if (service != null) service.onDestroy();
    }

    private static String str(int id) {
        return app().getString(id);
    }

    /** The circle is open, my profile exists, the feed shows the newest posts first. */
    @Test
    public void feedShowsPosts() {
        // rows waits for at least three rows, so all the seeded posts have loaded before any of
        // them is read.
        RecyclerView list = rows(tab(ME).getView(), 3);
        View first = row(list, 0);
        assertEquals("新生开学典礼圆满举行", text(first, R.id.content));
        assertEquals("校园新闻", text(first, R.id.nickName));
        View third = row(list, 2);
        assertEquals("图书馆", text(third, R.id.location));
        assertEquals("1", text(third, R.id.commentNum));
    }

    /** A closed circle shows the server's message instead of the feed. */
    @Test
    public void closedCircleShowsMessage() {
        // The config is changed before the tab opens, because the tab asks whether the circle is
        // open when it first loads.
        server("/_test/config", "{\"alumni\":{\"isOpen\":\"0\"}}");
        View root = tab(ME).getView();
        // The tips view appears only after the status reply arrives, so its presence is awaited
        // before its text is read.
        settle("tips", () -> root.findViewById(R.id.tips) != null);
        assertEquals("校友圈暂未开放，敬请期待", text(root, R.id.tips));
    }

    /** When the status call fails the error is shown with a reload button, which brings the feed back. */
    @Test
    public void failedStatusOffersReload() {
        // Only the status call is failed, with this message; every other call still works.
        server("/_test/fail", "{\"path\":\"nobody/app/alumni/alumniIsOpne\",\"msg\":\"服务器繁忙\"}");
        View root = tab(ME).getView();
        awaitToast("服务器繁忙");
        settle("reload", () -> root.findViewById(R.id.reloadAlumni) != null);
        // Resetting clears the failure, so the reload tap below reaches a working status call.
        server("/_test/reset", "{}");
        tap(root, R.id.reloadAlumni);
        rows(root, 3);
    }

    /** Without a profile the welcome page asks for avatar, nickname and the agreement; then the feed opens. */
    @Test
    public void firstUseSetsUpProfile() {
        // Account 2020002 has no alumni profile on the reset server, which is what brings up the
        // welcome page.
        FragmentAlumni tab = tab("2020002");
        View root = tab.getView();
        settle("welcome", () -> root.findViewById(R.id.startAlumni) != null);
        ((CheckBox) root.findViewById(R.id.readStatus)).setChecked(true);
        // The agreement box is ticked first, so the refusals below come only from the missing
        // avatar and nickname checks.
        tap(root, R.id.startAlumni);
        awaitToast(str(R.string.edu_alumni_head_can_not_empty));
        tap(root, R.id.setHeader);
        // The picked picture is handed back to the tab's activity, where the avatar pick result
        // arrives.
        choose(tab.requireActivity(), picture("me.png"));
        tap(root, R.id.startAlumni);
        awaitToast(str(R.string.edu_alumni_name_can_not_empty));
        ((TextView) root.findViewById(R.id.nickName)).setText("王同学");
        tap(root, R.id.startAlumni);
        // Starting asks for the agreement in a dialog; only confirming it creates the profile and
        // opens the feed.
        confirm("校友圈用户协议");
        rows(root, 3);
        // Checks the server's users state, so the nickname was saved and not only shown.
        assertTrue(state("users").contains("\"nickname\": \"王同学\""));
    }

    /** Pulling up loads the next page after the cursor. */
    @Test
    public void feedLoadsMore() {
        // Nine extra posts plus the three seeded ones make twelve, while the first page holds ten;
        // the remaining two come with the next page.
        for (int i = 0; i < 9; i++) {
            api("saveDynamic", "{\"userId\":\"" + TEACHER + "\",\"userType\":\"0\",\"content\":\"第" + i + "条\"}");
        }
        View root = feed(ME);
        RecyclerView list = rows(root, 10);
        assertEquals(10, count(list));
        // autoLoadMore returns true when it started a load-more, which is why the refresh layout
        // must be at rest first.
        assertTrue(atRest(root).autoLoadMore());
        settle("page 2", () -> count(list) == 12);
        // Row 11, the last one, is the oldest seeded post, which is reached only through page 2.
        assertEquals("今天的图书馆人好多，大家都在认真复习！", text(row(list, 11), R.id.content));
    }

    /** A guest sees sample posts and a log-in row; tapping a post asks to log in. */
    @Test
    public void guestSeesSamples() {
        // Guest mode is switched on before launch, so the app reaches MainActivity without logging
        // in.
        server("/_test/config", "{\"cas\":{\"isGuestMode\":1}}");
        launch();
        MainActivity main = follow(MainActivity.class);
        AppRun.click(main, R.id.rb_alumni);
        FragmentAlumni tab = (FragmentAlumni) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_alumni));
        // Four rows: the sample posts at positions 0 to 2 and the log-in row at position 3.
        RecyclerView list = rows(tab.getView(), 4);
        assertTrue(row(list, 3).findViewById(R.id.goLogin) != null);
        tap(row(list, 0), R.id.itemLayout);
        follow(LoginTipsActivity.class);
        tap(row(list, 3), R.id.goLogin);
        follow(LoginActivity.class);
    }

    /** The label pop-up filters the feed by the chosen label. */
    @Test
    public void labelFiltersFeed() {
        View root = feed(ME);
        tap(root, R.id.label);
        View choice = window(R.id.label_list);
        // The second entry of the label list is tapped; the feed is then filtered down to the one
        // post that matches it.
        tap(((android.view.ViewGroup) choice).getChildAt(1));
        RecyclerView list = list(root);
        settle("filtered", () -> count(list) == 1 && text(row(list, 0), R.id.content).startsWith("欢迎"));
        assertEquals("学术交流", text(root, R.id.label));
    }

    /**
     * Lets this class call list(root) directly, as AlumniRun.list is not statically imported.
     */
    private static RecyclerView list(View root) {
        return AlumniRun.list(root);
    }

    /** Others' comments show as an unread count; the notices list them and a row opens the post. */
    @Test
    public void noticesOfComments() {
        // One comment and one praise on post 101 by the teacher account give two unread notices,
        // which is the 2 the badge waits for.
        api("commentDynamic", "{\"userId\":\"" + TEACHER + "\",\"actionId\":\"101\",\"parentId\":\"101\",\"content\":\"一起去\"}");
        api("addFabulous", "{\"userId\":\"" + TEACHER + "\",\"actionId\":\"101\"}");
        View root = feed(ME);
        settle("badge", () -> "2".equals(text(root, R.id.newMessageNum)));
        tap(root, R.id.newMessage);
        MsgNtfActivity notices = follow(MsgNtfActivity.class);
        RecyclerView list = rows(notices, 2);
        // Notices are listed newest first, so row 1 is the comment, which was made before the
        // praise.
        assertEquals("李老师", text(row(list, 1), R.id.name));
        assertEquals(str(R.string.edu_alumni_comment) + "：一起去", text(row(list, 1), R.id.content));
        // Opening the post leaves the notices screen in place, so its row can be used again below
        // for the avatar.
        tap(row(list, 1));
        DetailActivity detail = follow(DetailActivity.class);
        assertEquals("101", detail.getIntent().getStringExtra("dynamicId"));
        tap(row(list, 1), R.id.headPortrait);
        assertEquals(TEACHER, follow(UserCenterActivity.class).getIntent().getStringExtra("userId"));
    }

    /** From 100 unread notices on the badge reads "99+"; 99 still shows the number. */
    @Test
    public void badgeCapsAt99() {
        // 99 comments give 99 unread, the highest count shown as a number; the one more below
        // makes 100, which shows as 99+.
        for (int i = 0; i < 99; i++) {
            api("commentDynamic", "{\"userId\":\"" + TEACHER + "\",\"actionId\":\"101\",\"parentId\":\"101\",\"content\":\"" + i + "\"}");
        }
        View root = feed(ME);
        settle("99", () -> "99".equals(text(root, R.id.newMessageNum)));
        api("commentDynamic", "{\"userId\":\"" + TEACHER + "\",\"actionId\":\"101\",\"parentId\":\"101\",\"content\":\"100\"}");
        // Switching to the service tab and back makes the alumni tab fetch the count again, which
        // picks up the hundredth comment.
        tap(root.getRootView().findViewById(R.id.rb_service));
        tap(root.getRootView().findViewById(R.id.rb_alumni));
        settle("99+", () -> "99+".equals(text(root, R.id.newMessageNum)));
    }

    /** A manager of a public account first chooses who posts: himself (row 0) or the account. */
    @Test
    public void chooseWhoPosts() {
        // The teacher account manages a public account, so the post button opens the chooser
        // instead of the post screen.
        View teacher = feed(TEACHER);
        tap(teacher, R.id.releaseInfo);
        MpListActivity mps = follow(MpListActivity.class);
        RecyclerView list = rows(mps, 2);
        assertEquals("校园新闻", text(row(list, 1), R.id.name));
        tap(row(list, 1));
        ReleaseInfoActivity release = follow(ReleaseInfoActivity.class);
        // Row 1 is the public account, so its id is passed on as mp_id and the quote item is
        // shown.
        assertEquals("10100", release.getIntent().getStringExtra("mp_id"));
        assertTrue(release.findViewById(R.id.mp_item).isShown());
    }

    /** Opens the post screen from the feed's "post" button (for a user without public accounts). */
    private static ReleaseInfoActivity release(View feed) {
        // Called before every tap on the post button, so a second opening within one test is not
        // dropped.
        pause();
        tap(feed, R.id.releaseInfo);
        ReleaseInfoActivity release = follow(ReleaseInfoActivity.class);
        // The grid's adapter is set after the screen is created, and the tests tap its first cell
        // right away.
        settle("picture grid", () -> grid(release).getAdapter() != null);
        return release;
    }

    /** A user's pause between two taps: BaseActivity drops the same screen started again within 500 ms. */
    private static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView grid(ReleaseInfoActivity release) {
        return release.findViewById(R.id.picture);
    }

    /** Text and a picture are compressed, uploaded and posted; the feed reloads with the post on top. */
    @Test
    public void postTextAndPicture() {
        View root = feed(ME);
        ReleaseInfoActivity release = release(root);
        // In an empty grid, cell 0 is the add cell.
        tap(row(grid(release), 0), R.id.addPicture);
        choose(release, picture("sea.png"));
        AppRun.type(release, R.id.content, "海边的日落");
        // Five characters typed, shown against the limit of 600.
        assertEquals("5/600", text(release, R.id.contentNum));
        tap(release.findViewById(R.id.right_btn));
        settle("posted", release::isFinishing);
        RecyclerView list = list(root);
        settle("new post on top", () -> "海边的日落".equals(text(row(list, 0), R.id.content)));
        assertTrue(row(list, 0).findViewById(R.id.nineGridLayout).isShown());
        // The regex checks that the picture is stored as two PNG addresses joined by a hyphen,
        // without fixing the host.
        assertTrue(state("dynamics").matches("(?s).*海边的日落\", \"image\": \"http[^\"]+\\.png-http[^\"]+\\.png\".*"));
    }

    /** A post without text or pictures is refused before anything is sent. */
    @Test
    public void emptyPostIsRefused() {
        ReleaseInfoActivity release = release(feed(ME));
        // Content made only of spaces counts as empty, so the post is refused just as if nothing
        // were typed.
        AppRun.type(release, R.id.content, "   ");
        tap(release.findViewById(R.id.right_btn));
        awaitToast(str(R.string.edu_alumni_release_tip));
        // The screen stays open, which shows that nothing was posted.
        assertFalse(release.isFinishing());
    }

    /** Chosen pictures fill the 3-column grid before the add cell; a deleted one leaves it. */
    @Test
    public void pickAndDropPictures() {
        ReleaseInfoActivity release = release(feed(ME));
        tap(row(grid(release), 0), R.id.addPicture);
        choose(release, picture("a.png"), picture("b.png"));
        // Two pictures plus the add cell make three cells; after one is deleted, two remain.
        assertEquals(3, count(grid(release)));
        tap(row(grid(release), 0), R.id.delete);
        assertEquals(2, count(grid(release)));
        // Pause before reopening the picker, since choose already opened it once in this test.
        pause();
        tap(row(grid(release), 1), R.id.addPicture);
        // The picker opens with the remaining picture preselected, passed as default_list.
        assertEquals("[" + picture("b.png").getPath() + "]",
                String.valueOf(follow(com.edu.eduapp.widget.photopicker.PhotoPickerActivity.class).getIntent().getStringArrayListExtra("default_list")));
    }

    /** A label chosen from the server's list goes with the post. */
    @Test
    public void postWithLabel() {
        ReleaseInfoActivity release = release(feed(ME));
        tap(release.findViewById(R.id.label));
        AddLabelActivity labels = follow(AddLabelActivity.class);
        RecyclerView list = rows(labels, 4);
        // Row 0 is the no-label choice, so the server's labels start at row 1; row 3 is stored as
        // lableId 3.
        assertEquals("不显示", text(row(list, 0), R.id.name));
        tap(row(list, 3));
        assertEquals("二手闲置", text(release, R.id.label));
        AppRun.type(release, R.id.content, "出一辆自行车");
        tap(release.findViewById(R.id.right_btn));
        settle("posted", release::isFinishing);
        assertTrue(state("dynamics").matches("(?s).*出一辆自行车\", \"image\": \"\", \"lableId\": 3,.*"));
    }

    /** Leaving with text asks to keep a draft; the next post screen brings it back. */
    @Test
    public void draftIsKeptAndRestored() {
        View root = feed(ME);
        ReleaseInfoActivity release = release(root);
        AppRun.type(release, R.id.content, "写了一半");
        // Back is sent as a key event to the activity, which is where the draft question is asked.
        release.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        confirm(str(R.string.edu_alumni_draft));
        assertTrue(release.isFinishing());
        ReleaseInfoActivity again = release(root);
        assertEquals("写了一半", text(again, R.id.content));
        // Leaving through the title's left button asks again; the dialog's left button leaves
        // without keeping a draft, so the next post screen opens empty.
        tap(again.findViewById(R.id.left_btn));
        tap(window(R.id.dialog_left));
        assertTrue(again.isFinishing());
        assertEquals("", text(release(root), R.id.content));
    }

    /** A public account's post quotes one of its messages, found by searching its titles. */
    @Test
    public void postAsAccountQuotingMessage() {
        View root = feed(TEACHER);
        tap(root, R.id.releaseInfo);
        tap(row(rows(follow(MpListActivity.class), 2), 1));
        ReleaseInfoActivity release = follow(ReleaseInfoActivity.class);
        tap(release.findViewById(R.id.mp_item));
        QuoteMpActivity quote = follow(QuoteMpActivity.class);
        assertEquals("我校举行新生开学典礼", text(row(rows(quote, 1), 0), R.id.title));
        tap(quote.findViewById(R.id.searchLayout));
        QuoteSearchActivity search = follow(QuoteSearchActivity.class);
        ((com.edu.eduapp.base.custom.SearchEditText) search.findViewById(R.id.searchText)).getEditText().setText("开学");
        // Searching for "开学" leaves one message; choosing it closes both the search and the quote
        // screens and fills in the quote on the post screen.
        tap(row(rows(search, 1), 0));
        assertTrue(quote.isFinishing() && search.isFinishing());
        assertEquals("我校举行新生开学典礼", text(release, R.id.mp_content));
        AppRun.type(release, R.id.content, "欢迎新同学");
        tap(release.findViewById(R.id.right_btn));
        settle("posted", release::isFinishing);
        // The stored post has userType 1 and mpQuote set to m1, the id of the chosen message.
        assertTrue(state("dynamics").matches("(?s).*\"userId\": 900001, \"userType\": 1, \"content\": \"欢迎新同学\".*\"mpQuote\": \"m1\".*"));
    }

    /** Forwarding needs own words; the forward then tops the feed with the original quoted. */
    @Test
    public void forwardPost() {
        View root = feed(ME);
        RecyclerView list = list(root);
        // Row 1 is the teacher's post, which the forward screen quotes as name, then a colon, then
        // the text.
        tap(row(list, 1), R.id.forwardNum);
        ReleaseInfoActivity forward = follow(ReleaseInfoActivity.class);
        assertEquals("李老师：欢迎同学们来听本周的学术讲座。", text(forward, R.id.forwardContent));
        // The first send, with no words of one's own, is refused.
        tap(forward.findViewById(R.id.right_btn));
        awaitToast(str(R.string.edu_alumni_forward_text_not));
        AppRun.type(forward, R.id.content, "一起去听");
        tap(forward.findViewById(R.id.right_btn));
        settle("forwarded", forward::isFinishing);
        settle("forward on top", () -> "一起去听".equals(text(row(list, 0), R.id.content)));
        settle("original quoted", () -> text(row(list, 0), R.id.forwardContent).equals("李老师：欢迎同学们来听本周的学术讲座。"));
        // The forward now sits on top, so the original has moved from row 1 to row 2, and its
        // forward count has gone from 0 to 1.
        assertEquals("1", text(row(list, 2), R.id.forwardNum));
    }

    /** A comment from the feed is added to the row and its count; tapping someone's comment replies to it. */
    @Test
    public void commentAndReplyInFeed() {
        RecyclerView list = list(feed(ME));
        // Row 2 is post 101, which starts with one comment; sending this comment makes the count
        // 2.
        tap(row(list, 2), R.id.commentNum);
        send("我也在");
        settle("comment shown", () -> "2".equals(text(row(list, 2), R.id.commentNum)));
        RecyclerView comments = row(list, 2).findViewById(R.id.recyclerview);
        assertEquals(2, count(comments));
        // Tapping the first comment opens the box as a reply to it; the reply becomes the third
        // entry and raises the count to 3.
        tap(row(comments, 0), R.id.commentText);
        send("谢谢老师");
        settle("reply shown", () -> "3".equals(text(row(list, 2), R.id.commentNum)));
        assertTrue(text(row(comments, 2), R.id.commentText).contains("谢谢老师"));
        // The reply is stored with parentId 501, the id of the comment it answers, and with that
        // comment's author as replayUserId.
        assertTrue(state("comments").matches("(?s).*\"content\": \"谢谢老师\", \"parentId\": \"501\", \"replayUserId\": 1001001.*"));
    }

    /** Praise and unpraise toggle the count and what the server holds. */
    @Test
    public void praiseToggles() {
        RecyclerView list = list(feed(ME));
        // Post 101 starts with no praise; a second tap below withdraws the praise, and the server
        // then holds none for 101.
        assertEquals("0", text(row(list, 2), R.id.praiseNum));
        tap(row(list, 2), R.id.praiseNum);
        settle("praised", () -> "1".equals(text(row(list, 2), R.id.praiseNum)));
        assertTrue(state("praises").contains("\"actionId\": 101, \"userId\": 2020001"));
        tap(row(list, 2), R.id.praiseNum);
        settle("unpraised", () -> "0".equals(text(row(list, 2), R.id.praiseNum)));
        assertFalse(state("praises").contains("\"actionId\": 101"));
    }

    /** My own comment is deleted by a long press; someone else's is reported with a reason. */
    @Test
    public void deleteAndReportComment() {
        // This comment by ME gives post 101 two comments: the seeded one at position 0 and this
        // one at position 1.
        api("commentDynamic", "{\"userId\":\"" + ME + "\",\"actionId\":\"101\",\"parentId\":\"101\",\"content\":\"写错了\"}");
        RecyclerView list = list(feed(ME));
        RecyclerView comments = row(list, 2).findViewById(R.id.recyclerview);
        // The long press opens a pop-up whose reportBtn reads delete for one's own comment and
        // report for anyone else's.
        row(comments, 1).findViewById(R.id.commentText).performLongClick();
        tap(window(R.id.reportBtn, str(R.string.delete)));
        settle("deleted", () -> "1".equals(text(row(list, 2), R.id.commentNum)) && count(comments) == 1);
        row(comments, 0).findViewById(R.id.commentText).performLongClick();
        tap(window(R.id.reportBtn, str(R.string.report)));
        // pick chooses a reason by its position; position 1 is stored as reason 2.
        StartAndLoginTest.pick(1);
        awaitToast(str(R.string.report_success));
        assertTrue(state("reports").contains("\"actionId\": 501, \"userId\": \"2020001\", \"reason\": 2"));
    }

    /** My own post is deleted after confirming; another's post is reported. */
    @Test
    public void deleteAndReportPost() {
        RecyclerView list = list(feed(ME));
        // Row 2 is ME's own post 101, so its menu offers delete.
        tap(row(list, 2), R.id.moreOperation);
        tap(window(R.id.delete));
        confirm(str(R.string.edu_is_confirm_delete));
        // Three posts minus the deleted one leave two rows.
        settle("removed", () -> count(list) == 2);
        // The server keeps the post and marks it with deleted 1 instead of removing it.
        assertTrue(state("dynamics").contains("\"id\": 101, \"userId\": 2020001, \"userType\": 0, \"content\": \"今天的图书馆人好多，大家都在认真复习！\", \"image\": \"\", \"lableId\": 1, \"address\": \"图书馆\", \"addressDetail\": \"主校区图书馆\", \"latitude\": \"39.9990\", \"longitude\": \"116.3100\", \"createDateStemp\": 1606800000000, \"actionType\": 1, \"deleted\": 1"));
        tap(row(list, 1), R.id.moreOperation);
        // Row 1 is someone else's post, so its menu shows report and hides delete.
        assertFalse(window(R.id.report).getRootView().findViewById(R.id.delete).isShown());
        tap(window(R.id.report));
        StartAndLoginTest.pick(0);
        awaitToast(str(R.string.report_success));
        assertTrue(state("reports").contains("\"actionId\": 102"));
    }

    /**
     * Returns the view of the first fragment of that class in the detail screen; the test fails if
     * no such fragment is attached.
     */
    private static <T extends androidx.fragment.app.Fragment> View page(DetailActivity detail, Class<T> cls) {
        for (androidx.fragment.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError(cls.getSimpleName());
    }

    /** In the detail screen: the post with its comment, praise and forward tabs; a comment, a
     * reply and a praise made there; closing it refreshes the feed's row. */
    @Test
    public void detailWithTabs() {
        // Seeds a praise, a forward and a reply under comment 501 on post 101: one seeded comment
        // plus this reply makes 2, the new comment below makes 3 and its reply makes 4.
        api("addFabulous", "{\"userId\":\"" + TEACHER + "\",\"actionId\":\"101\"}");
        api("forwardDynamic", "{\"userId\":\"" + TEACHER + "\",\"actionId\":\"101\",\"content\":\"转给大家\"}");
        api("commentDynamic", "{\"userId\":\"" + TEACHER + "\",\"actionId\":\"101\",\"parentId\":\"501\",\"content\":\"明早见\"}");
        RecyclerView list = list(feed(ME));
        // The seeded forward adds a post on top, so post 101 has moved from row 2 to row 3.
        tap(row(list, 3), R.id.itemLayout);
        // open keeps the controller, so the screen can be recreated and closed below.
        ActivityController<DetailActivity> screen = AlumniRun.open(DetailActivity.class);
        DetailActivity detail = screen.get();
        settle("detail", () -> detail.findViewById(R.id.viewPager) != null);
        assertEquals("今天的图书馆人好多，大家都在认真复习！", text(detail, R.id.content));
        RecyclerView comments = rows(page(detail, FragmentComment.class), 1);
        assertEquals("加油！", text(row(comments, 0), R.id.content));
        assertEquals("李老师", text(row(rows(page(detail, FragmentPraise.class), 1), 0), R.id.name));
        assertEquals("转给大家", text(row(rows(page(detail, FragmentForward.class), 1), 0), R.id.content));
        tap(detail.findViewById(R.id.commentNum));
        send("几点开门？");
        // There are now two top-level comments and a total of three.
        settle("comment", () -> count(comments) == 2 && "3".equals(text(detail, R.id.commentNum)));
        // replies is the nested list under the first comment, which the reply below answers.
        RecyclerView replies = row(comments, 0).findViewById(R.id.recyclerview);
        tap(row(replies, 0), R.id.commentText);
        send("八点");
        settle("reply", () -> "4".equals(text(detail, R.id.commentNum))
                && count(row(comments, 0).findViewById(R.id.recyclerview)) == 2);
        tap(detail.findViewById(R.id.praiseNum));
        // Praise goes from the seeded 1 to 2.
        settle("praised", () -> "2".equals(text(detail, R.id.praiseNum)));
        screen.recreate();  // the phone turns: the post is loaded again
        DetailActivity turned = screen.get();
        // After recreate a new activity instance replaces the old one, so the new instance is read
        // and awaited until the reloaded post shows 4.
        settle("turned", () -> turned.findViewById(R.id.commentNum) != null && "4".equals(text(turned, R.id.commentNum)));
        assertEquals("加油！", text(row(rows(page(turned, FragmentComment.class), 1), 0), R.id.content));
        close(screen);
        // The feed row shows the new counts once the detail screen closes.
        settle("row refreshed", () -> "4".equals(text(row(list, 3), R.id.commentNum)) && "2".equals(text(row(list, 3), R.id.praiseNum)));
    }

    /** In the detail screen: deleting my top-level comment marks it deleted and lowers the count. */
    @Test
    public void deleteCommentInDetail() {
        api("commentDynamic", "{\"userId\":\"" + ME + "\",\"actionId\":\"102\",\"parentId\":\"102\",\"content\":\"占座\"}");
        // Row 1 is post 102, which now has only ME's comment.
        tap(row(list(feed(ME)), 1), R.id.itemLayout);
        DetailActivity detail = follow(DetailActivity.class);
        settle("detail", () -> detail.findViewById(R.id.viewPager) != null);
        RecyclerView comments = rows(page(detail, FragmentComment.class), 1);
        row(comments, 0).findViewById(R.id.content).performLongClick();
        tap(window(R.id.reportBtn, str(R.string.delete)));
        // A deleted top-level comment stays in the list with the deleted text, while the post's
        // count drops to 0.
        settle("deleted", () -> str(R.string.edu_alumni_comment_isdelete).equals(text(row(comments, 0), R.id.content)));
        assertEquals("0", text(detail, R.id.commentNum));
    }

    /** The place of a post opens the map screen with its coordinates, name and address. */
    @Test
    public void placeOnMap() {
        tap(row(list(feed(ME)), 2), R.id.location);
        LocationMapActivity map = follow(LocationMapActivity.class);
        // A delta of 1e-9 compares the coordinates the map screen received as doubles.
        assertEquals(39.999, map.getIntent().getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.31, map.getIntent().getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("图书馆", text(map, R.id.addressName));
        assertEquals("主校区图书馆", text(map, R.id.addressDetail));
    }

    /** A post's picture opens full screen with the original pictures. */
    @Test
    public void picturesFullScreen() {
        // The picture addresses point at the replacement server, whose base comes from the
        // ServerSetting.KEY system property.
        String base = System.getProperty(com.edu.eduapp.http.ServerSetting.KEY) + "/files/";
        // Each picture is written as two addresses joined by a hyphen, and pictures are separated
        // by a comma, so two pictures give two grid children.
        api("saveDynamic", "{\"userId\":\"" + TEACHER + "\",\"userType\":\"0\",\"content\":\"风景\",\"image\":\""
                + base + "banner_1.png-" + base + "icon_s1.png," + base + "banner_2.png-" + base + "icon_s2.png\"}");
        RecyclerView list = list(feed(ME));
        android.view.ViewGroup grid = row(list, 0).findViewById(R.id.nineGridLayout);
        assertEquals(2, grid.getChildCount());
        tap(grid.getChildAt(1));
        SeePictureActivity pictures = follow(SeePictureActivity.class);
        // The full-screen list holds only the first address of each pair, and tapping child 1
        // starts at the second picture, shown as 2/2.
        assertEquals("[" + base + "banner_1.png, " + base + "banner_2.png]", String.valueOf(pictures.getIntent().getStringArrayListExtra("picture")));
        assertEquals("2/2", text(pictures, R.id.pictureIndex));
    }

    /** An author's avatar opens the alumni page with the header and only that author's posts. */
    @Test
    public void userPage() {
        tap(row(list(feed(ME)), 1), R.id.headPortrait);
        UserCenterActivity page = follow(UserCenterActivity.class);
        // Two rows: the header at 0 and the author's single post at 1.
        RecyclerView list = rows(page, 2);
        View header = row(list, 0);
        assertEquals("李老师", text(header, R.id.userName));
        // The number in brackets is the author's count of posts, here 1.
        assertEquals(str(R.string.edu_alumni_user_all_list) + "（1）", text(header, R.id.allInfo));
        assertTrue(header.findViewById(R.id.addFriend).isShown() && header.findViewById(R.id.chat).isShown());
        assertEquals("欢迎同学们来听本周的学术讲座。", text(row(list, 1), R.id.content));
        assertEquals(2, count(list));
    }

    /** Asking a non-friend sends the greeting and leaves a request on the IM server; a friend is told so. */
    @Test
    public void addFriendFromUserPage() {
        // Creates a profile and a post for 2020002, who is not a friend of the teacher; the new
        // post tops the teacher's feed.
        api("saveAlumniUser", "{\"userId\":\"2020002\",\"nickname\":\"王五\",\"sign\":\"\",\"photo\":\"\"}");
        api("saveDynamic", "{\"userId\":\"2020002\",\"userType\":\"0\",\"content\":\"有人打球吗\"}");
        RecyclerView list = list(feed(TEACHER));
        tap(row(list, 0), R.id.headPortrait);
        UserCenterActivity page = follow(UserCenterActivity.class);
        tap(row(rows(page, 2), 0), R.id.addFriend);
        awaitToast(str(R.string.say_hello_success));
        assertTrue(state("requests").contains("[\"10003\", \"10004\"]"));
        // Pause, because the user page is opened again within 500 ms.
        pause();
        // Row 3 is ME's post, pushed down one place by the new post; its author is already the
        // teacher's friend.
        tap(row(list, 3), R.id.headPortrait);
        UserCenterActivity friend = follow(UserCenterActivity.class);
        tap(row(rows(friend, 2), 0), R.id.addFriend);
        awaitToast(str(R.string.edu_alumni_is_friends));
    }

    /** Following a public account from its page, then entering its chat. */
    @Test
    public void followAccountThenEnter() {
        tap(row(list(feed(ME)), 0), R.id.headPortrait);
        UserCenterActivity page = follow(UserCenterActivity.class);
        RecyclerView list = rows(page, 2);
        // The status shows the follow text before following and the enter text after; the same
        // view then opens the chat.
        assertEquals(str(R.string.edu_attention_sub), text(row(list, 0), R.id.mp_status));
        tap(row(list, 0), R.id.mp_status);
        awaitToast(str(R.string.add_attention_success));
        settle("followed", () -> str(R.string.edu_join_subscribe).equals(text(row(list, 0), R.id.mp_status)));
        assertTrue(state("friends").contains("[\"10002\", \"10100\"]"));
        tap(row(list, 0), R.id.mp_status);
        ChatActivity chat = follow(ChatActivity.class);
        // The chat opens with the account's id, 10100, the same mp_id seen in chooseWhoPosts.
        assertEquals("10100", ((com.edu.eduapp.xmpp.bean.Friend) chat.getIntent().getSerializableExtra("friend")).getUserId());
    }

    /** Opens my own alumni page and its profile screen. */
    private static AlumniInfoActivity myProfile() {
        // Row 2 is ME's own post, so its avatar opens ME's own page, where img_right2 is shown.
        tap(row(list(feed(ME)), 2), R.id.headPortrait);
        UserCenterActivity page = follow(UserCenterActivity.class);
        settle("my page", () -> page.findViewById(R.id.img_right2).isShown());
        tap(page.findViewById(R.id.img_right2));
        return follow(AlumniInfoActivity.class);
    }

    /** The nickname is changed on its own screen and the friend switch is saved at once. */
    @Test
    public void editProfile() {
        AlumniInfoActivity info = myProfile();
        assertEquals("张三", text(info, R.id.nick_name));
        tap(info.findViewById(R.id.nickNameLay));
        ChangeInfoActivity change = follow(ChangeInfoActivity.class);
        // A name made only of spaces is refused as empty.
        AppRun.type(change, R.id.content, "  ");
        tap(change.findViewById(R.id.right_btn));
        awaitToast(str(R.string.edu_alumni_name_can_not_empty));
        AppRun.type(change, R.id.content, "三哥");
        // Two characters out of the 20 allowed.
        assertEquals("2/20", text(change, R.id.number));
        tap(change.findViewById(R.id.right_btn));
        settle("saved", () -> change.isFinishing() && "三哥".equals(text(info, R.id.nick_name)));
        // The switch is saved at once, with no save button; the stored isAddFrends flag becomes 0.
        tap(info.findViewById(R.id.add));
        settle("switch saved", () -> state("users").contains("\"nickname\": \"三哥\", \"sign\": \"好好学习，天天向上\", \"photo\": \"\", \"isMessage\": 1, \"isAddFrends\": 0"));
    }

    /** A save the server refuses turns back only the switch that was being saved. */
    @Test
    public void refusedSwitchTurnsBack() {
        AlumniInfoActivity info = myProfile();
        // Only saveAlumniUser is failed, and only after the profile screen has loaded.
        server("/_test/fail", "{\"path\":\"app/alumni/saveAlumniUser\",\"msg\":\"保存失败\"}");
        ch.ielse.view.SwitchView add = info.findViewById(R.id.add);
        ch.ielse.view.SwitchView letter = info.findViewById(R.id.letter);
        // Resetting the toast count makes the single toast counted below the failure's own.
        org.robolectric.shadows.ShadowToast.reset();
        tap(add);
        awaitToast("保存失败");
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());
        // add is turned back to open after the refused save, and letter, which was never touched,
        // stays open.
        assertTrue(add.isOpened());
        assertTrue(letter.isOpened());
    }

    /** Searching shows the matching posts with the words highlighted, or says nothing was found. */
    @Test
    public void searchPosts() {
        tap(feed(ME), R.id.searchInfo);
        SearchAlumniActivity search = follow(SearchAlumniActivity.class);
        // The surrounding spaces are not part of the search, since the post is still found.
        AppRun.type(search, R.id.editSearch, " 图书馆 ");
        RecyclerView list = rows(search, 1);
        TextView content = row(list, 0).findViewById(R.id.content);
        assertEquals("今天的图书馆人好多，大家都在认真复习！", content.getText().toString());
        // Exactly one highlight span covers the matched words.
        assertEquals(1, ((android.text.Spanned) content.getText()).getSpans(0, content.length(), android.text.style.ForegroundColorSpan.class).length);
        AppRun.type(search, R.id.editSearch, "游泳");
        // The no-result message is shown as a row in the same list.
        settle("nothing found", () -> row(list, 0).findViewById(R.id.Tips) != null);
        assertEquals(str(R.string.edu_alumni_no_search_info), text(row(list, 0), R.id.Tips));
    }

    /** A quoted message opens as an article, or as its web page when it has a link. */
    @Test
    public void openQuotedMessage() {
        // The new post on top quotes message m2, which has a link; the seeded account post, now in
        // row 1, quotes a message without one.
        api("saveDynamic", "{\"userId\":\"" + TEACHER + "\",\"userType\":\"1\",\"mpImid\":\"10100\",\"content\":\"请查看\",\"mpQuoteMsginfo\":{\"_id\":\"m2\"}}");
        RecyclerView list = list(feed(ME));
        tap(row(list, 1), R.id.orgMp);
        SeeMoreInfoActivity article = follow(SeeMoreInfoActivity.class);
        assertEquals("我校举行新生开学典礼", ((com.edu.eduapp.http.bean.SeeMoreBean) article.getIntent().getSerializableExtra("infoBean")).getInfoTitle());
        tap(row(list, 0), R.id.orgMp);
        WebViewActivity web = follow(WebViewActivity.class);
        assertEquals("https://portal.campus.example/notice/2", web.getIntent().getStringExtra("url"));
    }

    /** The chat button creates a two-person room on the IM servers, records it for both and opens it. */
    @Test
    public void privateChatCreatesRoom() {
        tap(row(list(feed(ME)), 1), R.id.headPortrait);
        UserCenterActivity page = follow(UserCenterActivity.class);
        RecyclerView list = rows(page, 2);
        // The chat needs the IM login, so it is awaited before the tap.
        settle("IM online", () -> page.coreManager.isLogin());
        tap(row(list, 0), R.id.chat);
        MucChatActivity chat = follow(MucChatActivity.class);
        String rooms = state("alumni_rooms");
        // The room is recorded with ME as userOne and the teacher as userTwo, and its jid is the
        // userId the chat screen receives.
        assertTrue(rooms, rooms.contains("\"userOne\": \"2020001\", \"userTwo\": \"1001001\""));
        assertTrue(rooms.contains("\"roomJid\": \"" + chat.getIntent().getStringExtra("userId") + "\""));
    }

    /** As far as it runs here: the place list needs an AMap location fix and AMap's POI search (AMap's servers
     * and a device's location), so it stays empty; without the permission the screen says so, and paging without a
     * fix stops with a message. */
    @Test
    public void addLocationNeedsAMap() {
        // The first opening has no location permission, so its toast is checked; the permissions
        // are then granted and the screen opened again after a pause.
        ReleaseInfoActivity release = release(feed(ME));
        tap(release.findViewById(R.id.location));
        follow(AddLocationActivity.class);
        awaitToast(str(R.string.edu_permission_not_allowed));
        org.robolectric.Shadows.shadowOf(app()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        pause();
        tap(release.findViewById(R.id.location));
        AddLocationActivity add = follow(AddLocationActivity.class);
        // Loading more without a location fix ends with the data-exception toast and an empty
        // list.
        assertTrue(atRest(add.getWindow().getDecorView()).autoLoadMore());
        awaitToast(str(R.string.data_exception));
        assertEquals(0, count(list(add.getWindow().getDecorView())));
        // The title's centre opens the place search.
        tap(add.findViewById(R.id.ll_center));
        follow(SearchLocationActivity.class);
    }

    /** A forward of a forward shows the whole chain once, also after the feed is bound again; once the
     * original is deleted, forwarding the forward from its detail shows the original as deleted. */
    @Test
    public void forwardChainAndDeletedOriginal() {
        // ME forwards post 102 and the teacher forwards that forward, so row 0 reads as own words,
        // then //@, the earlier forwarder's name and their words.
        api("forwardDynamic", "{\"userId\":\"" + ME + "\",\"actionId\":\"102\",\"content\":\"同去\"}");
        api("forwardDynamic", "{\"userId\":\"" + TEACHER + "\",\"actionId\":\"1002\",\"content\":\"欢迎\"}");
        View root = feed(ME);
        RecyclerView list = list(root);
        assertEquals("欢迎 //@张三：同去", text(row(list, 0), R.id.content));
        // Binding every row again must not add the chain a second time.
        list.getAdapter().notifyDataSetChanged();
        assertEquals("欢迎 //@张三：同去", text(row(list, 0), R.id.content));
        // The original post 102 is deleted through the API; the detail screen and a new forward of
        // the forward then show it as deleted.
        api("deleteDynamic", "{\"myUserId\":\"" + TEACHER + "\",\"actionId\":\"102\"}");
        tap(row(list, 0), R.id.itemLayout);
        DetailActivity detail = follow(DetailActivity.class);
        settle("detail", () -> detail.findViewById(R.id.viewPager) != null);
        assertEquals(str(R.string.edu_alumni_content_delete), text(detail, R.id.forwardContent));
        tap(detail.findViewById(R.id.forwardNum));
        assertEquals(str(R.string.edu_alumni_content_delete), text(follow(ReleaseInfoActivity.class), R.id.forwardContent));
    }

    /** A post longer than five lines is cut with "full text", which opens and closes it. */
    @Test
    public void longPostFolds() {
        // Seven lines, two more than the five shown when folded.
        api("saveDynamic", "{\"userId\":\"" + TEACHER + "\",\"userType\":\"0\",\"content\":\"1\\n2\\n3\\n4\\n5\\n6\\n7\"}");
        RecyclerView list = list(feed(ME));
        settle("folded", () -> row(list, 0).findViewById(R.id.showAll).isShown());
        TextView content = row(list, 0).findViewById(R.id.content);
        assertEquals(5, content.getMaxLines());
        tap(row(list, 0), R.id.showAll);
        assertEquals(str(R.string.edu_alumni_retract_text), text(row(list, 0), R.id.showAll));
        // Once opened, the line limit rises above the post's seven lines.
        assertTrue(content.getMaxLines() > 7);
    }

    /** Choosing "不显示" clears the label, and the post goes out without one. */
    @Test
    public void noLabelChoiceSendsNone() {
        ReleaseInfoActivity release = release(feed(ME));
        tap(release.findViewById(R.id.label));
        // A real label is picked first, so that choosing row 0 afterwards has something to clear.
        tap(row(rows(follow(AddLabelActivity.class), 4), 1));
        pause();
        tap(release.findViewById(R.id.label));
        tap(row(rows(follow(AddLabelActivity.class), 4), 0));
        assertEquals("", text(release, R.id.label));
        AppRun.type(release, R.id.content, "随便说说");
        tap(release.findViewById(R.id.right_btn));
        settle("posted", release::isFinishing);
        // lableId is stored as null, not left absent or set to 0.
        assertTrue(state("dynamics").contains("随便说说\", \"image\": \"\", \"lableId\": null"));
    }

    /** From the detail screen: deleting my post closes it and drops the post from my page and the feed. */
    @Test
    public void deletePostFromDetail() {
        View root = feed(ME);
        // Row 2 is ME's post, so ME's page lists it as the one post under the header.
        tap(row(list(root), 2), R.id.headPortrait);
        UserCenterActivity page = follow(UserCenterActivity.class);
        RecyclerView mine = rows(page, 2);
        tap(row(mine, 1), R.id.itemLayout);
        DetailActivity detail = follow(DetailActivity.class);
        settle("detail", () -> detail.findViewById(R.id.viewPager) != null);
        tap(detail.findViewById(R.id.moreOperation));
        tap(window(R.id.delete));
        confirm(str(R.string.edu_is_confirm_delete));
        settle("closed", detail::isFinishing);
        // Both lists drop the post: the feed goes from three rows to two, and ME's page from two
        // to one.
        settle("gone", () -> count(list(root)) == 2 && count(mine) == 1);
    }
}
