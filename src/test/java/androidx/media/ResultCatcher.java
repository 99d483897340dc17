package androidx.media;

import android.support.v4.media.MediaBrowserCompat.MediaItem;
import java.util.List;
import java.util.function.Consumer;

/**
 * Test helper: the result object a media browser client's request gets, so a test can ask a
 * MediaBrowserServiceCompat for children as the framework does (its constructor and callback are
 * package-private, hence this package).
 */
public final class ResultCatcher {
    private ResultCatcher() {}

    public static List<MediaItem> loadChildren(MediaBrowserServiceCompat service, String parentId) {
        @SuppressWarnings("unchecked") final List<MediaItem>[] out = new List[1];
        loadChildrenAsync(service, parentId, items -> out[0] = items);
        return out[0];
    }

    public static void loadChildrenAsync(MediaBrowserServiceCompat service, String parentId, Consumer<List<MediaItem>> sink) {
        service.onLoadChildren(parentId, new MediaBrowserServiceCompat.Result<List<MediaItem>>(parentId) {
            @Override
            void onResultSent(List<MediaItem> items) {
                sink.accept(items);
            }
        });
    }
}
