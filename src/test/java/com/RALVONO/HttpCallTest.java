package com.RALVONO;

import static org.junit.Assert.assertEquals;

import com.RALVONO.solution.HttpCall;

import org.junit.Test;

public class HttpCallTest extends GameTest
{
	@Test
	public void postSendsWellFormedPairsAsForm()
	{
		HttpCall.Send(server.url("/push/GcmReg.php"), "a=1&b=2&bad", "POST");
		assertEquals("POST /push/GcmReg.php a=1&b=2", server.requests.get(0));
	}

	@Test
	public void getSendsWellFormedPairsInTheQuery()
	{
		HttpCall.Send(server.url("/link/cert.asp"), "a=1&b=2&bad", "GET");
		assertEquals("GET /link/cert.asp?a=1&b=2", server.requests.get(0));
	}
}
