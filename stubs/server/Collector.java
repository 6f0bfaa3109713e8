/*
 * Stand-in for the backend of the client-info collector (com.pingan.clientinfocollector), which cannot be had (part of
 * the stub server): it keeps each body posted to {host}BasicInfoServlet and {host}ActionInfoServlet, the host being
 * baseUrl() + "collector/", and answers success in the form PAClientHelper.getErrorCode reads (errCode holding "000").
 */
package server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Collector {

	/** 收到的基础信息（key=value&...）与操作信息（body=<?xml...>），按到达的先后 */
	public final List<String> basicInfo = new CopyOnWriteArrayList<String>();
	public final List<String> actionInfo = new CopyOnWriteArrayList<String>();

	static Collector register(StubServer server) {
		Collector c = new Collector();
		server.on("POST", "/collector/BasicInfoServlet", call -> c.keep(c.basicInfo, call));
		server.on("POST", "/collector/ActionInfoServlet", call -> c.keep(c.actionInfo, call));
		return c;
	}

	private String keep(List<String> bodies, StubServer.Call call) {
		bodies.add(call.body());
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><errCode>000</errCode></Response>";
	}
}
