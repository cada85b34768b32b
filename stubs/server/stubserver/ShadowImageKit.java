// Stand-in for the native image kit engine (library "mtImageKit" behind com.renvozo.mtimagekit), a GL renderer that
// can't be had here. Robolectric puts these shadows in place of the natives that the mix & match sticker canvas calls
// (robolectric.properties: shadows); every other native of the kit keeps Robolectric's default answer.
// The engine's task queue runs each task at once on the caller's thread. A manager keeps its fixed source (size and
// colour) and its chain of filters; a filter keeps its UUID, identifier, type and locate status. The result bitmap is
// the fixed source: a plain image of its size in its colour (the stickers are not drawn).
package stubserver;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.renvozo.mtimagekit.MTIKManagerInner;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.util.MTIKContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class ShadowImageKit {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Manager> managers = new ConcurrentHashMap<>();
    private static final Map<Long, Filter> filters = new ConcurrentHashMap<>();

    private static final class Manager {
        int width;
        int height;
        int color = Color.WHITE;
        final List<Long> chain = new CopyOnWriteArrayList<>();
    }

    private static final class Filter {
        final long uuid;
        final int type;
        MTIKFilterLocateStatus locate = new MTIKFilterLocateStatus();

        Filter(long uuid, int type) {
            this.uuid = uuid;
            this.type = type;
        }
    }

    /** What the engine reports for a handle it does not hold. */
    private static final Filter NONE = new Filter(0, MTIKFilterType.MTIKFilterTypeUnknown.ordinal());

    private static Manager manager(long ptr) {
        return managers.get(ptr);
    }

    private static Filter filter(long ptr) {
        return filters.getOrDefault(ptr, NONE);
    }

    @Implements(MTIKFunc.class)
    public static class Func {
        @Implementation
        protected static void nRunSync(MTIKRunnable r, long glContext) {
            r.run();
        }

        @Implementation
        protected static void nRunAsync(MTIKRunnable r, long glContext) {
            r.run();
        }
    }

    @Implements(MTIKContext.class)
    public static class GlContext {
        @Implementation
        protected static boolean nHasExistFilter(long ptr) {
            return filters.containsKey(ptr);
        }
    }

    @Implements(MTIKManagerInner.class)
    public static class ManagerInner {
        @Implementation
        protected long nativeCreate() {
            long ptr = nextHandle.getAndIncrement();
            managers.put(ptr, new Manager());
            return ptr;
        }

        @Implementation
        protected boolean nativeInitialize(long ptr) {
            return managers.containsKey(ptr);
        }

        @Implementation
        protected boolean nativeSetFixSrcImage(long ptr, int width, int height, float[] colorStart, float[] colorEnd,
                float rotate, String path, int stretchType, ArrayList<MTIKColor> colors, float[] colorsWeight,
                long bitmap) {
            Manager m = manager(ptr);
            m.width = width;
            m.height = height;
            m.color = Color.argb(colorStart[3], colorStart[0], colorStart[1], colorStart[2]);
            return true;
        }

        @Implementation
        protected Bitmap nativeGetResultBitmap(long ptr, MTIKColor bgColor, int scale) {
            Manager m = manager(ptr);
            if (m.width <= 0 || m.height <= 0) return null;
            Bitmap result = Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888);
            result.eraseColor(m.color);
            return result;
        }

        @Implementation
        protected void nativeAddFilter(long ptr, long filter, long position, boolean isSelect) {
            manager(ptr).chain.add(filter);
        }

        /** Takes the filter with that UUID out of the chain; the engine then frees it. */
        @Implementation
        protected void nativeRemoveFilter(long ptr, long uuid) {
            manager(ptr).chain.removeIf(f -> {
                if (filter(f).uuid != uuid) return false;
                filters.remove(f);
                return true;
            });
        }

        @Implementation
        protected long[] nGetAllFiltersPtr(long ptr) {
            return manager(ptr).chain.stream().mapToLong(Long::longValue).toArray();
        }
    }

    @Implements(MTIKFilter.class)
    public static class FilterShadow {
        @Implementation
        protected static int nativeGetFilterType(long ptr) {
            return filter(ptr).type;
        }

        @Implementation
        protected static String nGetIdentifier(long ptr) {
            return "filter-" + filter(ptr).uuid;
        }

        @Implementation
        protected long nativeGetUUID(long ptr) {
            return filter(ptr).uuid;
        }

        @Implementation
        protected void nSetLocateStatus(long ptr, MTIKFilterLocateStatus status) {
            filter(ptr).locate = status.clone();
        }

        @Implementation
        protected float[] nGetCenter(long ptr) {
            MTIKFilterLocateStatus l = filter(ptr).locate;
            return new float[] {l.mCenterX, l.mCenterY};
        }

        @Implementation
        protected float nGetWidthRatio(long ptr) {
            return filter(ptr).locate.mWidthRatio;
        }

        @Implementation
        protected float nGetWHRatio(long ptr) {
            return filter(ptr).locate.mWHRatio;
        }

        @Implementation
        protected float nGetRotate(long ptr) {
            return filter(ptr).locate.mRotate;
        }

        @Implementation
        protected boolean nGetFlip(long ptr) {
            return filter(ptr).locate.mFlip;
        }

        @Implementation
        protected boolean nGetVFlip(long ptr) {
            return filter(ptr).locate.mVFlip;
        }

        @Implementation
        protected float nGetAlpha(long ptr) {
            return filter(ptr).locate.mAlpha;
        }
    }

    @Implements(MTIKStickerFilter.class)
    public static class StickerFilter extends FilterShadow {
        @Implementation
        protected long nCreate() {
            long ptr = nextHandle.getAndIncrement();
            filters.put(ptr, new Filter(nextHandle.getAndIncrement(), MTIKFilterType.MTIKFilterTypeSticker.ordinal()));
            return ptr;
        }
    }
}
