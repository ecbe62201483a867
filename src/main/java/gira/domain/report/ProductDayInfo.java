/*
 * Builds a plain-text itinerary for a product by joining labelled sections in a fixed order:
 * recommendation, daily arrangement, service standard, price inclusions, price exclusions, guest
 * names and remarks. Each section helper returns an empty string when its source is missing,
 * except the guest-name section, which prints a placeholder instead. Lines are separated by
 * carriage returns. Day titles are turned into full-width characters and padded by formatStringLen
 * and ToSBC.
 */
package gira.domain.report;

import gira.domain.product.DayPro;
import gira.domain.product.ItemPro;
import gira.domain.product.Product;
import gira.domain.product.ProductMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public  class ProductDayInfo {
	
	/**
	 * 产品详细行程信息
	 * @param product
	 * @return
	 */
	public  static  String getDetailArrangement(Product product,String productGroupInfo,String remarkInfo){
		
		StringBuilder detailArrangement = new StringBuilder();
		
		// A null product gives null rather than an empty string, so callers must check for it.
		if(product==null)return null;
		
		// The order of these appends fixes the order of sections in the output; each piece already
		// ends with its own line breaks.
		detailArrangement.append(getSpeciality(product));
		//行程安排（详细行程）
		detailArrangement.append("【行程安排】");
		detailArrangement.append("\r");
	
		if(product.getDayPros()!=null){
			detailArrangement.append(getDayArrangement(product.getDayPros()));
		}

		detailArrangement.append(getServiceStandard(product));
		
		detailArrangement.append(getFeeInclude(product));
		
		detailArrangement.append(getFeeExclude(product));
		
		detailArrangement.append(getProductGroupInfo(productGroupInfo));
		
		detailArrangement.append(getRemarkInfo(remarkInfo));
		
		return detailArrangement.toString();
		
		
	}
	
	/**
	 *	备注
	 * @param remarkInfo
	 * @return
	 */
	private static String getRemarkInfo(String remarkInfo){
		
		StringBuilder remark = new StringBuilder();
		// Null or empty remarks drop the whole section, heading included.
		if(remarkInfo==null||remarkInfo.equals("")){
			return "";
		}

		
		remark.append("【备注】");
		remark.append("\r");
		remark.append(remarkInfo);
		remark.append("\r");
		
		return remark.toString();
	}
	
	
	/**
	 * 	行程安排(以天为单位)
	 * @param dayPros
	 * @return
	 */
	private static String getDayArrangement(Set<DayPro> dayPros){
		StringBuilder dayArrangement = new StringBuilder();
		
		if(dayPros==null)return dayArrangement.toString();
		
		// Days come out in the set's iteration order; the D number comes from each day's own
		// index, not from its position here.
		for (DayPro dayPro : dayPros) {
			dayArrangement.append(getOneDayArrangement(dayPro));
		}
		return dayArrangement.toString();
	}
	
	/**
	 * 	一天的行程安排
	 * @param dayPro
	 * @return
	 */
	private static String getOneDayArrangement(DayPro dayPro){
		StringBuilder oneDayInfo = new StringBuilder();
		oneDayInfo.append(getDayIndex(dayPro));
		
		Set<ItemPro> itemPros = dayPro.getItemPros();
		ItemPro itemPro = null;
		// Only the first item of type -1 found in the set supplies the day's text; all other items
		// are ignored.
		if(itemPros!=null){
			for (ItemPro ip : itemPros) {
				if(ip.getType()==-1){
					itemPro=ip;
					break;
				}
			}
		}
		
		// A day without such an item is left out entirely, even though its day label was already
		// built.
		if(itemPro==null)return "";
		
		String travel = (itemPro.getProp("TRAVEL")==null)?"":itemPro.getProp("TRAVEL");	
		// Line breaks are first turned into the two-character text backslash-r, and that text is
		// then removed, so the travel description ends up on one line. Traffic, meals and lodging
		// keep the backslash-r text instead.
		travel = travel.replace("\n", "\\r").replace("\r", "\\r").replace("\\r", "");

		String traffic = (itemPro.getProp("TRAFFIC")==null)?"":itemPro.getProp("TRAFFIC");	
		traffic = traffic.replace("\n", "\\r").replace("\r", "\\r");
		
		String eat =(itemPro.getProp("EAT")==null)?"":itemPro.getProp("EAT");	
		eat = eat.replace("\n", "\\r").replace("\r", "\\r");
		
		String live =(itemPro.getProp("LIVE")==null)?"":itemPro.getProp("LIVE");	
		live = live.replace("\n", "\\r").replace("\r", "\\r");

		// Day names shorter than 16 characters are made full-width and padded; longer names pass
		// through unchanged.
		oneDayInfo.append(ProductDayInfo.formatStringLen(itemPro.getName(),16));
        oneDayInfo.append("\r");
        // Seven spaces indent the travel description under the day title.
        oneDayInfo.append("       ");
        oneDayInfo.append(travel);
        oneDayInfo.append("\r");
		oneDayInfo.append(getMealInfo(eat));
		oneDayInfo.append("\r");
		oneDayInfo.append(getLiveInfo(live));
		oneDayInfo.append("\r");
		oneDayInfo.append("\r");
		
		return oneDayInfo.toString();
	}
	
	
	/**
	 *  返回Dxx：  ；index从0开始，所以加1
	 * @param dayPro
	 * @return
	 */
	private static String getDayIndex(DayPro dayPro){
		// The index is zero-based, so index 0 prints as D1.
		return new StringBuilder().append("D").append(dayPro.getIndex()+1).append("：").toString();
	}
	
	
	/**
	 *  用餐说明
	 * @param eat
	 * @return
	 */
	private static String getMealInfo(String eat){
		StringBuilder mealInfo = new StringBuilder();
		mealInfo.append("●");
		mealInfo.append("用餐说明");
		// Only the presence of the breakfast, lunch and dinner characters matters, and they are
		// always listed in that order, so text containing 晚 and 早 yields the label followed by
		// ：早，晚. Non-empty text with none of them leaves just the label, with no colon.
		if(!eat.equals("")){
			List<String> mealIncludes = new ArrayList<String>();
			if(eat.contains("早")){
				mealIncludes.add("早");
			}
			
			if(eat.contains("中")){
				mealIncludes.add("中");
			}
			
			if(eat.contains("晚")){
				mealIncludes.add("晚");
			}
			
			for (int i=0;i<mealIncludes.size();i++) {
				if(i==0)
					mealInfo.append("：");
				else
					mealInfo.append("，");
				mealInfo.append(mealIncludes.get(i));
			}
		}else{
			mealInfo.append("无");
		}
		
		return mealInfo.toString();		
	}
	
	/**
	 * 住宿说明
	 * @param live
	 * @return
	 */
	private static String getLiveInfo(String live){
		StringBuilder liveInfo = new StringBuilder();
		liveInfo.append("●");
		liveInfo.append("住宿说明：");
		if(!live.equals("")){
			liveInfo.append(live);
		}else{
			liveInfo.append("无");
		}
		return liveInfo.toString();
	}

	
	/**
	 * 服务标准
	 * @param product
	 * @return
	 */
	private static String getServiceStandard(Product product) {
		StringBuilder standardInfo = new StringBuilder();
		String standard = product.getServiceStandard();
		// Unlike the sections read from product metas, an empty but non-null standard still prints
		// its heading.
		if(standard!=null){
			standardInfo.append("【服务标准】");
			standardInfo.append("\r");
			standardInfo.append(standard);
			standardInfo.append("\r");
			standardInfo.append("\r");
			return standardInfo.toString();
		}
		return "";
	}
	
	/**
	 * 费用包含
	 */
	private static String getFeeInclude(Product product) {
		StringBuilder feeInclude = new StringBuilder();
		// getValue returns an empty string when the key is absent, but a matching meta's own value
		// can still be null, hence both checks.
		String value = getValue(product, "价格包含");
		if(value!=null && !value.equals("")){
			feeInclude.append("【价格包含】");
			feeInclude.append("\r");
			feeInclude.append(value);
			feeInclude.append("\r");
			feeInclude.append("\r");
			return feeInclude.toString();
		}
		return "";
	}
	
	/**
	 * 费用不包含
	 */
	private static String getFeeExclude(Product product) {
		StringBuilder feeInclude = new StringBuilder();
		String value = getValue(product, "价格不包含");
		if(value!=null && !value.equals("")){
			feeInclude.append("【价格不包含】");
			feeInclude.append("\r");
			feeInclude.append(value);
			feeInclude.append("\r");
			feeInclude.append("\r");
			return feeInclude.toString();
		}
		return "";
	}
	
	
	/**
	 * 获取产品的推介特色
	 * @param product
	 * @return
	 */
	private static String getSpeciality(Product product){
		StringBuilder speciality = new StringBuilder();
		String value = getValue(product, "推荐");
		if(value!=null && !value.equals("")){
			speciality.append("【产品推介】");
			speciality.append("\r");
			speciality.append(value);
			speciality.append("\r");
			speciality.append("\r");
			return speciality.toString();
		}
		return "";
	}

	private static String getValue(Product product, String key) {
		Set<ProductMeta> pms = product.getProductMetas();
		ProductMeta productMeta = null;
		if(pms!=null && pms.size()!=0){
			for(ProductMeta pm : pms){
				// The first meta whose key matches wins, and the search stops there.
				if(pm.getKey().equals(key)){
					productMeta = pm;
					break;
				}
			}
		}
		return productMeta==null?"":productMeta.getValue();
	}
	
	private static String getProductGroupInfo(String productGroupInfo){
		
		StringBuilder pgInfo = new StringBuilder();

		// Without guest names a placeholder line is printed in place of the list, so this section
		// is never left out.
		if(productGroupInfo!=null && !productGroupInfo.equals("")){

			pgInfo.append("【客人姓名】");
			pgInfo.append("\r");
			pgInfo.append(productGroupInfo);
			pgInfo.append("\r");
			pgInfo.append("\r");

			return pgInfo.toString();
		} else {

           	pgInfo.append("【客人姓名】");
       		pgInfo.append("--名单待告");
       		pgInfo.append("\r");
       		pgInfo.append("\r");

       		return pgInfo.toString();
		}
	}
	

	
	/**
	 * 格式化字符长度
	 * @param str
	 * @param len
	 * @return
	 */
	public   static  String formatStringLen(String str,int len){
		int spaceCount=0;
		// Strings already at or over len are returned as given, without full-width conversion; str
		// must not be null.
		if(str.length()<len){
			spaceCount=len-str.length();
		}else{
			return str;
		}
		
		StringBuilder strBuilder = new StringBuilder();
		
		strBuilder.append(ToSBC(str));
		// The loop runs spaceCount+1 times, so a 3-character name with len 16 gets 13+1 = 14
		// full-width spaces.
		for(int i=0;i<=spaceCount;i++){
			strBuilder.append(getSBCSpace());	
		}
		
		
		str= strBuilder.toString();
		return str;
	}
	
	// 半角字符转全角
	public  static String ToSBC(String input)
    {
            char[] c = input.toCharArray();
            for (int i = 0; i < c.length; i++)
            {
                    // ASCII space 32 maps to the ideographic space 12288, and every other char
                    // below 127 is shifted by 65248 into the full-width block, so 'A' (65) becomes
                    // 65313; chars at 127 or above are left as they are.
                    if (c[i] == 32)
                    {
                            c[i] = (char)12288;
                    }
                    else if (c[i] < 127)
                            c[i] = (char)(c[i] + 65248);
            }
            return new String(c);
    }
	
	public  static String getSBCSpace()
	{
		// A single full-width space, character 12288, used as padding.
		return ToSBC(" ");
	}
	

}
