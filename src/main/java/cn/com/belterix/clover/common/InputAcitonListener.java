/*
 * A single callback that delivers an InputAction with a variable list of arguments.
 */
package cn.com.belterix.clover.common;

/**
 * 聊天输入区的动作回调（发送、录音、选图等），参数随动作而定
 */
public interface InputAcitonListener {

	void onInputListener(InputAction action, Object... params);
}
