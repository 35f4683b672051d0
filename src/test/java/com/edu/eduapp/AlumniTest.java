package com.edu.eduapp;

import static com.edu.eduapp.AlumniRun.row;
import static com.edu.eduapp.AlumniRun.rows;
import static com.edu.eduapp.AlumniRun.tab;
import static com.edu.eduapp.AlumniRun.text;
import static com.edu.eduapp.AppRun.server;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.function.homepage.FragmentAlumni;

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

    /** J1 + J2 + J4: the circle is open, my profile exists, the feed shows the newest posts first. */
    @Test
    public void feedShowsPosts() {
        FragmentAlumni tab = tab("2020001");
        RecyclerView list = rows(tab.getView(), 3);
        View first = row(list, 0);
        assertEquals("新生开学典礼圆满举行", text(first, R.id.content));
        assertEquals("校园新闻", text(first, R.id.nickName));
        View third = row(list, 2);
        assertEquals("图书馆", text(third, R.id.location));
        assertEquals("1", text(third, R.id.commentNum));
    }
}
