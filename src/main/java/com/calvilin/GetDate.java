/*
 * Sends device commands to an HTTP handler and parses device upload replies from it, keeping all
 * data in a CmdInfo. SendCmd joins CmdInfo fields with '|' in an order chosen by cmdName,
 * URL-encodes the result and sends it as the str parameter of action GetCmd, storing the reply in
 * cmdinfo.resp. ReceiveDate sends strRe as action UpData, splits the reply on '|' and copies
 * fields into the caller's CmdInfo in an order chosen by the message type in the second field.
 * Both take the base URL from the getdate.url system property, falling back to a fixed default,
 * and both go through MyWebServiceHelper.getCmdData. GetNBMeterState turns two status bytes into
 * readable state labels.
 */
package com.calvilin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetDate {

	/**
	 * URL-encodes one query value as UTF-8, so each '|' becomes %7C. For example, "A|F|D" becomes
	 * "A%7CF%7CD". String.valueOf turns a null argument into the text "null". UTF-8 is a charset
	 * that every Java platform must support, so the catch only wraps a checked exception.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Every layout starts with cmdType, FacCode and DeviceId, and then adds the parameters that
	 * command needs. A null field is joined as the text "null". A null cmdName makes the string
	 * switch throw NullPointerException. The method always returns 0, so the device's answer can
	 * only be read from cmdinfo.resp.
	 */
	public static int SendCmd(CmdInfo cmdinfo) {
		// 创建变量
		String url = "";
		// Stays empty for any unlisted cmdName, and the request is still sent with an empty str
		// value.
		String cmdStr = "";

		/**
		 * 定义接口地址
		 */
		url = System.getProperty("getdate.url", "http://203.0.113.24/ZyYcGetData/AppHandler.ashx") + "?action=GetCmd&str=";

		System.out.println("cmdinfo.cmdName===" + cmdinfo.cmdName);
		MyWebServiceHelper ybHelp = new MyWebServiceHelper();
		// 判断参数
		switch (cmdinfo.cmdName) {
		// Example: cmdType "A", FacCode "F", DeviceId "D" and parm1 "1" give "A|F|D|1".
		case "设备维护":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1;
			break;
		case "设置流量计参数":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1 + "|"
					+ cmdinfo.parm2 + "|" + cmdinfo.parm3 + "|" + cmdinfo.parm4 + "|" + cmdinfo.parm5 + "|"
					+ cmdinfo.parm6;

			break;
		// The short and long registration ACKs share one layout, with the frame sequence ser
		// appended after parm3.
		case "短注册ACK":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1 + "|"
					+ cmdinfo.parm2 + "|" + cmdinfo.parm3 + "|" + cmdinfo.ser;
			break;
		case "长注册ACK":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1 + "|"
					+ cmdinfo.parm2 + "|" + cmdinfo.parm3 + "|" + cmdinfo.ser;

			break;
		case "读上传周期":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId;

			break;
		case "设置上传周期":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1 + "|"
					+ cmdinfo.parm2 + "|" + cmdinfo.parm3 + "|" + cmdinfo.parm4;

			break;
		case "读异常参数":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId;

			break;
		case "设置异常参数":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1 + "|"
					+ cmdinfo.parm2;

			break;
		case "读流量计参数":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId;

			break;
		case "读通讯参数":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId;

			break;
		case "设置基表底数":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1;

			break;
		case "设置工作模式":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1;

			break;
		case "读运行参数":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId;

			break;
		case "设置运行参数":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1 + "|"
					+ cmdinfo.parm2 + "|" + cmdinfo.parm3 + "|" + cmdinfo.parm4 + "|" + cmdinfo.parm5 + "|"
					+ cmdinfo.parm6 + "|" + cmdinfo.parm7;

			break;
		// All four upload ACKs use this same layout, with ser placed between parm4 and parm5
		// rather than at the end.
		case "自动上传ACK":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1 + "|"
					+ cmdinfo.parm2 + "|" + cmdinfo.parm3 + "|" + cmdinfo.parm4 + "|" + cmdinfo.ser + "|" + cmdinfo.parm5
					+ "|" + cmdinfo.parm6;

			break;

		case "手动上传ACK":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1 + "|"
					+ cmdinfo.parm2 + "|" + cmdinfo.parm3 + "|" + cmdinfo.parm4 + "|" + cmdinfo.ser + "|" + cmdinfo.parm5
					+ "|" + cmdinfo.parm6;

			break;
		case "上电上传ACK":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1 + "|"
					+ cmdinfo.parm2 + "|" + cmdinfo.parm3 + "|" + cmdinfo.parm4 + "|" + cmdinfo.ser + "|" + cmdinfo.parm5
					+ "|" + cmdinfo.parm6;

			break;
		case "报警上传ACK":

			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1 + "|"
					+ cmdinfo.parm2 + "|" + cmdinfo.parm3 + "|" + cmdinfo.parm4 + "|" + cmdinfo.ser + "|" + cmdinfo.parm5
					+ "|" + cmdinfo.parm6;

			break;
		// Only the frame sequence follows the three identifying fields.
		case "断网续传ACK":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.ser;

			break;
		case "写测试参数":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1 + "|"
					+ cmdinfo.parm2 + "|" + cmdinfo.parm3;
			break;
		case "写设备地址":

			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1;

			break;
		case "写通讯参数":

			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1 + "|"
					+ cmdinfo.parm2 + "|" + cmdinfo.parm3 + "|" + cmdinfo.parm4;

			break;
		case "写阀门控制":
			cmdStr = cmdinfo.cmdType + "|" + cmdinfo.FacCode + "|" + cmdinfo.DeviceId + "|" + cmdinfo.parm1;

			break;
		// An unknown command name is not rejected here.
		default:
			break;
		}
		// The whole joined string is encoded once, because the URL already ends in "str=". The
		// reply is stored on the same CmdInfo that supplied the fields.
		cmdinfo.resp = ybHelp.getCmdData(url + encodeParam(cmdStr));
		System.out.println("==========" + cmdinfo.resp);
		return 0;
	}

	/**
	 * Returns 0 when the reply was read, or -1 if anything inside the try throws. For example, a
	 * reply with fewer fields than its case reads throws ArrayIndexOutOfBoundsException. Fields
	 * assigned before the failing index keep their new values, so on -1 the CmdInfo may be partly
	 * updated.
	 */
	public static int ReceiveDate(String strRe, CmdInfo cmdInfo) {
		int iRet = 0;

		String url = System.getProperty("getdate.url", "http://203.0.113.24/ZyYcGetData/AppHandler.ashx") + "?action=UpData&strRe=" + encodeParam(strRe);
		try {

			MyWebServiceHelper ybHelp = new MyWebServiceHelper();
			// 获取数据,
			String cmdData = ybHelp.getCmdData(url);
			System.out.println("=========cmdData=" + cmdData);
			// 用|切分数据
			String[] cmds = cmdData.split("\\|");

			// 判断消息类型
			cmdInfo.DeviceId = cmds[0];
			// The reply's first field is the device id and the second is the message type.
			// String.split drops trailing empty fields. So "D|读上传周期|a|b|c|d|" yields only 6
			// elements, and reading index 6 fails with -1.
			switch (cmds[1]) {
			// All six upload types share one layout and need at least 21 fields. Indexes 2 to 16
			// map to parm1 to parm15, index 17 is ser, 18 is FacCode, and 19 and 20 are parm16 and
			// parm17.
			case "命令上传":
			case "上电上传":
			case "手动上传":

			case "断网续传":
			case "自动上传":
			case "报警上传":
				cmdInfo.cmdName = cmds[1];
				cmdInfo.parm1 = cmds[2];
				cmdInfo.parm2 = cmds[3];
				cmdInfo.parm3 = cmds[4];
				cmdInfo.parm4 = cmds[5];
				cmdInfo.parm5 = cmds[6];
				cmdInfo.parm6 = cmds[7];
				cmdInfo.parm7 = cmds[8];
				cmdInfo.parm8 = cmds[9];
				cmdInfo.parm9 = cmds[10];
				cmdInfo.parm10 = cmds[11];
				cmdInfo.parm11 = cmds[12];
				cmdInfo.parm12 = cmds[13];
				cmdInfo.parm13 = cmds[14];
				cmdInfo.parm14 = cmds[15];
				cmdInfo.parm15 = cmds[16];
				cmdInfo.ser = cmds[17];
				cmdInfo.FacCode = cmds[18];
				cmdInfo.parm16 = cmds[19];
				cmdInfo.parm17 = cmds[20];
				break;

			// Needs at least 11 fields, with ser at index 9 and FacCode at index 10.
			case "短注册":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.parm1 = cmds[2]; // 区域码
				cmdInfo.parm2 = cmds[3]; // 表类型
				cmdInfo.parm3 = cmds[4]; // 表地址
				cmdInfo.parm4 = cmds[5]; // 控制码
				cmdInfo.parm5 = cmds[6]; // 数据标识
				cmdInfo.parm6 = cmds[7]; // 数据长度
				cmdInfo.parm7 = cmds[8]; // 数据域
				cmdInfo.ser = cmds[9];// 帧序列
				cmdInfo.FacCode = cmds[10];// 厂商代码
				break;
			// Needs at least 15 fields. A second area code, meter type and address follow the data
			// field.
			case "长注册":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.parm1 = cmds[2]; // 区域码
				cmdInfo.parm2 = cmds[3]; // 表类型
				cmdInfo.parm3 = cmds[4]; // 表地址
				cmdInfo.parm4 = cmds[5]; // 控制码
				cmdInfo.parm5 = cmds[6]; // 功能码
				cmdInfo.parm6 = cmds[7]; // 数据长度
				cmdInfo.parm7 = cmds[8]; // 数据域
				cmdInfo.parm8 = cmds[9]; // 区域码
				cmdInfo.parm9 = cmds[10]; // 表类型
				cmdInfo.parm10 = cmds[11]; // 表地址
				cmdInfo.parm11 = cmds[12]; // 表规约
				cmdInfo.ser = cmds[13];// 帧序列
				cmdInfo.FacCode = cmds[14];// 厂商代码
				break;

			// Needs 7 fields, and FacCode comes last here.
			case "读上传周期":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.parm1 = cmds[2]; // 区域码
				cmdInfo.parm2 = cmds[3]; // 表类型
				cmdInfo.parm3 = cmds[4]; // 表地址
				cmdInfo.parm4 = cmds[5]; // 控制码
				cmdInfo.FacCode = cmds[6];// 厂商代码
				break;

			// In this and most of the later replies, FacCode comes directly after the message type
			// instead of at the end.
			case "读异常参数":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];
				cmdInfo.parm1 = cmds[3];
				cmdInfo.parm2 = cmds[4];
				break;
			case "读运行参数":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];
				cmdInfo.parm1 = cmds[3];
				cmdInfo.parm2 = cmds[4];
				cmdInfo.parm3 = cmds[5];
				cmdInfo.parm4 = cmds[6];
				cmdInfo.parm5 = cmds[7];
				cmdInfo.parm6 = cmds[8];
				cmdInfo.parm7 = cmds[9];

				break;

			// parm1 ends up holding cmds[3], because the later assignment replaces cmds[2]. parm2
			// is read from index 5 and parm3 from index 4.
			case "读通讯参数":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.parm1 = cmds[2];
				cmdInfo.parm2 = cmds[5];
				cmdInfo.parm3 = cmds[4];
				cmdInfo.parm4 = cmds[6];
				cmdInfo.parm1 = cmds[3];
				cmdInfo.FacCode = cmds[7];
				break;

			case "读流量计参数":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];
				cmdInfo.parm1 = cmds[3];
				cmdInfo.parm2 = cmds[4];
				cmdInfo.parm3 = cmds[5];
				cmdInfo.parm4 = cmds[6];
				cmdInfo.parm5 = cmds[7];
				break;
			case "写测试参数":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];
				cmdInfo.parm1 = cmds[3];
				cmdInfo.parm2 = cmds[4];
				cmdInfo.parm3 = cmds[5];
				break;
			// Each set and write reply needs 4 fields: FacCode at index 2 and a single result at
			// index 3.
			case "设置运行参数":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];
				cmdInfo.parm1 = cmds[3];
				break;
			case "设置流量计参数":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];
				cmdInfo.parm1 = cmds[3];
				break;
			case "设置异常参数":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];
				cmdInfo.parm1 = cmds[3];
				break;
			case "设置上传周期":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];
				cmdInfo.parm1 = cmds[3];
				break;
			case "设置基表底数":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];
				cmdInfo.parm1 = cmds[3];
				break;

			case "写通讯参数":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];

				cmdInfo.parm1 = cmds[3];
				break;
			case "写设备地址":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];
				cmdInfo.parm1 = cmds[3];
				break;
			// The order is reversed from the other write replies: the result is at index 2 and
			// FacCode at index 3.
			case "写阀门控制":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.parm1 = cmds[2];
				cmdInfo.FacCode = cmds[3];
				break;
			case "设置工作模式":

				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];

				cmdInfo.parm1 = cmds[3];
				break;

			case "设备维护":
				cmdInfo.cmdName = cmds[1];
				cmdInfo.FacCode = cmds[2];
				cmdInfo.parm1 = cmds[3];
				cmdInfo.parm2 = cmds[4];

				break;

			// For an unknown type only DeviceId is set, cmdName keeps its old value, and the
			// method still returns 0.
			default:
				break;
			}

		} catch (Exception e) {
			// The exception is dropped, so -1 is the caller's only signal.
			iRet = -1;
		}
		return iRet;
	}

	/**
	 * Each bit of ch1 and ch2 is tested with a mask. Each set bit adds its label followed by a
	 * space. Masking a signed byte with 0x80 still gives a positive int when that bit is set.
	 * Example: type 1 with ch1 0x05 and ch2 0x00 gives "关阀 外置电池低电 ", with a trailing space. If no
	 * bit is set, the result is "正常". Any meter type other than 0 or 1 returns an empty string.
	 */
	private static String GetNBMeterState(byte ch1, byte ch2, int intMeterType) {

		String strMeterState = "";
		// Type 1 ignores ch1 bits 0x02, 0x08 and 0x20, and all ch2 bits above 0x04.
		if (intMeterType == 1)
		{
			if ((ch1 & 0x01) > 0) strMeterState += "关阀 ";
			if ((ch1 & 0x04) > 0) strMeterState += "外置电池低电 ";
			if ((ch1 & 0x10) > 0) strMeterState += "基表电池低电 ";
			if ((ch1 & 0x40) > 0) strMeterState += "阀门电池低电 ";
			if ((ch1 & 0x80) > 0) strMeterState += "欠量 ";
			if ((ch2 & 0x01) > 0) strMeterState += "基表电池掉电 ";
			if ((ch2 & 0x02) > 0) strMeterState += "断线 ";
			if ((ch2 & 0x04) > 0) strMeterState += "外部电池掉电 ";

			if (strMeterState.equals("")) strMeterState = "正常";
		} else if (intMeterType == 0) {
			if ((ch1 & 0x01) > 0) strMeterState += "关阀 ";
			if ((ch1 & 0x02) > 0) strMeterState += "无用气关阀 ";
			if ((ch1 & 0x04) > 0) strMeterState += "外置电池低电 ";
			if ((ch1 & 0x08) > 0) strMeterState += "磁干扰 ";
			if ((ch1 & 0x10) > 0) strMeterState += "远程关阀 ";
			if ((ch1 & 0x20) > 0) strMeterState += "内置电池掉电 ";
			if ((ch1 & 0x40) > 0) strMeterState += "开盒报警 ";
			if ((ch1 & 0x80) > 0) strMeterState += "欠量 ";
			if ((ch2 & 0x01) > 0) strMeterState += "微漏故障 ";
			if ((ch2 & 0x02) > 0) strMeterState += "失联关阀 ";
			if ((ch2 & 0x04) > 0) strMeterState += "掉电 ";
			if ((ch2 & 0x08) > 0) strMeterState += "过流故障 ";
			if ((ch2 & 0x10) > 0) strMeterState += "死表2故障 ";
			if ((ch2 & 0x20) > 0) strMeterState += "死表1后开阀 ";
			if ((ch2 & 0x40) > 0) strMeterState += "死表1故障 ";
			if ((ch2 & 0x80) > 0) strMeterState += "泄露 ";
			if (strMeterState.equals("")) strMeterState = "正常";
		}
		return strMeterState;
	}

}
