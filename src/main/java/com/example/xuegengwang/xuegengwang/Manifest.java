/*
 * Declares the app's custom permission name as a string constant.
 */
package com.example.xuegengwang.xuegengwang;

public final class Manifest {
	public static final class permission {
		/**
		 * 自定义权限
		 */
		public static final String xuegengwang = "getui.permission.GetuiService.com.example.xuegengwang.xuegengwang";
	}
}
