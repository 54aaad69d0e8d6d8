/* Stand-in for China Telecom's game service SDK: the exit dialog's answer. */
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}
