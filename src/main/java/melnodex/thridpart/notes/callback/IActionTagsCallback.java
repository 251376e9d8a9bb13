/*
 * Orders tag list entries by their id strings parsed as decimal integers, ascending; ids "3" and
 * "10" give -7, so "3" comes first.
 */
package melnodex.thridpart.notes.callback;

import melnodex.thridpart.notes.entity.ActionTagsListEntity;

import java.util.Comparator;

/**
 * 标签列表按ID升序排序
 */
public class IActionTagsCallback implements Comparator<ActionTagsListEntity.CActionTagsList> {
	@Override
	public int compare(ActionTagsListEntity.CActionTagsList lhs, ActionTagsListEntity.CActionTagsList rhs) {
		int id_lhs = Integer.parseInt(lhs.getId());
		int id_rhs = Integer.parseInt(rhs.getId());
		return id_lhs - id_rhs;
	}
}
