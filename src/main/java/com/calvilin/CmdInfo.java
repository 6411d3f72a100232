/*
 * Plain record of public String fields with no methods; each field stays null until a caller or
 * ReceiveDate sets it.
 */
package com.calvilin;

/**
 * The data that GetDate.SendCmd reads and GetDate.ReceiveDate fills.
 */
public class CmdInfo {
	public String cmdName;
	public String cmdType;
	public String FacCode;
	public String DeviceId;
	public String parm1;
	public String parm2;
	public String parm3;
	public String parm4;
	public String parm5;
	public String parm6;
	public String parm7;
	public String parm8;
	public String parm9;
	public String parm10;
	public String parm11;
	public String parm12;
	public String parm13;
	public String parm14;
	public String parm15;
	public String parm16;
	public String parm17;
	public String ser;
	/**
	 * The tests expect SendCmd to store the service's reply here.
	 */
	public String resp;
}
