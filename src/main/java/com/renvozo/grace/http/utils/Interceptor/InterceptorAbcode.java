/*
 * Reads the comma-separated integer list in the "Ab-Current-List" response header after the
 * request completes and passes the ids to ABTestingManager with the application context. The
 * response itself is always returned unchanged.
 */
package com.renvozo.grace.http.utils.Interceptor;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.application.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorAbcode implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response == null) {
            return response;
        }
        // Any parse failure, such as a non-numeric entry, is printed and swallowed. The response
        // is still returned, and no ids are recorded for it.
        try {
            String list = response.header("Ab-Current-List");
            if (!TextUtils.isEmpty(list)) {
                String[] split = list.split(",");
                SparseBooleanArray abIds = new SparseBooleanArray();
                for (int i = 0; i < split.length; i++) {
                    // Each listed id maps to true; for example, the header "3,7" yields {3: true,
                    // 7: true}.
                    abIds.append(Integer.parseInt(split[i]), true);
                }
                ABTestingManager.setIsInABTesting(BaseApplication.getApplication().getApplicationContext(), abIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;

    }
}
