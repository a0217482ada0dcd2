/*
 * A plain holder for one device record. Its fields start as empty strings, not null.
 */
package com.android.manbu.baidu;

public class SheBeiData {

	public String shebeiID = "";
	public String shebeiName = "";
	public String shebeiNumber = "";
	public String shebeiPhone = "";
	public String createTime = "";
	public String overTime = "";
	public String contactMan = "";
	public String contactPhone = "";
	public String loginPwd = "";
	public String shebeiType = "";
	public String belongUser = "";
	public String remark = "";

}
