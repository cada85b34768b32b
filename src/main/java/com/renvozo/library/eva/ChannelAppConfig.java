package com.renvozo.library.eva;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel's own values, with no fallback.
 */
class ChannelAppConfig extends ConfigureInfo {

    ChannelAppConfig(Map<String, Object> map) {
        super(map == null ? new HashMap<>() : map, null);
    }
}
