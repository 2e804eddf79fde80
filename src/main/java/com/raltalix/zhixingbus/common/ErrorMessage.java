package com.raltalix.zhixingbus.common;

/**
 * @Title: ErrorMessage.java
 * @package com.raltalix.zhixingbus.common
 * @Description:错误提示信息
 * */
public class ErrorMessage {
	/** 服务端错误 */
	public static final String KEY_ERROR = "key 验证无效";
	/** 网络异常 */
	public static final String NETWORK_ERROR = "搜索失败,请检查网络连接";
	/** 未知错误 */
	public static final String OTHER_ERROR = "未知错误，请稍后重试，错误码为";
	/** 城市搜索无显示 */
	public static final String NO_REUSLT = "没有搜索到相关内容";

	/** 注册错误信息 */
	/** 用户名不能为空 */
	public static final String USERNAME_EMPTY_ERROR = "账号不能为空";
	/** 密码不能为空 */
	public static final String PASSWORD_EMPTY_ERROR = "密码不能为空";
	/** 用户密码不能为空 */
	public static final String USER_LONGIN_INFO_EMPTY_ERROR = "用户名或密码不能为空";
	/** 用户名不存在 */
	public static final String USERNAME_EXIST_ERROR = "用户名不存在";
	/** 密码位数 */
	public static final String PASSWORD_LENGTH_ERROR = "密码长度至少为6位";
	/** 密码形式 */
	public static final String PASSWORD_MATCHING_ERROR = "密码错误";
	/** 邮箱格式 */
	public static final String EMAIL_FORMATE_ERROR = "邮箱格式错误";
	/** 昵称不能为空 */
	public static final String NICKNAME_EMPTY_ERROR = "昵称不能为空";

	/**
	 * 服务器返回错误码说明
	 * */
	/** 其他车都下线了 */
	public static final String ALL_BUS_DISMISS = "亲，这条路线上的车全部失联了 o(︶︿︶)o";

}
