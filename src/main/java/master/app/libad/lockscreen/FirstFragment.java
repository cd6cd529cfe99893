/*
 * Supplies a fragment whose view is a bare View built in code with a transparent background, so
 * whatever lies behind the page shows through.
 */
package master.app.libad.lockscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The lock screen's empty, see-through first page; swiping to it closes the lock screen.
 */
public class FirstFragment extends Fragment {

    public static FirstFragment newInstance() {
        return new FirstFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is made from the inflater's context rather than inflated from a layout, and
        // container is left unused.
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }
}
