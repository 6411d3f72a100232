import com.calvilin.CmdInfo;
import com.calvilin.GetDate;

// Sends one command and receives one upload through GetDate; see README for how to run it.
public class Example {
	public static void main(String[] args) {
		CmdInfo cmd = new CmdInfo();
		cmd.cmdName = "设置上传周期";
		cmd.cmdType = "8";
		cmd.FacCode = "F01";
		cmd.DeviceId = "860001";
		cmd.parm1 = "1";
		cmd.parm2 = "24";
		cmd.parm3 = "08";
		cmd.parm4 = "00";
		System.out.println("SendCmd returned " + GetDate.SendCmd(cmd) + ", resp: " + cmd.resp);

		CmdInfo info = new CmdInfo();
		int ret = GetDate.ReceiveDate("860001|读异常参数|F01|30|60", info);
		System.out.println("ReceiveDate returned " + ret + ": DeviceId " + info.DeviceId + ", cmdName " + info.cmdName
				+ ", FacCode " + info.FacCode + ", parm1 " + info.parm1 + ", parm2 " + info.parm2);
	}
}
