package com.edu.eduapp;

import static com.edu.eduapp.AlumniRun.ME;
import static com.edu.eduapp.AlumniRun.TEACHER;
import static com.edu.eduapp.AlumniRun.api;
import static com.edu.eduapp.AlumniRun.choose;
import static com.edu.eduapp.AlumniRun.confirm;
import static com.edu.eduapp.AlumniRun.count;
import static com.edu.eduapp.AlumniRun.feed;
import static com.edu.eduapp.AlumniRun.picture;
import static com.edu.eduapp.AlumniRun.row;
import static com.edu.eduapp.AlumniRun.rows;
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
import com.edu.eduapp.function.homepage.FragmentAlumni;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.function.homepage.alumni.DetailActivity;
import com.edu.eduapp.function.homepage.alumni.MpListActivity;
import com.edu.eduapp.function.homepage.alumni.MsgNtfActivity;
import com.edu.eduapp.function.homepage.alumni.ReleaseInfoActivity;
import com.edu.eduapp.function.homepage.alumni.UserCenterActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs J1-J30: the alumni feed and its screens, from the app's start against the replacement servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AlumniTest {
    @Before
    public void resetServer() {
        server("/_test/reset", "{}");
    }

    private static String s(int id) {
        return app().getString(id);
    }

    /** J1 + J2 + J4: the circle is open, my profile exists, the feed shows the newest posts first. */
    @Test
    public void feedShowsPosts() {
        RecyclerView list = rows(tab(ME).getView(), 3);
        View first = row(list, 0);
        assertEquals("新生开学典礼圆满举行", text(first, R.id.content));
        assertEquals("校园新闻", text(first, R.id.nickName));
        View third = row(list, 2);
        assertEquals("图书馆", text(third, R.id.location));
        assertEquals("1", text(third, R.id.commentNum));
    }

    /** J1: a closed circle shows the server's message instead of the feed. */
    @Test
    public void closedCircleShowsMessage() {
        server("/_test/config", "{\"alumni\":{\"isOpen\":\"0\"}}");
        View root = tab(ME).getView();
        settle("tips", () -> root.findViewById(R.id.tips) != null);
        assertEquals("校友圈暂未开放，敬请期待", text(root, R.id.tips));
    }

    /** J1: when the status call fails the error is shown with a reload button, which brings the feed back. */
    @Test
    public void failedStatusOffersReload() {
        server("/_test/fail", "{\"path\":\"nobody/app/alumni/alumniIsOpne\",\"msg\":\"服务器繁忙\"}");
        View root = tab(ME).getView();
        awaitToast("服务器繁忙");
        settle("reload", () -> root.findViewById(R.id.reloadAlumni) != null);
        server("/_test/reset", "{}");
        tap(root, R.id.reloadAlumni);
        rows(root, 3);
    }

    /** J2 + J3: without a profile the welcome page asks for avatar, nickname and the agreement; then the feed opens. */
    @Test
    public void firstUseSetsUpProfile() {
        FragmentAlumni tab = tab("2020002");
        View root = tab.getView();
        settle("welcome", () -> root.findViewById(R.id.startAlumni) != null);
        ((CheckBox) root.findViewById(R.id.readStatus)).setChecked(true);
        tap(root, R.id.startAlumni);
        awaitToast(s(R.string.edu_alumni_head_can_not_empty));
        tap(root, R.id.setHeader);
        choose(tab.requireActivity(), picture("me.png"));
        tap(root, R.id.startAlumni);
        awaitToast(s(R.string.edu_alumni_name_can_not_empty));
        ((TextView) root.findViewById(R.id.nickName)).setText("王同学");
        tap(root, R.id.startAlumni);
        confirm("校友圈用户协议");
        rows(root, 3);
        assertTrue(state("users").contains("\"nickname\": \"王同学\""));
    }

    /** J4: pulling up loads the next page after the cursor. */
    @Test
    public void feedLoadsMore() {
        for (int i = 0; i < 9; i++) {
            api("saveDynamic", "{\"userId\":\"" + TEACHER + "\",\"userType\":\"0\",\"content\":\"第" + i + "条\"}");
        }
        View root = feed(ME);
        RecyclerView list = rows(root, 10);
        assertEquals(10, count(list));
        ((SmartRefreshLayout) root.findViewById(R.id.smartRefresh)).autoLoadMore();
        settle("page 2", () -> count(list) == 12);
        assertEquals("今天的图书馆人好多，大家都在认真复习！", text(row(list, 11), R.id.content));
    }

    /** J5: a guest sees sample posts and a log-in row; tapping a post asks to log in. */
    @Test
    public void guestSeesSamples() {
        server("/_test/config", "{\"cas\":{\"isGuestMode\":1}}");
        launch();
        MainActivity main = follow(MainActivity.class);
        AppRun.click(main, R.id.rb_alumni);
        FragmentAlumni tab = (FragmentAlumni) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_alumni));
        RecyclerView list = rows(tab.getView(), 4);
        assertTrue(row(list, 3).findViewById(R.id.goLogin) != null);
        tap(row(list, 0), R.id.itemLayout);
        follow(LoginTipsActivity.class);
    }

    /** J6: the label pop-up filters the feed by the chosen label. */
    @Test
    public void labelFiltersFeed() {
        View root = feed(ME);
        tap(root, R.id.label);
        View choice = window(R.id.label_list);
        tap(((android.view.ViewGroup) choice).getChildAt(1));
        RecyclerView list = list(root);
        settle("filtered", () -> count(list) == 1 && text(row(list, 0), R.id.content).startsWith("欢迎"));
        assertEquals("学术交流", text(root, R.id.label));
    }

    private static RecyclerView list(View root) {
        return AlumniRun.list(root);
    }

    /** J7 + J8: others' comments show as an unread count; the notices list them and a row opens the post. */
    @Test
    public void noticesOfComments() {
        api("commentDynamic", "{\"userId\":\"" + TEACHER + "\",\"actionId\":\"101\",\"parentId\":\"101\",\"content\":\"一起去\"}");
        api("addFabulous", "{\"userId\":\"" + TEACHER + "\",\"actionId\":\"101\"}");
        View root = feed(ME);
        settle("badge", () -> "2".equals(text(root, R.id.newMessageNum)));
        tap(root, R.id.newMessage);
        MsgNtfActivity notices = follow(MsgNtfActivity.class);
        RecyclerView list = rows(notices, 2);
        assertEquals("李老师", text(row(list, 1), R.id.name));
        assertEquals(s(R.string.edu_alumni_comment) + "：一起去", text(row(list, 1), R.id.content));
        tap(row(list, 1));
        DetailActivity detail = follow(DetailActivity.class);
        assertEquals("101", detail.getIntent().getStringExtra("dynamicId"));
        tap(row(list, 1), R.id.headPortrait);
        assertEquals(TEACHER, follow(UserCenterActivity.class).getIntent().getStringExtra("userId"));
    }

    /** J7: from 100 unread notices on the badge reads "99+"; 99 still shows the number. */
    @Test
    public void badgeCapsAt99() {
        for (int i = 0; i < 99; i++) {
            api("commentDynamic", "{\"userId\":\"" + TEACHER + "\",\"actionId\":\"101\",\"parentId\":\"101\",\"content\":\"" + i + "\"}");
        }
        View root = feed(ME);
        settle("99", () -> "99".equals(text(root, R.id.newMessageNum)));
        api("commentDynamic", "{\"userId\":\"" + TEACHER + "\",\"actionId\":\"101\",\"parentId\":\"101\",\"content\":\"100\"}");
        tap(root.getRootView().findViewById(R.id.rb_service));
        tap(root.getRootView().findViewById(R.id.rb_alumni));
        settle("99+", () -> "99+".equals(text(root, R.id.newMessageNum)));
    }

    /** J9: a manager of a public account first chooses who posts: himself (row 0) or the account. */
    @Test
    public void chooseWhoPosts() {
        View teacher = feed(TEACHER);
        tap(teacher, R.id.releaseInfo);
        MpListActivity mps = follow(MpListActivity.class);
        RecyclerView list = rows(mps, 2);
        assertEquals("校园新闻", text(row(list, 1), R.id.name));
        tap(row(list, 1));
        ReleaseInfoActivity release = follow(ReleaseInfoActivity.class);
        assertEquals("10100", release.getIntent().getStringExtra("mp_id"));
        assertTrue(release.findViewById(R.id.mp_item).isShown());
    }
}
