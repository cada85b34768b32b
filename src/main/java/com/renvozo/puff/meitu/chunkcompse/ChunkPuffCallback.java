package com.renvozo.puff.meitu.chunkcompse;

import com.renvozo.puff.Puff;
import com.renvozo.puff.utils.PuffStatics;

/**
 * Receives per-chunk progress, the start of composition, and one final result for each upload
 * round.
 */
public interface ChunkPuffCallback {
    /**
     * Puff异步上传进度
     *
     * @param index         分段
     * @param currentPath   上传file路径，如061d1a95a470c1bbf33982e5ed5469d4.ts
     * @param currentIsVideo 当前分段是否是视频音视频
     */
    void onProgress(int index, String currentPath, boolean currentIsVideo);

    /**
     * Puff异步上传结果
     */
    void onComplete(Puff.Response response, PuffStatics statics);

    /**
     * puff 开始合成
     */
    void onChunkCompositionStart();
}
