// Stand-in for the device's hardware renderer, which gives a TextureView its SurfaceTexture at the view's first
// hardware-accelerated draw (TextureView.getTextureLayer) and tells the view's listener; Robolectric draws without
// one, so the surface never came and a video view waited for it. Robolectric puts it in place of TextureView's
// onAttachedToWindow (robolectric.properties: shadows): once the attached view has been laid out, it makes the
// SurfaceTexture and tells the listener as the renderer does. TextureView's own detach releases it.
package stubserver;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TextureView.class)
public class ShadowTextureView extends ShadowView {
    @RealObject private TextureView view;

    @Implementation
    protected void onAttachedToWindow() {
        TextureViewReflector texture = reflector(TextureViewReflector.class, view);
        texture.onAttachedToWindow();
        view.post(() -> {
            if (!view.isAttachedToWindow() || texture.getSurface() != null) return;
            SurfaceTexture surface = new SurfaceTexture(false);
            texture.setSurface(surface);
            TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
            if (listener != null) listener.onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        });
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();

        @Accessor("mSurface")
        SurfaceTexture getSurface();

        @Accessor("mSurface")
        void setSurface(SurfaceTexture surface);
    }
}
