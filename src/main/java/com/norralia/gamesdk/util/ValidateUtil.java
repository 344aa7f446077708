package com.norralia.gamesdk.util;

import java.util.regex.PatternSyntaxException;

/**
 * 输入校验
 */
public class ValidateUtil {

	/**
	 * 判断手机号是否复合正则表达式规定的格式
	 * @param phoneNum
	 * @return boolean flag
	 * @throws PatternSyntaxException
	 */
	public static boolean isPhoneNumEqualsRegex(String phoneNum)
	throws PatternSyntaxException{
		boolean flag = false;
		String phoneNumRegex 
		= "^((13[0-9])|(15[^4])|(18[0,1,2,3,5-9])|(17[0-8])|(16[0-9])|(19[0-9])|(147))\\d{8}$";
		if(phoneNum.matches(phoneNumRegex)){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 密码长度为6~20位，不含空白字符
	 */
	public static boolean isPasswordLegal(String password) {
		return password != null && password.matches("^\\S{6,20}$");
	}

	/**
	 * 6~20位字母、数字或下划线
	 */
	public static boolean isUsernameLegal(String username) {
		return username != null && username.matches("^[A-Za-z0-9_]{6,20}$");
	}
}
