/*
 * Holds one request version together with a response version and a timestamp, both starting null
 * for callers to fill in.
 */
package com.soldanor.subscription3;

import com.soldanor.runtime.Version;

import java.util.Calendar;

public class RequestState {
	
	public final Version request;
	
	public Version response;
	
	public Calendar timestamp;
		
	public RequestState(Version request) {
		this.request = request;
		this.response = null;
		this.timestamp = null;
	}
}
