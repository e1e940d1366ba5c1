package app;

import app.sms.SmsFacade;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import main.Game;

/**
 * Confirmation dialog for sending the score report by SMS; the send runs on its own thread, so
 * paint never waits on it.
 * The same dialog sends the request for a paid item (start(item, score)).
 */
public class MessageDialog implements Runnable{

	public final int stateIdle = 0;
	public final int stateSend = 1;
	public final int stateSending = 2;
	public final int stateFailed = 3;
	public final int stateSucceeded = 4;
	public final int stateDone = 5;
	public final int nextState = stateSending;
	public final int confirmState = stateSucceeded;
	public final int idleState = stateDone;
	
	/**
	 * Besides the named states, 100 means a send is in progress.
	 */
	public int state = stateIdle;
	

	public static int LAYOUT_A = 0;
	public static int LAYOUT_B = 1;
	
	/**
	 * LAYOUT_A puts confirm on the left and back on the right; LAYOUT_B mirrors them.
	 */
	public int buttonLayout = LAYOUT_A;

	private int width;
	private int height;

	private MIDlet midlet;


	Game owner;

	public int resultCode = 0;

	/**
	 * The paid item a request is for; -1 for the score report.
	 */
	public int selectedItem = -1;

	private static final String[] ITEM_TEXTS = {
		"激活完整版游戏,开启全部关卡。",
		"立即获得12000金币。",
		"原地复活,等级提升2级,生命全满,并获得3瓶生命药水。",
		"等级立即提升3级。",
		"解锁技能末日审判。",
		"容量永久提升60。",
		"生命上限永久提升100。",
		"攻击力永久提升40。",
		"暴击永久提升。",
		"魔法攻击永久提升20。",
		"获得6瓶生命药水。",
		"全部属性永久提升20。",
		"获得5块潘多拉魔石。"
	};
	
	public MessageDialog(Game owner) {
		this.owner = owner;
	}
	
	/**
	 * Call before paint: width and height bound all drawing, and the session set here goes into
	 * every later report.
	 */
	public void setup(MIDlet mid, int layout, 
			int width, int height, int reportId, String sessionId, String serverId) {
		this.width = width;
		this.height = height;
		
		SmsFacade.setSession(reportId, sessionId, serverId);
		
		buttonLayout = layout;
		midlet = mid;

	}
	

	
	/**
	 * The result is kept until run sends it.
	 */
	public void promptSend(int result){
		resultCode = result;
		state = stateSend;
	}

	/**
	 * Asks to send the request for paid item item.
	 */
	public void start(int item, int result) {
		selectedItem = item;
		promptSend(result);
	}

	/**
	 * The description page shown before a paid item is requested.
	 */
	public String getItemText(int item) {
		return ITEM_TEXTS[item];
	}

	//paint the dialog
	public void paint(Graphics g) {
		
		String text = "";
				
		switch (state) {
		case stateIdle:
			break;
		case stateSend:
			text = "您需要发送一条短信,是否发送";

			drawWrapped(g, text, width - 20, 10, 10, 25, 0xffffff);
			
			if (buttonLayout == LAYOUT_A) {
				g.drawString("返回", width - 25, height - 25, Graphics.HCENTER | Graphics.TOP);
				g.drawString("确定", 25, height - 25, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString("返回", 25, height - 25, Graphics.HCENTER | Graphics.TOP);
				g.drawString("确定", width - 25, height - 25, Graphics.HCENTER | Graphics.TOP);
			}
			break;
		case stateSending:
			
			System.out.println("666666666666666666666");
			// The thread is started from paint. Switching to 100 before it starts keeps later
			// repaints from starting another one, and a send that ends at once keeps its result.
			state = 100;

			new Thread(this).start();
			break;
		case stateFailed:
			text = "发送信息失败,需要重新发送么?";

			drawWrapped(g, text, width - 20, 10, 10, 25, 0xffffff);

			if (buttonLayout == LAYOUT_A) {
				g.drawString("返回", width - 25, height - 25, Graphics.HCENTER | Graphics.TOP);
				g.drawString("确定", 25, height - 25, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString("返回", 25, height - 25, Graphics.HCENTER | Graphics.TOP);
				g.drawString("确定", width - 25, height - 25, Graphics.HCENTER | Graphics.TOP);
			}
			
			break;
		case stateSucceeded:
			text = "成绩提交成功!";
			if (selectedItem >= 0) {
				text = "购买成功!";
			}

			drawWrapped(g, text, width - 20, 10, 10, 25, 0xffffff);

			if (buttonLayout == LAYOUT_A) {
				g.drawString("确定", 25, height - 25, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString("确定", width - 25, height - 25, Graphics.HCENTER | Graphics.TOP);
			}

			break;
		case stateDone: 
			text = "成绩提交成功!";
			if (selectedItem >= 0) {
				text = "购买成功!";
			}

			drawWrapped(g, text, width - 20, 10, 10, 25, 0xffffff);

			if (buttonLayout == LAYOUT_A) {
				g.drawString("确定", 25, height - 25, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString("确定", width - 25, height - 25, Graphics.HCENTER | Graphics.TOP);
			}

			break;
		case 100:
			g.setClip(0, 0, width, height);
			
			text = "发送中...";
			drawWrapped(g, text, width - 20, 10, 10, 25, 0xffffff);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Only a failed send can be retried; the next paint starts the thread again.
	 */
	public void retrySend(){
		if(state == stateFailed){
			state = stateSending;
		}	
	}
	
	/**
	 * Only from the failed state; going back to idle makes paint draw nothing.
	 */
	public void cancelRetry(){
		if(state == stateFailed){
			state = stateIdle;
		}
	}

	// returns the number of characters that fit on the first line, 0 if the whole text fits
	public int measureLine(String text, Font font, int width) {
		// A newline counts as part of its line, so the caller can strip it.
		int tw = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\n')
				return i + 1;
			tw += font.charWidth(ch);
			if (tw > width)
				return i;
		}
		return 0;
	}
	

	/**
	 * Draws text in lines h pixels apart and returns how many lines it wrapped into. A line is
	 * drawn only while its y is less than the height field, not the width argument. For example,
	 * "ab\ncd" draws "ab" and then "cd" and returns 2.
	 */
	public int drawWrapped(Graphics g, String text, int width, int x, int y,
			int h, int color) {
		int lineCount = 0;
		int lineWidth = 0;
		int myy = y;
		g.setColor(color);
		do {
			lineWidth = measureLine(text, g.getFont(), width);
			if (lineWidth == 0) {
				if (y >= myy && y < height) {
					g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
				}
				lineCount++;
				return lineCount;
			}

			String lineText;
			if (text.charAt(lineWidth - 1) == '\n')
				lineText = text.substring(0, lineWidth - 1);
			else
				lineText = text.substring(0, lineWidth);

			if (y >= myy && y < height) {
				g.drawString(lineText, x, y, Graphics.LEFT | Graphics.TOP);
			}
			lineCount++;

			text = text.substring(lineWidth, text.length());
			y += h;
		} while (lineWidth != 0);
		return lineCount;
	}
	
	public void run(){
		System.out.println("22222222222222222222222");
		
		state = 100;
		// Blocks until the SMS send returns, then picks the result screen.
		// A request adds the item to the report.
		if (selectedItem >= 0 ? SmsFacade.sendReportWithText(resultCode, String.valueOf(selectedItem))
				: SmsFacade.sendReport(resultCode)) {
			state = stateSucceeded;
		} else {
			state = stateFailed;
		}
	}
}
