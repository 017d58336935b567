/*
 * Stand-in for MiPushCommandMessage (the Xiaomi push SDK, not served by any registry): the result of a push command (register, set-alias, ...).
 * Plain stand-in: no push service delivers one here.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * 推送命令结果。
 */
public class MiPushCommandMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String command;
	private List<String> commandArguments;
	private long resultCode;

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	/** 0 为成功。 */
	public long getResultCode() {
		return resultCode;
	}
}
