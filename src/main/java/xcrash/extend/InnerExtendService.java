/*
 * Static bridge that forwards native signal reports to one optional IExtendService and ANR
 * thread-stack requests to AnrDumpUtils.
 */
package xcrash.extend;

import xcrash.AnrDumpUtils;

public class InnerExtendService {
    
    private static IExtendService sService = null;

    public static void setExtService(IExtendService extService) {
        sService = extService;
    }

    public static void onReceiveSignal(long time, int signal, int code, int pid, int tid, int uid, int sigErrno, long sigAddr) {
        // Reading into a local means a concurrent setExtService(null) cannot cause a null call
        // between the check and the call.
        IExtendService service = InnerExtendService.sService;
        if (service != null) {
            // tid and sigAddr are not passed on.
            service.onReceiveSignal(signal, code,time, new SigInfo(signal, sigErrno, code, pid, uid));
        }
    }

    public static void onDumpAnrThreadStack(int pid, long threadTid) {
        AnrDumpUtils.INSTANCE.onDumpAnrThreadStack(pid, threadTid);
    }
}
