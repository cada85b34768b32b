/*
 * Creates the media player for a chosen type and holds per-type option objects built in init. init
 * builds only the option for the constructor's type; the other stays null unless its setter is
 * called. The no-argument constructor leaves the context null and the type at PLAYER_DEFAULT.
 */
package com.renvozo.mtplayer;

import android.content.Context;

import com.renvozo.mtplayer.options.ExoPlayerOption;
import com.renvozo.mtplayer.options.MTPlayerOption;

/**
 * a factory to create exoplayer or ijkplayer
 */
public class MTPlayerFactory {
    public static final int PLAYER_DEFAULT = 0;
    public static final int PLAYER_EXO = 1;
    private Context mContext;
    private int mPlayerType = PLAYER_DEFAULT;
    private MTPlayerOption mMTPlayerOption;
    private ExoPlayerOption mExoPlayerOption;

    public MTPlayerFactory() {
        init();
    }

    public MTPlayerFactory(Context mContext, int mPlayerType) {
        this.mContext = mContext;
        this.mPlayerType = mPlayerType;
        init();
    }

    private void init() {
        if (mPlayerType == PLAYER_DEFAULT) {
            mMTPlayerOption = new MTPlayerOption.Builder(0).build();
        } else {
            mExoPlayerOption = new ExoPlayerOption.Builder().build();
        }
    }

    public void setMtPlayerOption (MTPlayerOption option) {
        mMTPlayerOption = option;
    }

    public void setExoPlayerOption(ExoPlayerOption option) {
        mExoPlayerOption = option;
    }

    public MTPlayerOption getMTPlayerOption() {
        return mMTPlayerOption;
    }

    /**
     * A ClassCastException while building MTExoPlayer falls back to MTMediaPlayer and switches
     * mPlayerType permanently. Later calls therefore create the default player, and getPlayerType
     * reports PLAYER_DEFAULT. Any type other than PLAYER_EXO also yields MTMediaPlayer.
     */
    public AbstractMediaPlayer createMediaPlayer() {
        if (mPlayerType == PLAYER_EXO) {
            try {
                return new MTExoPlayer(mContext, mExoPlayerOption);
            } catch (ClassCastException e) {
                e.printStackTrace();
                mPlayerType = PLAYER_DEFAULT;
            }
        }
        return new MTMediaPlayer();
    }

    public int getPlayerType() {
        return mPlayerType;
    }
}
