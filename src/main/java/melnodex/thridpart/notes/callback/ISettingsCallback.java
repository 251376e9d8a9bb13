package melnodex.thridpart.notes.callback;

import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 设置监听
 */
public interface ISettingsCallback{
	
	/**
	 * 置顶成功
	 */
	 void onStickSuccess(CIncSyncCustomers.CCustomerInfo customerInfo);
	
	/**
	 * 置顶失败
	 */
	
	  void onStickFailure(JiXinEntity error);
	
	/**
	 * 修改类型成功
	 */
	
	 void onITypeSuccess(CIncSyncCustomers.CCustomerInfo customerInfo);
	
	/**
	 * 修改类型失败
	 */
	 void onITypeFailure(JiXinEntity error);
	
}
