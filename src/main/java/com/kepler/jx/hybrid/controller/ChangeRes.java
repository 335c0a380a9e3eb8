/*
 * Holds one change set of accelerate items: new items needing verification, items usable without
 * checking, and items to delete.
 */
package com.kepler.jx.hybrid.controller;

import java.util.List;

public class ChangeRes {
	/**
	 * Keeps the given lists by reference.
	 */
	public ChangeRes(List<AccelerateItem> new_listCheck,
			List<AccelerateItem> nocheck, List<AccelerateItem> delete) {
		listCheck_New = new_listCheck;
		listDelete = delete;
		listNocheck = nocheck;
	}
	/**
	 * 校验的新东西 可以把校验过的直接拿去用
	 */
	public List<AccelerateItem> listCheck_New;
	/**
	 * 不需要校验的 直接拿去用
	 */
	public List<AccelerateItem> listNocheck;
	/**
	 * 删除则直接删除
	 */
	public List<AccelerateItem> listDelete;
}
