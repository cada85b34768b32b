/*
 * Callback that receives a signal's number, type, timestamp and SigInfo details.
 */
package xcrash.extend

interface IExtendService {
	fun onReceiveSignal(signal: Int, type: Int, timestamp: Long, sigInfo: SigInfo)
}
