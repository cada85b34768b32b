/*
 * Describes one upload task for a single resource (a file path or a Uri) together with its module,
 * file type, size and options, plus a running count of bytes written. The constructors take either
 * a path or a PuffResource, infer the file type when none is given, and store either filePath or
 * uri depending on the resource's concrete class. Progress methods read and update writeBytes
 * under the instance lock. writeToParcel and the Parcel constructor must keep the same field
 * order, and writeBytes is never parcelled, so a restored bean starts at zero.
 */
package com.renvozo.puff;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.wrapper.ICustomPuffUploader;

/**
 * 上传任务描述类、目前仅支持单文件任务
 *
 */
public class PuffBean implements Parcelable {

	private final PuffFileType puffFileType;
	private final String module;
	private final long fileSize;
	private final String filePath;
	private final Uri uri;
	private PuffResource mPuffResource;
	private PuffOption puffOption;
	/**
	 * Not part of the parcel and not final. reset() sets it back to 0, and addWriteBytes clamps it
	 * so it never drops below 0.
	 */
	private transient long writeBytes = 0;

	protected PuffBean(Parcel in) {
		puffFileType = in.readParcelable(PuffFileType.class.getClassLoader());
		filePath = in.readString();
		uri = in.readParcelable(Uri.class.getClassLoader());
		// Marker written by writeToParcel: 1 selects PuffResourceUri, and any other value falls
		// back to PuffResourceFile.
		int type = in.readInt();
		if (type == 1) {
			mPuffResource = in.readParcelable(PuffResourceUri.class.getClassLoader());
		} else {
			mPuffResource = in.readParcelable(PuffResourceFile.class.getClassLoader());
		}
		// The remaining reads must mirror the write order in writeToParcel exactly, or every later
		// field is read from the wrong position.
		module = in.readString();
		fileSize = in.readLong();
		puffOption = in.readParcelable(PuffOption.class.getClassLoader());
	}

	/**
	 * 上传任务描述类、目前仅支持单文件任务
	 *
	 * @param module   The puff module.
	 * @param filePath The filePath to upload.
	 * @param puffFileType The type of the file.
	 * @param puffOption The upload options.
	 */
	@Deprecated
	protected PuffBean(String module, String filePath, PuffFileType puffFileType, PuffOption puffOption) {
		this.module = module;
		this.mPuffResource = new PuffResourceFile(filePath);
		// A null type is inferred from the path, and a given type is used as is.
		this.puffFileType = (puffFileType == null) ? PuffFileType.fromFile(filePath) : puffFileType;
		// The size is read once here and kept in a final field, so later changes to the underlying
		// file do not change getFileSize or the progress math.
		this.fileSize = mPuffResource.getResourceSize();
		if (mPuffResource instanceof PuffResourceUri) {
			this.uri = ((PuffResourceUri) mPuffResource).getUri();
			this.filePath = null;
		} else {
			this.filePath = ((PuffResourceFile) mPuffResource).getFilePath();
			this.uri = null;
		}
		this.mPuffResource.setResourceSize(fileSize);
		this.puffOption = puffOption;
		if (getPuffOption() != null && getPuffOption().isKeepSuffix()) {
			this.mPuffResource.setResourceSuffix(this.mPuffResource.getResourceSuffix());
		}
	}

	/**
	 * 上传任务描述类、目前仅支持单文件任务
	 *
	 * @param module   The puff module.
	 * @param puffResource The mPuffResource to upload.
	 * @param puffFileType The type of the file.
	 * @param puffOption The upload options.
	 */
	protected PuffBean(String module, PuffResource puffResource, PuffFileType puffFileType, PuffOption puffOption) {
		this.module = module;
		this.mPuffResource = puffResource;
		this.puffFileType = (puffFileType == null) ? PuffFileType.fromFile(mPuffResource) : puffFileType;
		this.fileSize = mPuffResource.getResourceSize();
		// Precondition: the resource must be a PuffResourceUri or a PuffResourceFile, because the
		// else branch casts, and any other subclass throws ClassCastException here.
		if (mPuffResource instanceof PuffResourceUri) {
			this.uri = ((PuffResourceUri) mPuffResource).getUri();
			this.filePath = null;
		} else {
			this.filePath = ((PuffResourceFile) mPuffResource).getFilePath();
			this.uri = null;
		}
		this.mPuffResource.setResourceSize(fileSize);
		this.puffOption = puffOption;
		if (getPuffOption() != null && getPuffOption().isKeepSuffix()) {
			String suffix = this.mPuffResource.getResourceSuffix();
			this.mPuffResource.setResourceSuffix(suffix);
			PLog.debug("newPuffBean suffix = " + suffix);
		}
	}

	public synchronized void reset() {
		writeBytes = 0;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public PuffResource getPuffResource() {
		return mPuffResource;
	}

	public Uri getUri() {
		return uri;
	}

	public synchronized long getWriteBytes() {
		return writeBytes;
	}

	public synchronized void addWriteBytes(long writeBytes) {
		// The delta may be negative. For example, with 100 bytes written, adding -300 gives max(0,
		// -200) = 0.
		this.writeBytes = Math.max(0L, this.writeBytes + writeBytes);
	}

	public synchronized boolean isUploadComplete() {
		// With fileSize 0 this is true before any bytes are written.
		return writeBytes >= fileSize;
	}

	public synchronized double getProgress() {
		if (fileSize == 0) {
			return 0d;
		}
		// Returns a fraction, e.g. 512 of 1024 bytes gives 0.5. The cap is 1.0, so overshoot
		// is clamped: 2048 of 1024 gives 1.0.
		return Math.min(writeBytes / (double) fileSize, 1.0);
	}

	public String getFileSuffix() {
		String suffix = null;
		// A null option is treated as not keeping the suffix; the short constructors supply a default PuffOption.
		if (getPuffOption() != null && getPuffOption().isKeepSuffix()) {
			suffix = mPuffResource.getResourceSuffix();
		}
		// An empty or missing resource suffix falls back to the suffix of the file type.
		suffix = TextUtils.isEmpty(suffix) ? puffFileType.getSuffix() : suffix;
		return suffix;
	}

	public PuffOption getPuffOption() {
		return puffOption;
	}

	public PuffFileType getPuffFileType() {
		return puffFileType;
	}

	public String getModule() {
		return module;
	}

	@Override
	public String toString() {
		return "PuffBean{" +
				"puffFileType=" + puffFileType +
				", filePath='" + filePath + '\'' +
				", module='" + module + '\'' +
				", fileSize=" + fileSize +
				", puffOption=" + puffOption +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(puffFileType, flags);
		dest.writeString(filePath);
		dest.writeParcelable(uri, flags);
		// The 1/0 marker tells the Parcel constructor which resource class to read back.
		if (mPuffResource instanceof PuffResourceUri) {
			dest.writeInt(1);
			dest.writeParcelable((PuffResourceUri)mPuffResource, flags);
		} else {
			dest.writeInt(0);
			dest.writeParcelable((PuffResourceFile)mPuffResource, flags);
		}
		dest.writeString(module);
		dest.writeLong(fileSize);
		dest.writeParcelable(puffOption, flags);
	}

	public static final Creator<PuffBean> CREATOR = new Creator<PuffBean>() {
		@Override
		public PuffBean createFromParcel(Parcel in) {
			return new PuffBean(in);
		}

		@Override
		public PuffBean[] newArray(int size) {
			return new PuffBean[size];
		}
	};

	/**
	 * Returns null in this class; subclasses can override it.
	 */
	public Class<? extends ICustomPuffUploader> customUploader() {
		return null;
	}

	public boolean isNeedCheckUploadFile() {
		return true;
	}

	@Deprecated
	protected PuffBean(String module, String filePath) {
		// Deprecated path-based overloads pass a fresh default PuffOption or a null type, so the
		// four-argument constructor infers the type.
		this(module, filePath, new PuffOption());
	}

	@Deprecated
	protected PuffBean(String module, String filePath, PuffOption puffOption) {
		this(module, filePath, null, puffOption);
	}

	@Deprecated
	protected PuffBean(String module, String filePath, PuffFileType puffFileType) {
		this(module, filePath, puffFileType, new PuffOption());
	}

	protected PuffBean(String module, PuffResource puffResource) {
		this(module, puffResource, new PuffOption());
	}

	protected PuffBean(String module, PuffResource puffResource, PuffFileType puffFileType) {
		this(module, puffResource, puffFileType, new PuffOption());
	}

	protected PuffBean(String module, PuffResource puffResource, PuffOption puffOption) {
		this(module, puffResource, null, puffOption);
	}
}
