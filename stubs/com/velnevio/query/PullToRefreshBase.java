/* Stand-in for the PullToRefresh library as this package names it (not served by any registry): the
   com.library.pulltorefresh stand-in with listener types that take this class; written from this app's calls. */
package com.velnevio.query;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshBase<V extends ListView> extends com.library.pulltorefresh.PullToRefreshBase<V> {

    /** Refresh listener: a(...) on pull-down. */
    public interface e<V extends ListView> {
        void a(PullToRefreshBase<V> refreshView);
    }

    /** Two-way listener: a(...) on pull-down, b(...) on pull-up. */
    public interface f<V extends ListView> {
        void a(PullToRefreshBase<V> refreshView);

        void b(PullToRefreshBase<V> refreshView);
    }

    protected PullToRefreshBase(Context context, AttributeSet attrs, V list) {
        super(context, attrs, list);
    }

    public void setOnRefreshListener(final e<V> listener) {
        super.setOnRefreshListener(new com.library.pulltorefresh.PullToRefreshBase.e<V>() {
            @Override
            public void a(com.library.pulltorefresh.PullToRefreshBase<V> refreshView) {
                listener.a(PullToRefreshBase.this);
            }
        });
    }

    public void setOnRefreshListener(final f<V> listener) {
        super.setOnRefreshListener(new com.library.pulltorefresh.PullToRefreshBase.f<V>() {
            @Override
            public void a(com.library.pulltorefresh.PullToRefreshBase<V> refreshView) {
                listener.a(PullToRefreshBase.this);
            }

            @Override
            public void b(com.library.pulltorefresh.PullToRefreshBase<V> refreshView) {
                listener.b(PullToRefreshBase.this);
            }
        });
    }
}
