/*
 * Error codes and messages for file storage (501 to 515) and geo queries (601 to 603), exposed
 * through IExceptionEnums so one constant can be passed to CustormMongoException. Declaration
 * order does not follow numeric order, so 502 and 512 appear near the end.
 */
package com.pq.framework.exception;

public enum CodeMsgMongo implements IExceptionEnums {
	MONGOD_FILE_SAVE_IDCF (501,"ID重复"),
	MONGOD_FILE_BCZ (503,"文件不存在,请检查文件路径"),
	MONGOD_FILE_LXCW(504, "文件类型错误"),
	MONGOD_FILE_IDBNWK(505, "传参错误,不支持空值,并且ID不能为空"),
	MONGOD_FILE_JHMBNWK(506, "传参错误,不支持空值,并且名字不能为空"),
	MONGOD_FILE_WJLYC(507, "获取文件流异常"),
	MONGOD_FILE_COLE(508, "关闭文件流发生异常"),
	/**
	 * Codes 509, 510 and 511 share one message, as do 502 and 515, so only the code tells these
	 * cases apart.
	 */
	MONGOD_FILE_FIND_IDBNWK(509,"查询条件不能为空"),
	MONGOD_FILE_FIND_MZBNWK(510, "查询条件不能为空"),
	MONGOD_FILE_FIND_QYBNWK(511, "查询条件不能为空"),
	MONGOD_FILE_SAVEERROR(513, "实体类信息保存进大文件时发生错误"),
	MONGOD_FILE_FPRMATERROR (514, "解析MarkDown文件时格式错误,无法解析数据信息,请以\"---\"开始并结束"),
	MONGOD_FILE_FIND_CONDITIONERROR (515, "获取文件失败,未找到该文件"),
	MONGOD_FILE_FIND_WJHQSB(502,"获取文件失败,未找到该文件"),
	MONGOD_FILE_OVERSIZE(512,"文件过大请选择大文件存储机制"),
	MONGO_GEO_FIND_NULLPOINT(601, "地图范围查询经纬度不能为空"),
	MONGO_GEO_FIND_PARAMERROR(602, "点距离查询传参错误,经纬度解析失败"),
	MONGO_GEO_FIND_CNAMEISNULL(603, "参数错误,集合名为空!")
	;
	/**
	 * Filled once per constant by the constructor below; getCode boxes this int into an Integer.
	 */
	public int code;
	public String message;
	CodeMsgMongo(int code,String message){
		this.code=code;
		this.message=message;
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
