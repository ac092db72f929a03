/*
 * Generic storage contract over records of type T addressed by keys of type K: insert, update,
 * delete and lookup, singly or all.
 */
package com.cs.csgamecenter.dao.db;

import java.util.List;

public interface Dao<K, T> {
	
	/*********************** 插入 *************************/
	
	void save(T record);
	
	/*********************** 更新 *************************/
	
	void update(T record);

	/*********************** 删除 *************************/
	
	void delete(K key);
	
	void deleteAll();
	
	/*********************** 查询 *************************/
	
	T query(K key);
	
	List<T> queryAll();
}
