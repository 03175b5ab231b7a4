package androidx.fragment.app;

import android.view.ViewGroup;

/**
 * Lets a page hand a fragment the container view it is to be shown in, when that view is not (yet)
 * in the activity's view tree, e.g. a page being built or a dialog's window: the fragment manager
 * uses a fragment's own container before it looks the container id up in the activity.
 */
public class FragmentUtils {

    public static void setContainer(Fragment fragment, ViewGroup container) {
        fragment.mContainer = container;
    }
}
