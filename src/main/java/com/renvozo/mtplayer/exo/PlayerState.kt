/*
 * Integer player states running from waiting through opening, pausing, playing and closing. The
 * IntDef lets lint limit annotated ints to these seven values.
 */
package com.renvozo.mtplayer.exo

import androidx.annotation.IntDef

/**
 * 统一的状态
 */
@IntDef(
    PlayerState.PS_READY,
    PlayerState.PS_OPENING,
    PlayerState.PS_PAUSING,
    PlayerState.PS_PAUSED,
    PlayerState.PS_PLAYING,
    PlayerState.PS_PLAY,
    PlayerState.PS_CLOSING
)
@MustBeDocumented
@Retention(
    AnnotationRetention.SOURCE
)
/**
 * With SOURCE retention the annotation does not survive compilation, so at runtime these are plain
 * unchecked Ints.
 */
annotation class PlayerState {
    companion object {
        //等待阶段
        const val PS_READY = 0

        //开始中
        const val PS_OPENING = 1

        //暂停中
        const val PS_PAUSING = 2

        //已暂停
        const val PS_PAUSED = 3

        //播放中
        const val PS_PLAYING = 4

        //播放已开始
        const val PS_PLAY = 5

        //结束中
        const val PS_CLOSING = 6
    }
}
