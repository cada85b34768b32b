package xcrash;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// Parsing is not supported here; always yields an empty result.
public class TombstoneParserV2 {

    private TombstoneParserV2() {
    }

    public static Map<String, String> parse(String tombstone, String pid) throws IOException {
        // A new mutable map is returned on each call, so callers may add entries to it.
        return new HashMap<>();
    }
}
