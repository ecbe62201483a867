/*
 * Builds a product's plain-text tour description as one string. getDetailInfo appends sections in
 * a fixed order: a selected meta, the day-by-day arrangement, the service standard, then further
 * metas. Each section is a header wrapped in FormatUtil.leftFlag and rightFlag, a body, and
 * FormatUtil.NEXTLINE separators. Sections with no data become empty strings, except the
 * arrangement header, which is written for every non-null product. Day numbers are rendered as
 * Chinese digits through numToUpper.
 */
package gira.domain.report;

import gira.domain.Location;
import gira.domain.product.DayPro;
import gira.domain.product.ItemPro;
import gira.domain.product.Product;
import gira.domain.product.ProductMeta;
import gira.domain.report.FormatUtil.DomesticJourney;

import java.util.Set;

public class DomesticJourneyInfo {

	/**
	 * 获取线路介绍
	 */
	public static String getDetailInfo(Product product) {
		StringBuilder infoString = new StringBuilder();
		// Returns early because every helper below dereferences the product without checking it.
		if (product == null) {
			return "";
		}
		// 特征
		infoString.append(getSelectedMeta(product,
				DomesticJourney.specialityMeta));
		// 行程安排
		infoString.append(getDayArrangement(product));
		// 服务标准
		infoString.append(getServiceStandard(product));
		// 自费项目
		infoString.append(getSelectedMeta(product, DomesticJourney.selfPayMeta));
		// 购物场所
		infoString.append(getSelectedMeta(product,
				DomesticJourney.shoppingMallMeta));
		// 费用包含
		infoString.append(getSelectedMeta(product,
				DomesticJourney.feeIncludeMeta));
		// 费用不包含
		infoString.append(getSelectedMeta(product,
				DomesticJourney.feeExcludeMeta));
		// 友情提示
		infoString.append(getSelectedMeta(product, DomesticJourney.tipsMeta));
		// 游客查看
		infoString.append(getSelectedMeta(product,
				DomesticJourney.touristInfoMeta));

		return infoString.toString();
	}

	// 获取服务标准
	public static String getServiceStandard(Product product) {
		StringBuilder standardInfo = new StringBuilder();
		String standard = product.getServiceStandard();
		// A null standard produces no section, while an empty string still produces the header
		// with an empty body.
		if (standard != null) {
			standardInfo.append(FormatUtil.leftFlag);
			standardInfo.append(DomesticJourney.serviceStandardHeader);
			standardInfo.append(FormatUtil.rightFlag);
			standardInfo.append(FormatUtil.NEXTLINE);
			standardInfo.append(standard);
			standardInfo.append(FormatUtil.NEXTLINE);
			standardInfo.append(FormatUtil.NEXTLINE);
			return standardInfo.toString();
		}
		return "";
	}

	// 获取特定元数据的数据
	public static String getSelectedMeta(Product product, String key) {
		Set<ProductMeta> productMetas = product.getProductMetas();
		StringBuilder metaInfo = new StringBuilder();
		ProductMeta selectedMeta = null;
		// getProductMetas() must be non-null. A matching meta with a null or empty value is
		// skipped rather than ending the search, and the first non-empty match wins. When several
		// metas carry non-empty values, the Set's iteration order decides which one is used.
		for (ProductMeta pm : productMetas) {
			if (pm.getKey().equals(key)) {
				if (pm.getValue() == null || pm.getValue().equals("")) {
					continue;
				} else {
					selectedMeta = pm;
					break;
				}
			}
		}
		if (selectedMeta == null) {
			return "";
		}
		metaInfo.append(FormatUtil.leftFlag);
		// 备注特例
		if (key.equals(DomesticJourney.touristInfoMeta)) {
			// The tourist-info meta is shown under DomesticJourney.remark, while every other key
			// serves as its own header text.
			metaInfo.append(DomesticJourney.remark);
		} else {
			metaInfo.append(key);
		}
		metaInfo.append(FormatUtil.rightFlag);
		metaInfo.append(FormatUtil.NEXTLINE);
		metaInfo.append(selectedMeta.getValue());
		metaInfo.append(FormatUtil.NEXTLINE);
		metaInfo.append(FormatUtil.NEXTLINE);
		return metaInfo.toString();
	}

	private static String getDayArrangement(Product product) {
		Set<DayPro> dayPros = product.getDayPros();
		StringBuilder DayArrangement = new StringBuilder();
		// 首部
		DayArrangement.append(FormatUtil.leftFlag);
		DayArrangement.append(DomesticJourney.arrangementHeader);
		DayArrangement.append(FormatUtil.rightFlag);
		DayArrangement.append(FormatUtil.NEXTLINE);
		if (dayPros != null) {
			for (DayPro dayPro : dayPros) {
				DayArrangement.append(getOneDayArrangement(dayPro,
						dayPros.size()));
			}
		}
		DayArrangement.append(FormatUtil.NEXTLINE);
		return DayArrangement.toString();
	}

	/**
	 * A day is rendered only if it has an item of type -1. Its label uses getIndex() + 1, so index
	 * 0 prints as day 一 and index 11 as 一二.
	 */
	private static String getOneDayArrangement(DayPro dayPro, int dayNum) {
		StringBuilder oneDayInfo = new StringBuilder();
		String dayIndex = "第" + numToUpper(dayPro.getIndex() + 1) + "天";
		ItemPro itemPro = null;
		// 取出正项（类型为-1）
		Set<ItemPro> itemPros = dayPro.getItemPros();
		if (itemPros != null) {
			for (ItemPro ip : itemPros) {
				if (ip.getType() == -1) {
					itemPro = ip;
					break;
				}
			}
		}
		// 若没有正项，就在前台就不显示
		if (itemPro == null) {
			return "";
		}

		// 换行统一转为字面的"\r"，路线描述中的换行则去掉
		String travel = itemPro.getProp("TRAVEL") == null ? "" : itemPro
				.getProp("TRAVEL");
		// Line breaks first become a literal backslash followed by r, and then that literal is
		// deleted. As a result, every break in the route text disappears; for example, "A\r\nB"
		// becomes "AB".
		travel = travel.replace("\n", "\\r");
		travel = travel.replace("\r", "\\r");
		travel = travel.replace("\\r", "");
		String traffic = itemPro.getProp("TRAFFIC") == null ? "" : itemPro
				.getProp("TRAFFIC");
		// The remaining fields keep each line break as the two characters backslash and r, so
		// "x\ny" is stored as x, backslash, r, y.
		traffic = traffic.replace("\n", "\\r");
		traffic = traffic.replace("\r", "\\r");
		String eat = itemPro.getProp("EAT") == null ? "" : itemPro
				.getProp("EAT");
		eat = eat.replace("\n", "\\r");
		eat = eat.replace("\r", "\\r");
		String live = itemPro.getProp("LIVE") == null ? "" : itemPro
				.getProp("LIVE");
		live = live.replace("\n", "\\r");
		live = live.replace("\r", "\\r");
		String plan = itemPro.getProp("PLAN") == null ? "" : itemPro
				.getProp("PLAN");
		plan = plan.replace("\n", "\\r");
		plan = plan.replace("\r", "\\r");
		// 第几天：
		oneDayInfo.append(dayIndex + "：" + FormatUtil.BLANK);
		// 正项名称
		oneDayInfo.append(itemPro.getName());
		oneDayInfo.append(FormatUtil.NEXTLINE);
		oneDayInfo.append(FormatUtil.BLANK);
		// 路线描述
		oneDayInfo.append(travel);
		oneDayInfo.append(FormatUtil.NEXTLINE);
		// 交通说明
		oneDayInfo.append(DomesticJourney.paragraphFlag);
		oneDayInfo.append(DomesticJourney.trafficPostScript);
		// An empty traffic, meal or lodging field prints DomesticJourney.none, so these three
		// lines always appear. The plan line is left out entirely when it is empty.
		if (traffic.equals("")) {
			oneDayInfo.append(DomesticJourney.none);
		} else {
			oneDayInfo.append(traffic);
		}
		oneDayInfo.append(FormatUtil.NEXTLINE);
		// 用餐说明
		oneDayInfo.append(DomesticJourney.paragraphFlag);
		oneDayInfo.append(DomesticJourney.mealPostScript);
		if (eat.equals("")) {
			oneDayInfo.append(DomesticJourney.none);
		} else {
			oneDayInfo.append(eat);
		}
		oneDayInfo.append(FormatUtil.NEXTLINE);
		// 住宿说明
		oneDayInfo.append(DomesticJourney.paragraphFlag);
		oneDayInfo.append(DomesticJourney.livePostScript);
		if (live.equals("")) {
			oneDayInfo.append(DomesticJourney.none);
		} else {
			oneDayInfo.append(live);
		}
		oneDayInfo.append(FormatUtil.NEXTLINE);
		// 安排说明
		if (!plan.equals("")) {
			oneDayInfo.append(DomesticJourney.paragraphFlag);
			oneDayInfo.append(DomesticJourney.arrangementPostScript);
			oneDayInfo.append(plan);
			oneDayInfo.append(FormatUtil.NEXTLINE);
		}
		// 景点信息
		Set<Location> locationSet = itemPro.getLocations();
		String locationInfo = "";
		// getLocations() must be non-null. Names are joined with " , ", and the counter keeps the
		// separator off the last name, so two locations give "A , B".
		if (locationSet.size() != 0) { // 景点集合
			int i = 0;
			for (Location location : locationSet) {
				i++;
				locationInfo += location.getName(); // 获得地点信息列表
				// 逗号分隔不同的地点信息，以递增序号区分
				if (i < locationSet.size()) {
					locationInfo += " , ";
				}
			}
			oneDayInfo.append(DomesticJourney.paragraphFlag);
			oneDayInfo.append(DomesticJourney.locationPostScript);
			oneDayInfo.append(locationInfo);
			oneDayInfo.append(FormatUtil.NEXTLINE);
		}
		// 除了最后一天，其他天都加一个空行
		if (dayPro.getIndex() != dayNum - 1) {
			oneDayInfo.append(FormatUtil.NEXTLINE);
		}
		return oneDayInfo.toString();
	}

	/*
	 * 输入一个阿拉数字，返回大写汉字字符串
	 */
	public static String numToUpper(int num) {

		// 0,1,2,3,4,5,6,7,8,9
		String[] units = { "〇", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		// Maps each decimal digit character to its entry in units, so 10 gives 一〇 rather than a
		// positional numeral. A negative number fails in parseInt on the minus sign.
		char[] arr1 = String.valueOf(num).toCharArray();
		String ans = "";
		for (int i = 0; i < arr1.length; i++) {
			// 将字符串转换为int型
			ans += units[Integer.parseInt(new StringBuilder().append(arr1[i])
					.toString())];
		}
		return ans;
	}
}
