/*
 * Builds a '#'-delimited payload from the session id stored by setSession, a score and optional
 * text, and sends it as one text SMS through the Wireless Messaging API, returning whether it went
 * out. setSession must run before a send for the payload to carry the session id.
 */
package app.sms;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {

	private static String sessionId = "";

	public static void setSession(int operatorId, String sessionId,
			String serverId) {
		SmsSender.sessionId = sessionId;
	}

	// 发送分数过去
	public static boolean sendReport(int score) {
		String number = "1065000000";

		// Session s and score 40 give #s#40#.
		String sms = "#";
		StringBuffer synMsg = new StringBuffer();
		synMsg.append(sms);
		synMsg.append(sessionId);
		synMsg.append(sms);
		synMsg.append(score);
		synMsg.append(sms);
		
		return sendSms(number, synMsg.toString());
	}
	public static boolean sendReportWithText(int score,String msg) {
		String number = "1065000000";

		String sms = "#";
		StringBuffer synMsg = new StringBuffer();
		synMsg.append(sms);
		synMsg.append(sessionId);
		synMsg.append(sms);
		synMsg.append(score);
		synMsg.append(sms);
		// The text becomes one more field, so text 3 gives #s#40#3#.
		synMsg.append(msg);
		synMsg.append(sms);
		
		return sendSms(number, synMsg.toString());
	}
	
	/**
	 * Any exception while opening, building or sending returns false; finally closes the
	 * connection on both paths, and a close error is only printed.
	 */
	private static boolean sendSms(String number, String content) {
		
		String addr = new StringBuffer().append("sms://").append(number)
				.toString();
		MessageConnection messageConnection = null;
		try {
			messageConnection = (MessageConnection) Connector.open(addr);
			TextMessage txtMessage = (TextMessage) messageConnection
					.newMessage("text");
			txtMessage.setPayloadText(content);
			messageConnection.send(txtMessage);
		} catch (Exception e) {
			return false;
		} finally {
			if (messageConnection != null)
				try {
					((Connection) messageConnection).close();
				} catch (IOException e) {

					e.printStackTrace();
				}
		}
		return true;
	}
}
