/*
 * Holds the app's broadcast action names plus the current meeting room number. The action names
 * are built at runtime from the package name, so they are unique to the installed app.
 */
package app.videocall;

import android.content.Context;

/**
 * 常量定义
 */
public final class BroadcastActions2 {
	public static String chatMsgAction;
	/**
	 * 连接错误时广播action
	 */
	public static String conErrorAction;

	/**
	 * 反馈消息广播action
	 */
	public static String feedBackAction;
	/**
	 * 服务时长广播action
	 */
	public static String serviceTimeAction;
	/**
	 * 检查在线状态广播action
	 */
	public static String onlineStateAction;
	/**
	 * webrtc 模块广播action
	 */
	public static String webrtcAction;
	/**
	 * 广播 action
	 */
	public static String videoXyAction;
	/**
	 * 广播 action
	 */
	public static String xmppAction;
	/**
	 * 会议室号
	 */
	public static String roomNumber = "";

	/**
	 * Must run before any action is read, since every action field stays null until then;
	 * roomNumber is not set here but by CallLauncher when a call starts.
	 */
	public static void init(Context context) {
		String packageName = context.getPackageName();
		chatMsgAction = packageName + ".chat.broadcase.msg";
		conErrorAction = packageName + ".action.con.error";
		feedBackAction = packageName + ".action.feed.back";
		serviceTimeAction = packageName + ".action.service.time";
		onlineStateAction = packageName + ".action.online.state";
		webrtcAction = packageName + ".action.common.webrtc";
		videoXyAction = packageName + ".action.common.videoxy";
		xmppAction = packageName + ".action.common.xmpp";


	}
}
