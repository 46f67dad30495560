/*
 * Serializable holder for a user id, token, key, data payload, and a result code with message.
 */
package com.raltedex.fwlibrary.base64;

import java.io.Serializable;

public class EnResult implements Serializable{
	private static final long serialVersionUID = 5933312778025220282L;
	public int userId;
	public String token;
	public String key;
	public String data;
	public int code;
	public String msg;

	
}
