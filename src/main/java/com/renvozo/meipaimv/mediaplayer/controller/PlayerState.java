/*
 * Bit flags combined into one int state; IDLE is zero, meaning no flag is set. COMPLETED (0x0010)
 * is numerically below BUFFERING (0x0020) despite the order they are declared in.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

/* Package */
interface PlayerState {

    int STATE_IDLE = 0x0000;
    int STATE_PREPARING = 0x0001;
    int STATE_PREPARED = 0x0002;
    int STATE_PLAYING = 0x0004;
    //已暂停
    int STATE_PAUSED = 0x0008;
    int STATE_BUFFERING = 0x0020;
    //播放完成
    int STATE_COMPLETED = 0x0010;
    //正在释放资源
    int STATE_DESTROYING = 0x0040;
    //播放出错
    int STATE_ERROR = 0x0080;
    //首次播放
    int STATE_FIRST_START = 0x0100;
    //请求暂停
    int STATE_PAUSE_REQUEST = 0x0200;
    //请求开始播放
    int STATE_START_REQUEST = 0x0400;
    //等待 Surface 回调
    int STATE_WAIT_SURFACE_CALLBACK = 0x0800;
    //已渲染过画面
    int STATE_HAS_RENDERED = 0x1000;
}
