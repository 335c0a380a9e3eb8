/*
 * Listener for an app-opening action; onStatus receives one of the five status codes declared
 * below.
 */
package com.kepler.jx.Listener;

public interface OpenAppAction {

	/**
	 * Interface fields are implicitly public static final, so these stay constants without the
	 * keyword.
	 */
	public static int OpenAppAction_start = 1;
	public static int OpenAppAction_result_H5 = 2;
    public static int OpenAppAction_result_APP = 3;
    public static int OpenAppAction_result_NoJDAPP = 4;
    public static int OpenAppAction_result_BlackUrl=5;

	/***
	 * @param status
	 * OpenAppAction_start = 1
	 * OpenAppAction_result_H5 = 2
	 * OpenAppAction_result_APP = 3
	 * OpenAppAction_result_NoJDAPP = 4
	 * OpenAppAction_result_BlackUrl = 5
	 */
    void onStatus(int status);
}
