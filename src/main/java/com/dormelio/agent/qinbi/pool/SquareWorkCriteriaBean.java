/*
 * Builds an HQL query over BnCardWorksTemplate from fixed filter values, adding each bound value
 * to the caller's HqlParameters in placeholder order. State and visibility are always filtered,
 * theme and style only when nonzero.
 */
package com.dormelio.agent.qinbi.pool;

import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.pub.db.HqlParameters;

import org.hibernate.Hibernate;

/**
 * 广场查询条件组合
 */
public class SquareWorkCriteriaBean {

	public final int worksState;
	public final int worksVisib;
	public final int themeId;
	public final int styleId;
	public final String orderType;

	public SquareWorkCriteriaBean(int worksState, int worksVisib, int themeId,
			int styleId, String orderType) {
		super();
		this.worksState = worksState;
		this.worksVisib = worksVisib;
		this.themeId = themeId;
		this.styleId = styleId;
		this.orderType = orderType;

	}

	/**
	 * Appends to p, so p should be fresh; themeId 0 and styleId 5 give "...worksVisib=? and
	 * t.styleId=?" with three parameters.
	 */
	public String getSql(HqlParameters p) {

		StringBuilder sql = new StringBuilder();
		sql.append("from ").append(BnCardWorksTemplate.class.getName()).append(" t where t.worksState=? and t.worksVisib=?");
		p.addParameter(Hibernate.INTEGER, worksState);
		p.addParameter(Hibernate.INTEGER, worksVisib);
		if (0 != themeId) {
			sql.append(" and t.themeId=?");
			p.addParameter(Hibernate.INTEGER, themeId);
		}
		if (0 != styleId) {
			sql.append(" and t.styleId=?");
			p.addParameter(Hibernate.INTEGER, styleId);
		}
		// orderType is pasted into the query text, so it is checked; a failure throws after p
		// already holds parameters.
		if (!isPropertyPath(orderType)) {
			throw new IllegalArgumentException("orderType: " + orderType);
		}
		sql.append(" order by t.").append(orderType).append(" desc");

		return sql.toString();
	}

	private static boolean isPropertyPath(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		// The -1 limit keeps trailing empty parts, so "a." and "a..b" are rejected.
		for (String part : s.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return "SquareWorkCriteriaBean{" +
				"worksState=" + worksState +
				", worksVisib=" + worksVisib +
				", themeId=" + themeId +
				", styleId=" + styleId +
				", orderType=" + orderType +
				'}';
	}
}
