// Stand-in for chauthai's ViewBinderHelper (not served): remembers, per item id, whether the user left a
// SwipeRevealLayout open, and restores that state when a (recycled) layout is bound to the id again.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = new HashMap<>();

    public void bind(SwipeRevealLayout swipeLayout, final String id) {
        swipeLayout.setOnStateChangeListener(new SwipeRevealLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean open) {
                synchronized (openStates) {
                    openStates.put(id, open);
                }
            }
        });
        boolean open;
        synchronized (openStates) {
            open = Boolean.TRUE.equals(openStates.get(id));
        }
        if (open) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
    }
}
