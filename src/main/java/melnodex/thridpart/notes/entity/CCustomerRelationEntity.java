/*
 * Carries two snapshots after a relation change, one for each side of the relation, each a
 * customer id with the ids of its related customers.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

/**
 * Server reply to setting or removing a customer relation: the relations of the customer (data)
 * and of the related customer (rdata), both stored locally.
 */
public class CCustomerRelationEntity extends BaseEntity {

	private CCustomerRelation data;
	private CCustomerRelation rdata;

	public CCustomerRelation getData() {
		return data;
	}

	public CCustomerRelation getRdata() {
		return rdata;
	}

	/**
	 * 客户及其全部关系
	 */
	public static class CCustomerRelation {

		private String id;							// 客户id
		/**
		 * Stays null unless filled; check it before iterating.
		 */
		private List<CCustomerRelationItem> relations;	// 关系客户列表

		public String getId() {
			return id;
		}

		public List<CCustomerRelationItem> getRelations() {
			return relations;
		}
	}

	/**
	 * 关系客户
	 */
	public static class CCustomerRelationItem {

		/**
		 * Holds just the id; no other details of the related customer travel here.
		 */
		private String id;	// 关系客户id

		public String getId() {
			return id;
		}
	}
}
