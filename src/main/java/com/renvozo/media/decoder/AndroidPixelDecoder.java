/*
 * Subclass of AndroidDecoder adding only a log tag.
 */
package com.renvozo.media.decoder;

class AndroidPixelDecoder extends AndroidDecoder{

    private final static String TAG = "MTMV_AICodec_AndroidPixelDecoder";
}
