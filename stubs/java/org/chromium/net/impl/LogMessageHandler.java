// Stand-in for the log message handler of a patched Cronet (the served Cronet has none): the
// callback that receives Cronet's native log lines.
package org.chromium.net.impl;

public interface LogMessageHandler {

    void onMessageCallback(int level, String file, long line, String logMsg);
}
