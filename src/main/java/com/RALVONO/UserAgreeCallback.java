/*
 * Receives the result of the dialog shown by ShowUserAgree.
 */
package com.RALVONO;

public interface UserAgreeCallback
{
	void Agree();
}
