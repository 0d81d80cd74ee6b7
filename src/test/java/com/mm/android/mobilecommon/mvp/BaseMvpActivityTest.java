/*
 * StepsActivity appends a name to a list each time BaseMvpActivity calls one of its template
 * steps. This lets the tests check the order onCreate drives them in and what destroy releases.
 * The second test checks that AppManager reports the activity as current while it is open.
 */
package com.mm.android.mobilecommon.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityTest {

    /**
     * Public and static so that Robolectric.buildActivity can instantiate it.
     */
    public static class StepsActivity extends BaseMvpActivity<IBasePresenter> {
        /**
         * Filled in call order, and package-private so the tests read it directly.
         */
        final List<String> steps = new ArrayList<>();

        @Override
        protected void initLayout() {
            steps.add("layout");
        }

        @Override
        protected void initView() {
            steps.add("view");
        }

        @Override
        protected void bindEvent() {
            steps.add("event");
        }

        @Override
        protected void initPresenter() {
            steps.add("presenter");
            // mPresenter must be set here: the test expects its unInit to be the last step after
            // destroy.
            mPresenter = new IBasePresenter() {
                @Override
                public void dispatchIntentData(Intent intent) {
                }

                @Override
                public void dispatchBundleData(Bundle bundle) {
                }

                @Override
                public void unInit() {
                    steps.add("unInit");
                }
            };
        }

        @Override
        protected void initData() {
            steps.add("data");
        }
    }

    @Test
    public void createRunsTheStepsInOrderAndDestroyReleasesThePresenter() {
        // setup() runs create, start and resume, so all five steps have run before the first
        // assertion.
        ActivityController<StepsActivity> controller = Robolectric.buildActivity(StepsActivity.class).setup();
        StepsActivity activity = controller.get();
        // initPresenter runs after bindEvent and before initData, so initData already has
        // mPresenter.
        assertEquals(List.of("layout", "view", "event", "presenter", "data"), activity.steps);
        assertTrue(activity.isViewActive());
        controller.pause().stop().destroy();
        // isViewActive turns false once the controller destroys the activity.
        assertFalse(activity.isViewActive());
        // unInit comes after "data", so destroy calls the presenter's unInit.
        assertEquals("unInit", activity.steps.get(activity.steps.size() - 1));
    }

    @Test
    public void anOpenScreenIsTheCurrentActivityUntilDestroyed() {
        ActivityController<StepsActivity> controller = Robolectric.buildActivity(StepsActivity.class).setup();
        StepsActivity activity = controller.get();
        assertSame(activity, AppManager.getAppManager().currentActivity());
        controller.pause().stop().destroy();
        // Only assertNotSame is used: after destroy the activity is no longer current, whichever
        // one is.
        assertNotSame(activity, AppManager.getAppManager().currentActivity());
    }
}
