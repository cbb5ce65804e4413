package com.jalrario.image;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;

/**
 * Entry point of the app's image loading: hands out the {@link GlideRequests} whose builders are
 * {@link ImageRequest}s.
 * <p>
 * There is no generated app module to make Glide build GlideRequests itself, so one manager is
 * built here for the whole process. Like Glide's application-level manager it is always started
 * and is never paused or destroyed with an Activity; a request stops when its target is cleared or
 * reused.
 */
public final class ImageLoader {

    private static final Lifecycle APPLICATION_LIFECYCLE = new Lifecycle() {
        @Override
        public void addListener(@NonNull LifecycleListener listener) {
            listener.onStart();
        }

        @Override
        public void removeListener(@NonNull LifecycleListener listener) {
            // Nothing to forget: this lifecycle never calls its listeners again.
        }
    };

    private static final RequestManagerTreeNode NO_DESCENDANTS = Collections::emptySet;

    private static Glide glide;
    private static GlideRequests requests;

    private ImageLoader() {
    }

    /**
     * The manager for any Context (an Activity, a View's context or the application); built once
     * for the Glide instance in use.
     */
    @NonNull
    public static synchronized GlideRequests with(@NonNull Context context) {
        Glide current = Glide.get(context);
        if (requests == null || glide != current) {
            glide = current;
            requests = new GlideRequests(current, APPLICATION_LIFECYCLE, NO_DESCENDANTS,
                    context.getApplicationContext());
        }
        return requests;
    }
}
