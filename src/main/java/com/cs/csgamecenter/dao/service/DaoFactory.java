/*
 * Hands out the shared BossRemindManager through its getInstance, so callers need only a Context.
 */
package com.cs.csgamecenter.dao.service;

import android.content.Context;

import com.cs.csgamecenter.dao.db.BossRemindManager;

public class DaoFactory {

	public static BossRemindManager getBossRemindDao(Context context) {
		return BossRemindManager.getInstance(context);
	}
}
