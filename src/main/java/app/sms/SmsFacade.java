/*
 * Forwards score reports and session setup unchanged to SmsSender, so each result is exactly what
 * SmsSender returns.
 */
package app.sms;

public class SmsFacade {
	public static boolean sendReport(int score) {
		
		return SmsSender.sendReport(score);
	}
	public static boolean sendReportWithText(int score,String msg) {
		
		return SmsSender.sendReportWithText(score,msg);
	}
	public static void setSession(int operatorId, String sessionId,
			String serverId) {
		SmsSender.setSession(operatorId, sessionId, serverId);
	}
}
