package com.renvozo.library.analytics.base.db;

import android.content.Context;
import android.os.Bundle;

/**
 * Answers one ContentProvider.call method of the analytics provider.
 */
public interface IContentProviderPlugin {

    Bundle call(Context context, String method, String arg, Bundle extras);
}
