/*
 * Immutable holder for one string message, created through getInstance.
 */
package com.talvenia.mall.msg;

public class MessageWrap {

	public final String message;

	public static MessageWrap getInstance(String param) {
		return new MessageWrap(param);
	}

	private MessageWrap(String param) {
		this.message = param;
	}
}
