/*
 * A PuffBean used as a control message rather than an upload: PuffChain broadcasts it to each
 * interceptor's onHandleCommand. Its key/value parameters live in the bean's PuffOption extras.
 */
package com.renvozo.puff.interceptor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;

public class PuffCommand extends PuffBean {

    public PuffCommand(String filePath, String uploadRegion, PuffOption puffOption) {
        super(filePath, uploadRegion, puffOption);
    }

    public PuffCommand(String uploadRegion, String uploadResource, PuffFileType type, PuffOption puffOption) {
        super(uploadRegion, uploadResource, type, puffOption);
    }

    public Object getCommandValue(String key, Object defaultValue) {
        PuffOption puffOption = getPuffOption();
        // Falls back to defaultValue when there is no option or the key is absent.
        if (puffOption != null && puffOption.containsExtra(key)) {
            return puffOption.getExtra(key);
        }
        return defaultValue;
    }

    public void putCommandValue(String key, Object value) {
        // Requires a non-null PuffOption on the bean.
        getPuffOption().putExtra(key, value);
    }

    /**
     * @return 返回默认错误码。
     * 默认处理：忽略。
     */
    public static Puff.Response createCommandResponse() {
        // Code 9999 marks the result of a command broadcast as ignorable rather than a real upload
        // failure.
        Puff.Error error = new Puff.Error("pullCall", "You can ignore this message.", 9999);
        return new Puff.Response(error);
    }

}
