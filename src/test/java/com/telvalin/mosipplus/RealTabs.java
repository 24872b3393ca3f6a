/*
 * Makes the home screen's tabs host real activities under Robolectric, which is set up to use
 * these shadows. The empty TabHost and TabSpec shadows, and the TabActivity shadow, leave the
 * framework's own code running in place of the fakes. The LocalActivityManager shadow builds each
 * tab's activity with an ActivityController, keeps it under its tab id, and moves it through
 * pause, resume and destroy as tabs switch. Each built activity gets the manager's parent as its
 * parent.
 */
package com.telvalin.mosipplus;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's part in hosting the home screen's tabs (robolectric.properties): Robolectric replaces
 * TabHost, its TabSpec and TabActivity with fakes that host no activity, so these empty shadows let
 * the real ones run; and as its ActivityThread cannot launch an embedded activity, the
 * LocalActivityManager below brings each tab's activity up through Robolectric, with the tab
 * activity as its parent, as a device does.
 */
public final class RealTabs {
    private RealTabs() {
    }

    /**
     * Empty shadows add no behaviour, so TabHost and TabSpec keep their real code.
     */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivityGroup {
        @RealObject
        private TabActivity tabs;

        /**
         * The current activity is asked of the Activities shadow below, which holds the tab
         * activities it built.
         */
        @Override
        @Implementation
        protected Activity getCurrentActivity() {
            return tabs.getLocalActivityManager().getCurrentActivity();
        }
    }

    @Implements(LocalActivityManager.class)
    public static class Activities {
        @RealObject
        private LocalActivityManager real;
        /**
         * Controllers of the built tab activities, keyed by tab id; switching back to a tab
         * resumes the same instance instead of building a new one.
         */
        private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
        /**
         * Id of the tab shown last; null until the first startActivity.
         */
        private String current;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> previous = current == null ? null : children.get(current);
            ActivityController<? extends Activity> child = children.get(id);
            // The same id with an intent that is not filterEquals (different action, data, type,
            // component or categories; extras are ignored) replaces the old activity.
            if (child != null && !child.getIntent().filterEquals(intent)) {
                // If the replaced activity is the one showing, it is paused before it is stopped,
                // and previous is cleared so it is not paused a second time.
                if (child == previous) {
                    child.pause();
                    previous = null;
                }
                child.stop().destroy();
                child = null;
            }
            // Switching to another tab pauses the tab that was showing.
            if (previous != null && previous != child) {
                previous.pause();
            }
            if (child == null) {
                try {
                    child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // The manager's mParent is the hosting tab activity, and it becomes the child's
                // parent.
                Activity parent = ReflectionHelpers.getField(real, "mParent");
                ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
                Shadows.shadowOf(child.get()).setParent(parent); // what getParent() answers here
                // The new activity is taken through start and postCreate here and resumed below.
                child.start().postCreate(null);
                children.put(id, child);
            }
            // Starting the tab already showing, with an unchanged intent, leaves it resumed; for
            // example, start "a", then "b", then "b" again pauses a once and resumes b once.
            if (previous != child) {
                child.resume();
            }
            current = id;
            return child.get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> child = children.get(id);
            return child == null ? null : child.get();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return getActivity(current);
        }

        /**
         * Child lifecycles are driven only by startActivity and dispatchDestroy, so create,
         * resume, pause and stop from the parent do nothing, and no state is saved.
         */
        @Implementation
        protected void dispatchCreate(Bundle state) {
        }

        @Implementation
        protected Bundle saveInstanceState() {
            return null;
        }

        @Implementation
        protected void dispatchResume() {
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
        }

        @Implementation
        protected void dispatchStop() {
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            // Destroying the parent pauses, stops and destroys every built tab activity and then
            // forgets them all.
            for (ActivityController<? extends Activity> child : children.values()) {
                child.pause().stop().destroy();
            }
            children.clear();
        }
    }
}
