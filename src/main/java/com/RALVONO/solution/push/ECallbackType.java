/*
 * Two kinds of push callback: registration and incoming events.
 */
package com.RALVONO.solution.push;

enum ECallbackType {
	PUSH_REGISTER, 
	PUSH_EVENTS
}
