package melnodex.libs.team.statistics;

import melnodex.thridpart.notes.bean.CWorkTemplate;

/**
 * 统计模板条目的操作回调，模板列表的Adapter(如 StatisticsModelAddAdapter)通过它把点击的模板交给页面
 */
public class StatisticsModelManagerAdapter {

	public interface ITemplateCallback {

		/** 发布模板 */
		void onTemplateFabu(CWorkTemplate template);

		/** 点击模板 */
		void onTemplateClick(CWorkTemplate template);

		/** 添加(复制)默认模板到团队 */
		void onTemplateDefault(CWorkTemplate template);
	}
}
