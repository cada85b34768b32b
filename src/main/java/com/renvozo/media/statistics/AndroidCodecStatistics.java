/*
 * Collects a one-time snapshot of the chosen AVC and HEVC decoder and encoder capabilities into
 * public static fields, plus a deduplicated list of error strings that can be exported as JSON.
 * init fills the snapshot under its own lock, once, using AndroidCodecInfo for the hardware name
 * and for codec selection, so the names recorded here are the ones that class's filtered lookup
 * picks. The error list is guarded by a separate lock, so recording errors never waits on init.
 */
package com.renvozo.media.statistics;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.renvozo.media.platform.AndroidCodecInfo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidCodecStatistics {
	private static final String TAG = "MTMV_AICodec_AndroidCodecStatistics";

	/**
	 * Defaults stay in place for any codec, capability layer or value that init cannot find.
	 */
	public static String cpu_info = "";
	public static int sdk_version = Build.VERSION.SDK_INT;
	public static String avc_decoder_name = "";
	public static int avc_decoder_max_instances = 0;
	public static String avc_decoder_widths_range = "";
	public static String avc_decoder_heights_range = "";
	public static int avc_decoder_width_alignment = 0;
	public static int avc_decoder_height_alignment = 0;
	public static String avc_decoder_frame_rates_range = "";
	public static String avc_decoder_bitrate_range = "";
	public static String hevc_decoder_name = "";
	public static int hevc_decoder_max_instances = 0;
	public static String hevc_decoder_widths_range = "";
	public static String hevc_decoder_heights_range = "";
	public static int hevc_decoder_width_alignment = 0;
	public static int hevc_decoder_height_alignment = 0;
	public static String hevc_decoder_frame_rates_range = "";
	public static String hevc_decoder_bitrate_range = "";

	public static String avc_encoder_name = "";
	public static int avc_encoder_max_instances = 0;
	public static String avc_encoder_widths_range = "";
	public static String avc_encoder_heights_range = "";
	public static int avc_encoder_width_alignment = 0;
	public static int avc_encoder_height_alignment = 0;
	public static String avc_encoder_frame_rates_range = "";
	public static String avc_encoder_bitrate_range = "";
	public static String hevc_encoder_name = "";
	public static int hevc_encoder_max_instances = 0;
	public static String hevc_encoder_widths_range = "";
	public static String hevc_encoder_heights_range = "";
	public static int hevc_encoder_width_alignment = 0;
	public static int hevc_encoder_height_alignment = 0;
	public static String hevc_encoder_frame_rates_range = "";
	public static String hevc_encoder_bitrate_range = "";

	/**
	 * Holds each distinct message once, in insertion order; reads and writes go through
	 * mErrorInfoLck so the duplicate scan and the add happen as one step.
	 */
	public static Vector<String> error_info = new Vector<>();

	private static final Object mErrorInfoLck = new Object();

	/**
	 * The duplicate check is a linear scan, so each add costs time proportional to the number of
	 * stored messages.
	 */
	public static void addErrorInfo(String info){
		synchronized (mErrorInfoLck) {
			for(String s : error_info) {		//判断info是否已经加入过
				if(s.equals(info)){
					return;
				}
			}
			error_info.add(info);
		}
	}

	/**
	 * Returns null rather than an empty array when nothing is stored. Each message becomes its own
	 * object, so ["a","b"] gives
	 * [{"android_codec_error_info":"a"},{"android_codec_error_info":"b"}].
	 */
	public static JSONArray getErrorInfo() throws JSONException {
		synchronized (mErrorInfoLck) {
			if(error_info.isEmpty()) {
				return null;
			}
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject;
			for(String s : error_info) {
				jsonObject = new JSONObject();
				jsonObject.put("android_codec_error_info", s);
				jsonArray.put(jsonObject);
			}
			return jsonArray;
		}
	}

	/**
	 * Returns null both when the list is empty and when building the JSON throws, so callers
	 * cannot tell the two cases apart.
	 */
	public static String getErrorInfoString() {
		try {
			JSONArray jsonArray = getErrorInfo();
			if(jsonArray != null) {
				return jsonArray.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getErrorInfoString:" + e.toString());
		}
		return null;
	}

	private static boolean mbInit = false;
	private static final Object mLck = new Object();

	/**
	 * Returns 0 on every path that completes. It fills the fields in a fixed order: AVC decoder,
	 * HEVC decoder, AVC encoder, HEVC encoder. The range and alignment getters are not wrapped in
	 * try, so an exception leaves out of init with only some fields filled and mbInit false, and a
	 * later call runs the whole snapshot again.
	 */
	public static int init(){
		synchronized (mLck) {
			if(mbInit) {
				return 0;
			}
			cpu_info = AndroidCodecInfo.getHardware();
			MediaCodecInfo mediaCodecInfo = null;
			MediaCodecInfo.CodecCapabilities codecCapabilities = null;
			MediaCodecInfo.VideoCapabilities videoCapabilities = null;
			String mime = null;
			boolean isEncoder = false;

			mime = MediaFormat.MIMETYPE_VIDEO_AVC;
			mediaCodecInfo = AndroidCodecInfo.getMediaCodecInfo(mime, isEncoder);
			if (mediaCodecInfo != null) {
				avc_decoder_name = mediaCodecInfo.getName();
				codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mime);
				if (codecCapabilities != null) {
					avc_decoder_max_instances = codecCapabilities.getMaxSupportedInstances();
					videoCapabilities = codecCapabilities.getVideoCapabilities();
					if (videoCapabilities != null) {
						// Range.toString gives the bounds in brackets, so widths 64 through 4096
						// are stored as "[64, 4096]".
						avc_decoder_widths_range = videoCapabilities.getSupportedWidths().toString();
						avc_decoder_heights_range = videoCapabilities.getSupportedHeights().toString();
						avc_decoder_width_alignment = videoCapabilities.getWidthAlignment();
						avc_decoder_height_alignment = videoCapabilities.getHeightAlignment();
						avc_decoder_frame_rates_range = videoCapabilities.getSupportedFrameRates().toString();
						avc_decoder_bitrate_range = videoCapabilities.getBitrateRange().toString();
					}
				}
			}

			mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
			mediaCodecInfo = AndroidCodecInfo.getMediaCodecInfo(mime, isEncoder);
			if (mediaCodecInfo != null) {
				hevc_decoder_name = mediaCodecInfo.getName();
				codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mime);
				if (codecCapabilities != null) {
					hevc_decoder_max_instances = codecCapabilities.getMaxSupportedInstances();
					videoCapabilities = codecCapabilities.getVideoCapabilities();
					if (videoCapabilities != null) {
						hevc_decoder_widths_range = videoCapabilities.getSupportedWidths().toString();
						hevc_decoder_heights_range = videoCapabilities.getSupportedHeights().toString();
						hevc_decoder_width_alignment = videoCapabilities.getWidthAlignment();
						hevc_decoder_height_alignment = videoCapabilities.getHeightAlignment();
						hevc_decoder_frame_rates_range = videoCapabilities.getSupportedFrameRates().toString();
						hevc_decoder_bitrate_range = videoCapabilities.getBitrateRange().toString();
					}
				}
			}

			mime = MediaFormat.MIMETYPE_VIDEO_AVC;
			// isEncoder stays true for the HEVC block after this one, which therefore also queries
			// an encoder.
			isEncoder = true;
			mediaCodecInfo = AndroidCodecInfo.getMediaCodecInfo(mime, isEncoder);
			if (mediaCodecInfo != null) {
				avc_encoder_name = mediaCodecInfo.getName();
				codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mime);
				if (codecCapabilities != null) {
					avc_encoder_max_instances = codecCapabilities.getMaxSupportedInstances();
					videoCapabilities = codecCapabilities.getVideoCapabilities();
					if (videoCapabilities != null) {
						avc_encoder_widths_range = videoCapabilities.getSupportedWidths().toString();
						avc_encoder_heights_range = videoCapabilities.getSupportedHeights().toString();
						avc_encoder_width_alignment = videoCapabilities.getWidthAlignment();
						avc_encoder_height_alignment = videoCapabilities.getHeightAlignment();
						avc_encoder_frame_rates_range = videoCapabilities.getSupportedFrameRates().toString();
						avc_encoder_bitrate_range = videoCapabilities.getBitrateRange().toString();
					}
				}
			}

			mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
			mediaCodecInfo = AndroidCodecInfo.getMediaCodecInfo(mime, isEncoder);
			if (mediaCodecInfo != null) {
				hevc_encoder_name = mediaCodecInfo.getName();
				codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mime);
				if (codecCapabilities != null) {
					hevc_encoder_max_instances = codecCapabilities.getMaxSupportedInstances();
					videoCapabilities = codecCapabilities.getVideoCapabilities();
					if (videoCapabilities != null) {
						hevc_encoder_widths_range = videoCapabilities.getSupportedWidths().toString();
						hevc_encoder_heights_range = videoCapabilities.getSupportedHeights().toString();
						hevc_encoder_width_alignment = videoCapabilities.getWidthAlignment();
						hevc_encoder_height_alignment = videoCapabilities.getHeightAlignment();
						hevc_encoder_frame_rates_range = videoCapabilities.getSupportedFrameRates().toString();
						hevc_encoder_bitrate_range = videoCapabilities.getBitrateRange().toString();
					}
				}
			}

			// Set last, so only a complete run stops later calls from repeating the work.
			mbInit = true;

			return 0;
		}
	}
}
