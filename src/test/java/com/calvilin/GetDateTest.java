/*
 * Runs GetDate against a local HttpServer that is started once on a free port for the whole class.
 * Before each test, getdate.url points at that server and the stored payload is cleared. Tests
 * check the decoded payload the server saw, and the CmdInfo fields or return code that GetDate
 * produced. UpData replies echo the payload, so ReceiveDate parses exactly the string a test
 * passes in.
 */
package com.calvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class GetDateTest {

	/**
	 * Shared by every test; startServer creates it and stopServer stops it.
	 */
	private static HttpServer server;
	/** The decoded str or strRe of the last request. */
	private static volatile String received;

	/** Answers "OK" to GetCmd and the decoded strRe to UpData, as the reply to parse. */
	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which pointAtServer reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ZyYcGetData/AppHandler.ashx", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			// Takes everything after the first '=' that follows the first '&', so action must come
			// first; for example, "action=GetCmd&str=T%7CF01" gives "T|F01".
			received = URLDecoder.decode(query.substring(query.indexOf('=', query.indexOf('&')) + 1), "UTF-8");
			// Any request other than GetCmd echoes its decoded payload back as the reply.
			byte[] body = (query.startsWith("action=GetCmd&") ? "OK" : received).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void pointAtServer() {
		// Cleared so a test cannot see a payload left over from an earlier test.
		received = null;
		// Reset before every test because noServer points the property at a closed port.
		System.setProperty("getdate.url",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/ZyYcGetData/AppHandler.ashx");
	}

	private static CmdInfo command(String cmdName) {
		CmdInfo cmd = new CmdInfo();
		cmd.cmdName = cmdName;
		cmd.cmdType = "T";
		cmd.FacCode = "F01";
		cmd.DeviceId = "860001";
		cmd.parm1 = "A";
		cmd.parm2 = "B";
		cmd.parm3 = "C";
		cmd.parm4 = "D";
		return cmd;
	}

	@Test
	public void sendCmdSendsJoinedCommandAndKeepsReply() {
		CmdInfo cmd = command("设置上传周期");
		assertEquals(0, GetDate.SendCmd(cmd));
		// cmdType, FacCode, DeviceId and then parm1 to parm4, joined by '|'.
		assertEquals("T|F01|860001|A|B|C|D", received);
		assertEquals("OK", cmd.resp);
	}

	@Test
	public void sendCmdLayouts() {
		GetDate.SendCmd(command("写测试参数"));
		// This command name sends only three parameters, leaving out parm4.
		assertEquals("T|F01|860001|A|B|C", received);

		CmdInfo unknown = command("无此命令");
		assertEquals(0, GetDate.SendCmd(unknown));
		// An unknown name still sends a request with an empty str, and its reply still lands in
		// resp.
		assertEquals("", received);
		assertEquals("OK", unknown.resp);
	}

	@Test
	public void receiveDateMapsUpload() {
		CmdInfo info = new CmdInfo();
		// Twenty-one fields: DeviceId, cmdName, p1 to p15, ser, FacCode, p16 and p17.
		String reply = "860001|自动上传|p1|p2|p3|p4|p5|p6|p7|p8|p9|p10|p11|p12|p13|p14|p15|S9|F01|p16|p17";
		assertEquals(0, GetDate.ReceiveDate(reply, info));
		assertEquals(reply, received);
		assertEquals("860001", info.DeviceId);
		assertEquals("自动上传", info.cmdName);
		assertEquals("p1", info.parm1);
		assertEquals("p15", info.parm15);
		assertEquals("S9", info.ser);
		assertEquals("F01", info.FacCode);
		assertEquals("p16", info.parm16);
		assertEquals("p17", info.parm17);
	}

	@Test
	public void receiveDateReplyShapes() {
		// Too few fields for this type returns -1.
		assertEquals(-1, GetDate.ReceiveDate("860001|自动上传|p1|p2", new CmdInfo()));

		CmdInfo unknown = new CmdInfo();
		// An unknown type sets only DeviceId and still returns 0.
		assertEquals(0, GetDate.ReceiveDate("860001|无此类型|x", unknown));
		assertEquals("860001", unknown.DeviceId);
		assertNull(unknown.cmdName);
		assertNull(unknown.parm1);

		CmdInfo valve = new CmdInfo();
		assertEquals(0, GetDate.ReceiveDate("860001|写阀门控制|1|F01", valve));
		assertEquals("1", valve.parm1);
		assertEquals("F01", valve.FacCode);

		CmdInfo comm = new CmdInfo();
		// parm3 and parm4 come from fields 4 and 6 (counting from 0), so f2, f3 and f5 are not put
		// into parm3 or parm4.
		assertEquals(0, GetDate.ReceiveDate("860001|读通讯参数|f2|f3|f4|f5|f6|F01", comm));
		assertEquals("f4", comm.parm3);
		assertEquals("f6", comm.parm4);
	}

	@Test
	public void noServer() throws Exception {
		int port;
		// Binding and then closing the socket leaves a port with nothing listening.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("getdate.url", "http://127.0.0.1:" + port + "/ZyYcGetData/AppHandler.ashx");
		CmdInfo cmd = command("读上传周期");
		// A failed request still gives 0 from SendCmd with an empty resp, but -1 from ReceiveDate.
		assertEquals(0, GetDate.SendCmd(cmd));
		assertEquals("", cmd.resp);
		assertEquals(-1, GetDate.ReceiveDate("860001|读异常参数|F01|30|60", new CmdInfo()));
	}
}
