package com.renvozo.meipaimv.mediaplayer.listener;

import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;

/**
 * SurfaceTexture生命周期回调，主要是监听 {@link #onSurfaceTextureAvailable()}
 * and {@link #onSurfaceTextureDestroyed(android.graphics.SurfaceTexture)} 可以用来决定是否继续切换渲染效果
 */
public interface OnSurfaceValidCallback {

    /**
     * 当前所关联的SurfaceTexture处于销毁状态，基本视为不可用
     *
     * @param surface {@link SurfaceTexture} 即 Destroyed 的 SurfaceTexture
     * @return {@code true} 如果移除的资源, 父容器会释放当前资源,此处如果想重新使用SurfaceTexture,请返回{@code false}; 其余返回值直接透传{@link android.view.TextureView.SurfaceTextureListener}的返回值
     */
    boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface);

    /**
     * 关联的SurfaceTexture对应的视图可用了，可以执行对应的draw操作
     */
    void onSurfaceTextureAvailable();

    /**
     * 关联的SurfaceTexture内容大小发生变化时,宽高与xml声明不同时,就会触发.建议保持Surface的比例固定,防止发生拉伸
     *
     * @param surface {@link SurfaceTexture}
     * @param width   当前的Surface的宽度
     * @param height  当前的Surface的高度
     */
    default void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width,
        int height) {
    }

    /**
     * 当关联的SurfaceTexture存在，但内容被清空了 （不是被销毁）
     *
     * @return {@code true} 是否忽略当前的 Surface 的内容清空操作
     */
    boolean ignoreClear();

    /**
     * 关联的SurfaceTexture即将被展示出来,但实际的 {@link android.view.TextureView} 不可见
     * 基本上用于优化播放场景的黑屏问题
     *
     * @param surface {@link SurfaceTexture}
     */
    default void onSurfaceTextureWillAvailable(@NonNull SurfaceTexture surface) {

    }
}
