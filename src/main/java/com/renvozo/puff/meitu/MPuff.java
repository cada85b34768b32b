/*
 * Builds an upload client on top of PuffImpl. The static factories install MPLogger as the PLog
 * logger before constructing, and initInterceptors sets up a chain of retry, token preparation,
 * resume, uploader preparation and execution steps. The MPuffBean-returning overloads pack the
 * access token, a user agent from MPuffUtils and an optional token request URL into a fresh
 * PuffOption, then wrap it with a path or a PuffResource in an MPuffBean. preloadTokens sends a
 * command with a placeholder file name through the same call pipeline. The inherited overloads
 * that take no access token throw IllegalArgumentException.
 */
package com.renvozo.puff.meitu;

import android.content.Context;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffImpl;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffResource;
import com.renvozo.puff.interceptor.ExecuteUpload;
import com.renvozo.puff.interceptor.Interceptor;
import com.renvozo.puff.interceptor.PuffCommand;
import com.renvozo.puff.interceptor.ResumeUpload;
import com.renvozo.puff.interceptor.RetryUpload;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.meitu.chunkcompse.MPuffChunkAssembler;

import java.util.List;

public class MPuff extends PuffImpl {

    public static MPuff newPuff(Context context) {
        // Uses a default PuffConfig built only from the context.
        return newPuff(new PuffConfig.Builder(context).build());
    }

    public static MPuff newPuff(PuffConfig config) {
        // The logger is installed before the instance is built; calling the public constructor
        // directly skips this step.
        setLogger();

        return new MPuff(config);
    }

    public MPuff(PuffConfig config) {
        super(config);
    }

    private static void setLogger() {
        PLog.settingLogger(new MPLogger());
    }

    @Override
    protected List<Interceptor> initInterceptors() {
        // 不同的策略的拦截器
        mInterceptors.add(new RetryUpload());
        // Steps are appended to the inherited mInterceptors list, and that same list is returned.
        // The order of these add calls is the order the steps hold in the list.
        mInterceptors.add(new MTPrepareToken());
        mInterceptors.add(new ResumeUpload());
        mInterceptors.add(new MTPrepareUploader());
        mInterceptors.add(new ExecuteUpload());

        return mInterceptors;
    }

    @Deprecated
    public MPuffBean newPuffBean(String fileKey, String filePath, PuffFileType fileType, String userTag, String accessToken) {
        // Delegates with a null token request URL.
        return newPuffBean(fileKey, filePath, fileType, userTag, accessToken, null);
    }

    @Deprecated
    public MPuffBean newPuffBean(String fileKey, String filePath, PuffFileType fileType, String userTag, String accessToken,
                                 String requestTokenUrl) {
        PuffOption puffOption = newPuffOption();
        // The access token travels as an option extra under the key accessToken. The user agent
        // starts with the upper-cased fileKey, so fileKey "img" gives a string beginning "IMG/".
        puffOption.putExtra("accessToken", accessToken);
        puffOption.setUserAgent(MPuffUtils.getUserAgent(fileKey, userTag));
        puffOption.setRequestTokenUrl(requestTokenUrl);

        return new MPuffBean(fileKey, filePath, fileType, puffOption);
    }

    @Deprecated
    public MPuffBean newPuffBean(String fileKey, String filePath, String userTag, String accessToken) {
        // Delegates with a null token request URL.
        return newPuffBean(fileKey, filePath, userTag, accessToken, null);
    }

    @Deprecated
    public MPuffBean newPuffBean(String fileKey, String filePath, String userTag, String accessToken,
                                 String requestTokenUrl) {
        PuffOption puffOption = newPuffOption();
        puffOption.putExtra("accessToken", accessToken);
        puffOption.setUserAgent(MPuffUtils.getUserAgent(fileKey, userTag));
        puffOption.setRequestTokenUrl(requestTokenUrl);

        return new MPuffBean(fileKey, filePath, puffOption);
    }

    public MPuffBean newPuffBean(String fileKey, PuffResource resource, PuffFileType fileType, String userTag,
                                 String accessToken) {
        // Delegates with a null token request URL.
        return newPuffBean(fileKey, resource, fileType, userTag, accessToken, null);
    }

    public MPuffBean newPuffBean(String fileKey, PuffResource resource, PuffFileType fileType, String userTag,
                                 String accessToken, String requestTokenUrl) {
        PuffOption puffOption = newPuffOption();
        puffOption.putExtra("accessToken", accessToken);
        puffOption.setUserAgent(MPuffUtils.getUserAgent(fileKey, userTag));
        puffOption.setRequestTokenUrl(requestTokenUrl);

        // This overload passes the explicit file type on; the overload without fileType leaves the
        // type to the PuffBean constructor.
        return new MPuffBean(fileKey, resource, fileType, puffOption);
    }

    public MPuffBean newPuffBean(String fileKey, PuffResource resource, String userTag, String accessToken) {
        return newPuffBean(fileKey, resource, userTag, accessToken, null);
    }

    public MPuffBean newPuffBean(String fileKey, PuffResource resource, String userTag, String accessToken,
                                 String requestTokenUrl) {
        PuffOption puffOption = newPuffOption();
        puffOption.putExtra("accessToken", accessToken);
        puffOption.setUserAgent(MPuffUtils.getUserAgent(fileKey, userTag));
        puffOption.setRequestTokenUrl(requestTokenUrl);

        return new MPuffBean(fileKey, resource, puffOption);
    }

    public MPuffChunkAssembler newMultiChunkAssembler(String fileKey, String accessToken, String userTag) {
        // Hands this client and the caller's credentials to an MPuffChunkAssembler.
        return new MPuffChunkAssembler(this, fileKey, accessToken, userTag);
    }

    public void preloadTokens(String fileKey, PuffFileType fileType, String accessToken, String fixedKeyName) {
        preloadTokens(fileKey, fileType, accessToken, fixedKeyName, null);
    }

    public void preloadTokens(String fileKey, PuffFileType fileType, String accessToken, String fixedKeyName,
                              String requestTokenUrl) {

        // Only the suffix carries meaning here: the name is a placeholder, and fixedKeyName
        // becomes its extension, so "jpg" gives "xxxxx.jpg". setKeepSuffix(true) below asks for
        // that suffix to be kept.
        String fileName = String.format("xxxxx.%s", fixedKeyName);
        PuffOption puffOption = newPuffOption();
        puffOption.setKeepSuffix(true);
        puffOption.setRequestTokenUrl(requestTokenUrl);

        PuffCommand puffCommand = new PuffCommand(fileKey, fileName, fileType, puffOption);
        // Unlike newPuffBean, the access token is put on the command itself rather than into the
        // option extras.
        puffCommand.putCommandValue("accessToken", accessToken);

        // Enqueued with a null callback, so this method reports no result to its caller.
        newCall(puffCommand).enqueue(null);
    }

    @Override
    @Deprecated
    public void preloadTokens(String fileKey, PuffFileType fileType, String accessToken) {
        // Rejects the token-less form; callers must use the overloads that also take an access
        // token and fixedKeyName.
        throw new IllegalArgumentException();
    }

    @Override
    @Deprecated
    public PuffBean newPuffBean(String fileKey, String filePath, PuffFileType fileType) {
        throw new IllegalArgumentException();
    }

    @Override
    @Deprecated
    public PuffBean newPuffBean(String fileKey, String filePath) {
        throw new IllegalArgumentException();
    }
}
