// Stand-in for a part of the statistics SDK (Baidu Mobstat, not served) that app/stat (StatCore,
// DelayedSendTask) calls on the start path; plain: nothing is collected or sent.
package app.stat;

public class SessionData {
}
