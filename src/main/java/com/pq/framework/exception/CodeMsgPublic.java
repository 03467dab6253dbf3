/*
 * General success and error codes with messages, each constant holding its own code and text and
 * exposing them through IExceptionEnums. Codes are grouped by hundreds: 100 to 117, 200 to 210,
 * 1100 to 1102 and 1200.
 */
package com.pq.framework.exception;

public enum CodeMsgPublic implements IExceptionEnums {
	sucess(1, "操作成功"),
	error(0, "平台异常"),
	
	/**
	 * Code 1 means success here, and code 103 carries the same success text.
	 */
	T103sucess(103, "操作成功"),
	T102error(102, "平台异常"),
	T100非法访问系统(100, "非法访问系统"),
	T101网络请求出问题啦(101, "网络请求出问题啦"),
	/**
	 * Codes 104 and 203, and 105 and 204, have identical messages, so callers must pick the
	 * constant for the code they need.
	 */
	T104账号不能为空(104, "账号不能为空"),
	T105密码不能为空(105, "密码不能为空"),
	T106非常抱歉登录失败(106, "非常抱歉登录失败"),
	T107您输入的账号或密码有误(107, "您输入的账号或密码有误"),
	T108提交失败(108, "提交失败"),
	T109检查内容不能为空(109, "检查内容不能为空"),
	T110提交人不能为空(110, "提交人不能为空"),
	T111反馈失败(111, "反馈失败"),
	T112获取详情失败(112, "获取详情失败"),
	T113密码设置失效(113, "密码设置失效"),
	T114原始密码不能为空(114, "原始密码不能为空"),
	T115新密码不能为空(115, "新密码不能为空"),
	T116原始密码错误(116, "原始密码错误"),
	T117设置密码成功(117, "设置密码成功"),
	
	
	T200获取验证码失败(200, "获取验证码失败"),
	T201获取验证码失败(201, "获取验证码失败"),
	T202登录失败(202, "登录失败"),
	T203账号不能为空(203, "账号不能为空"),
	T204密码不能为空(204, "密码不能为空"),
	T205验证码输入错误(205, "验证码输入错误"),
	T206验证码不能为空(206, "验证码不能为空"),
	T207登录失败(207, "登录失败"),
	T208您输入的手机号或密码有误(208,"您输入的手机号或密码有误"),
	T209用户不存在(209,"用户不存在"),
	T210您输入的账号已被禁用(210,"您输入的账号已被禁用"),
	
	
	T1100请输入你的宝贵意见(1100,"请输入你的宝贵意见"),
	
	T1101非常感谢您的宝贵意见(1101,"非常感谢您的宝贵意见"),
	
	T1102意见反馈失败(1102,"意见反馈失败"),
	
	T1200验收打回失败(1200,"验收打回失败"),
	
	/**
	 * Code 0 is shared with error and IMPORTEXPORTERROR, so a caller that only reads the code
	 * cannot tell these three apart.
	 */
	SYSTEMERROR_PARAM (0,"平台异常_请求参数错误"),
	
	IMPORTEXPORTERROR (0,"文档解析出错！请检查表格格式！")
	;


	public int code;
	public String message;



	CodeMsgPublic(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public Integer getCode() {
		return this.code;
	}

	@Override
	public String getMsg() {
		return this.message;
	}

}
