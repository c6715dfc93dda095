package com.dravivan.org;

import com.dravivan.org.ui.OrgScreens;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// scratch: opens every org screen once (to be deleted)
@RunWith(RobolectricTestRunner.class)
public class ZzOrgSmokeScratch {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private OrgScreens host;

    @Before
    public void setUp() throws Exception {
        host = new OrgScreens(tmp.newFolder("data"));
        host.signIn();
    }

    @After
    public void tearDown() {
        host.release();
    }

    private void open(Class<? extends Activity> c, Intent i) {
        try {
            i.setClass(RuntimeEnvironment.getApplication(), c);
            Robolectric.buildActivity(c, i).setup().get();
            OrgScreens.until("idle", new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() { return true; }
            });
            System.out.println("SMOKE OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + c.getSimpleName() + " " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void all() throws Exception {
        open(ApplyCreateOrgActivity.class, new Intent());
        open(CreateOrgActivity.class, new Intent());
        open(InviteOrgMemberUI.class, new Intent().putExtra("KEY_CREATE_ADD", 2).putExtra("EXTRA_ORG_ID", "o1"));
        open(InviteOrgMemberUI.class, new Intent().putExtra("KEY_CREATE_ADD", 3).putExtra("EXTRA_ORG_ID", "o1"));
        open(OrgArticleDetailActivity.class, new Intent().putExtra("LINK_URL", "http://127.0.0.1/a"));
        open(OrgContentDetailActivitiy.class, new Intent().putExtra("notice_Id", "c1"));
        open(OrgContentListActivity.class, new Intent().putExtra("ORG_ID", "o1"));
        open(OrgDetailActivity.class, new Intent().putExtra("ORG_ID", "o1"));
        open(OrgIntroduceEditActivity.class, new Intent());
        open(OrgListUI.class, new Intent());
        open(OrgNotifyActivity.class, new Intent());
        open(OrgPushListActivity.class, new Intent());
        open(OrgSignDateChooseActivity.class, new Intent());
        open(OrgSignListActivity.class, new Intent());
        open(SearchMainActivity.class, new Intent());
        open(SearchOrgActivity.class, new Intent());
        open(SearchOrgContentActivity.class, new Intent());
        open(SearchRssActivity.class, new Intent());
        open(com.dravivan.mainPro.ui.pub.PublishActivity.class, new Intent().putExtra("PUB_TYPE", 81).putExtra("strWorkId", "o1"));
        open(com.dravivan.mainPro.ui.pub.PublishActivity.class, new Intent().putExtra("PUB_TYPE", 82).putExtra("strWorkId", "o1"));
    }
}
