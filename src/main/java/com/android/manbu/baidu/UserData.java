package com.android.manbu.baidu;

public class UserData {

    public String uRecords = "";// 记录数目
    public String uPageCount = "";// 总页数
    public String uPageSize = "";// 页面大小
    public String uCurrectt = "";// 当前页
    public String uUserTitle = "";// 登陆名称
    public String uName = "";// 用户姓名
    /**
     * Unlike the other fields, this one has no initializer and stays null until assigned.
     */
    public String uUserName;
    public String uUserID = "";// 用户编号
    public String uParentName = "";
    public String uHoldID = "";// 客户编号
    public String uUserType = "";// 用户类型
    public String uCreateTime = "";// 有效开始时间
    public String uAdress = "";// 地址
    public String uContacter = "";// 联系人姓名
    public String uPassword = "";
    public String uContacterPhone = "";// 联系电话
}
