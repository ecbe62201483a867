/*
 * Copies field values between paired domain types (journeys and products, days and day templates,
 * items, meta key/value pairs, travel plans) and builds sets of departure dates from a date range.
 * Each copy method writes into the target passed as its first argument and returns that same
 * target, so callers can chain or assign the result; only product2product creates its target when
 * given null. The date builders walk day by day from a start date up to but excluding an end date,
 * keeping every day, days whose weekday matches a condition, or days whose day of month matches
 * one. No state is kept between calls.
 */
package gira.domain.product;

import gira.domain.Day;
import gira.domain.DayMeta;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.JourneyMeta;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ClassFormatUtil {
	/**
	 * Fills the product's dates, name, day and night counts and publisher from the journey; the
	 * four prices are wrapped in Double objects before being set. A null journey or product throws
	 * NullPointerException on the first access.
	 */
	public static Product Journey2Product(Product product,Journey journey){
		product.setStartDate(journey.getStartDate());
		product.setEndDate(journey.getEndDate());
		product.setName(journey.getName());
		product.setAdultPrice(new Double(journey.getAdultPrice()));
		product.setChildPrice(new Double(journey.getChildPrice()));
		product.setBaseAdultPrice(new Double(journey.getBaseAdultPrice()));
		product.setBaseChildPrice(new Double(journey.getBaseChildPrice()));
		product.setNumberOfDays(journey.getNumberOfDays());
		product.setNumberOfNights(journey.getNumberOfNights());
		product.setPublisher(journey.getOrganization());
		return product;
	}
	/**
	 * Fields not set below, such as the start date and organization, keep whatever journeyNew
	 * already holds.
	 */
	public static Journey Journey2Journey(Journey journeyNew,Journey journeyOld){
		journeyNew.setAdultPrice(journeyOld.getAdultPrice());
		journeyNew.setBaseAdultPrice(journeyOld.getBaseAdultPrice());
		journeyNew.setBaseChildPrice(journeyOld.getBaseChildPrice());
		journeyNew.setChildPrice(journeyOld.getChildPrice());
		journeyNew.setClientStatus(journeyOld.getClientStatus());
		journeyNew.setComments(journeyOld.getComments());
		// The creation time is set to the current moment instead of being copied, so the result
		// reads as newly created while its update timestamps still come from journeyOld.
		journeyNew.setCreateTime(new Date());
		journeyNew.setDescription(journeyOld.getDescription());
		journeyNew.setEndDate(journeyOld.getEndDate());
		journeyNew.setGroup(journeyOld.getGroup());
		journeyNew.setImage(journeyOld.getImage());
		journeyNew.setImageId(journeyOld.getImageId());
		journeyNew.setName(journeyOld.getName());
		journeyNew.setNumberOfDays(journeyOld.getNumberOfDays());
		journeyNew.setNumberOfNights(journeyOld.getNumberOfNights());
		journeyNew.setPriceInclude(journeyOld.getPriceInclude());
		journeyNew.setPriceNoInclude(journeyOld.getPriceNoInclude());
		journeyNew.setProps(journeyOld.getProps());
		journeyNew.setRecommendationNum(journeyOld.getRecommendationNum());
		journeyNew.setTag(journeyOld.getTag());
		journeyNew.setTips(journeyOld.getTips());
		journeyNew.setTravelDate(journeyOld.getTravelDate());
		journeyNew.setTravelTimeMillis(journeyOld.getTravelTimeMillis());
		journeyNew.setType(journeyOld.getType());
		journeyNew.setUpdateTimeMillis(journeyOld.getUpdateTimeMillis());
		journeyNew.setUpdateTimeStamp(journeyOld.getUpdateTimeStamp());
		journeyNew.setUser(journeyOld.getUser());
		return journeyNew;
	}
	
	/**
	 * 方法说明：由旅游计划组合主行程的信息
	 * @param journey 行程
	 * @param travelPlan 旅游计划
	 * @return Journey
	 */
	public static Journey TravelPlan2Journey(Journey journey,TravelPlan travelPlan){
		// Without a product only the prices, type and travel date below are written; the name,
		// dates and day counts stay as they were on the journey.
		Product product=travelPlan.getProduct();
		if(product!=null){
			journey.setStartDate(product.getStartDate());
			journey.setEndDate(product.getEndDate());
			// Appends the current local time as 14 digits (year, month, day, hour, minute, second)
			// to the product name, so repeated conversions of the same product get names that
			// differ down to the second.
			SimpleDateFormat tem=new SimpleDateFormat("yyyyMMddHHmmss");
			journey.setName(product.getName()+tem.format(new Date()));
			journey.setNumberOfDays(product.getNumberOfDays());
			journey.setNumberOfNights(product.getNumberOfNights());
			journey.setOrganization(product.getPublisher());
			journey.setDescription(product.getServiceStandard());
		}
		// Plan prices are narrowed to float with an explicit cast because the journey setters take
		// float.
		journey.setAdultPrice((float) travelPlan.getAdultPrice());
		journey.setChildPrice((float) travelPlan.getChildPrice());
		journey.setBaseAdultPrice((float) travelPlan.getBaseAdultPrice());
		journey.setBaseChildPrice((float) travelPlan.getBaseChildPrice());
		// A journey already of type 1 gets the plain product name back, undoing the timestamp
		// suffix; any other type is overwritten with 2, so after this call the type is always 1 or
		// 2.
		if(journey.getType()==1){
			if(product!=null){
				journey.setName(product.getName());
			}
		}else{
			journey.setType(2);
		}
		// A null travel date on the plan leaves the journey's existing travel date in place rather
		// than clearing it.
		if(travelPlan.getTravelDate()!=null){
			journey.setTravelDate(travelPlan.getTravelDate());
		}
		return journey;
	}
	/**
	 * Copies name, index, tips, touring route and schedule only; items, metas and the owning
	 * product or journey are left for the caller to rebuild. The three methods that follow move
	 * the same five fields in the other directions.
	 */
	public static DayPro day2dayPro(DayPro dayPro,Day day){
		dayPro.setName(day.getName());
		dayPro.setIndex(day.getIndex());
		dayPro.setTips(day.getTips());
		dayPro.setTouringRoute(day.getTouringRoute());
		dayPro.setSchedule(day.getSchedule());
		return dayPro;
	}
	public static Day dayPro2day(Day day,DayPro dayPro){
		day.setIndex(dayPro.getIndex());
		day.setTips(dayPro.getTips());
		day.setTouringRoute(dayPro.getTouringRoute());
		day.setSchedule(dayPro.getSchedule());
		day.setName(dayPro.getName());
		return day;
	}
	public static DayPro dayPro2dayPro(DayPro dNew,DayPro dOld){
		dNew.setIndex(dOld.getIndex());
		dNew.setTips(dOld.getTips());
		dNew.setTouringRoute(dOld.getTouringRoute());
		dNew.setSchedule(dOld.getSchedule());
		dNew.setName(dOld.getName());
		return dNew;
	}
	public static Day day2day(Day dayNew,Day dayOld){
		dayNew.setIndex(dayOld.getIndex());
		dayNew.setTips(dayOld.getTips());
		dayNew.setTouringRoute(dayOld.getTouringRoute());
		dayNew.setSchedule(dayOld.getSchedule());
		dayNew.setName(dayOld.getName());
		return dayNew;
	}
	/**
	 * Copies twelve fields of an item into a template item, including both the formatted and the
	 * millisecond start and end times; the item's travel date is not carried over.
	 */
	public static ItemPro item2itemPro(ItemPro itemPro,Item item){
		itemPro.setName(item.getName());
		itemPro.setAllDayFlag(item.getAllDayFlag());
		itemPro.setClientStatus(item.getClientStatus());
		itemPro.setDescription(item.getDescription());
		itemPro.setEndTime(item.getEndTime());
		itemPro.setEndTimeMillis(item.getEndTimeMillis());
		itemPro.setPrice(item.getPrice());
		itemPro.setRemindMinutes(item.getRemindMinutes());
		itemPro.setStartTime(item.getStartTime());
		itemPro.setStartTimeMillis(item.getStartTimeMillis());
		itemPro.setProps(item.getProps());
		itemPro.setType(item.getType());
		return itemPro;
	}
	
	public static ItemPro itemPro2itemPro(ItemPro itemNew,ItemPro itemOld){
		itemNew.setName(itemOld.getName());
		itemNew.setAllDayFlag(itemOld.getAllDayFlag());
		itemNew.setClientStatus(itemOld.getClientStatus());
		itemNew.setDescription(itemOld.getDescription());
		itemNew.setEndTime(itemOld.getEndTime());
		itemNew.setEndTimeMillis(itemOld.getEndTimeMillis());
		itemNew.setPrice(itemOld.getPrice());
		itemNew.setRemindMinutes(itemOld.getRemindMinutes());
		itemNew.setStartTime(itemOld.getStartTime());
		itemNew.setStartTimeMillis(itemOld.getStartTimeMillis());
		itemNew.setProps(itemOld.getProps());
		itemNew.setType(itemOld.getType());
		return itemNew;
	}
	
	/**
	 * Reverse of item2itemPro over the same twelve fields; the item's existing travel date is left
	 * unchanged.
	 */
	public static Item itemPro2item(Item item,ItemPro itemPro){
		item.setName(itemPro.getName());
		item.setAllDayFlag(itemPro.getAllDayFlag());
		item.setClientStatus(itemPro.getClientStatus());
		item.setDescription(itemPro.getDescription());
		item.setEndTime(itemPro.getEndTime());
		item.setEndTimeMillis(itemPro.getEndTimeMillis());
		item.setPrice(itemPro.getPrice());
		item.setRemindMinutes(itemPro.getRemindMinutes());
		item.setStartTime(itemPro.getStartTime());
		item.setStartTimeMillis(itemPro.getStartTimeMillis());
		item.setProps(itemPro.getProps());
		item.setType(itemPro.getType());
		return item;
	}

	/**
	 * Same twelve fields as the item conversions above plus the travel date, which only this
	 * item-to-item copy carries.
	 */
	public static Item item2Item(Item itemNew,Item itemOld){
		itemNew.setName(itemOld.getName());
		itemNew.setAllDayFlag(itemOld.getAllDayFlag());
		itemNew.setClientStatus(itemOld.getClientStatus());
		itemNew.setDescription(itemOld.getDescription());
		itemNew.setEndTime(itemOld.getEndTime());
		itemNew.setEndTimeMillis(itemOld.getEndTimeMillis());
		itemNew.setPrice(itemOld.getPrice());
		itemNew.setRemindMinutes(itemOld.getRemindMinutes());
		itemNew.setStartTime(itemOld.getStartTime());
		itemNew.setStartTimeMillis(itemOld.getStartTimeMillis());
		itemNew.setTravelDate(itemOld.getTravelDate());
		itemNew.setProps(itemOld.getProps());
		itemNew.setType(itemOld.getType());
		return itemNew;
	}
	/**
	 * The meta methods from here down each copy just the key and value between a meta object and
	 * its counterpart, leaving the owner reference to the caller.
	 */
	public static DayProMeta dayMeta2dayMetaPro(DayProMeta dayMetaPro,DayMeta dayMeta){
		dayMetaPro.setKey(dayMeta.getKey());
		dayMetaPro.setValue(dayMeta.getValue());
		return dayMetaPro;
	}
	public static DayMeta dayProMeta2dayMeta(DayMeta dayMeta,DayProMeta dayProMeta){
		dayMeta.setKey(dayProMeta.getKey());
		dayMeta.setValue(dayProMeta.getValue());
		return dayMeta;
	}
	
	public static DayProMeta dayProMeta2dayProMeta(DayProMeta newDayMetaPro,DayProMeta oldDayMetaPro){
		newDayMetaPro.setKey(oldDayMetaPro.getKey());
		newDayMetaPro.setValue(oldDayMetaPro.getValue());
		return newDayMetaPro;
	}
	public static DayMeta dayMeta2dayMeta(DayMeta dayMetaNew,DayMeta dayMetaOld){
		dayMetaNew.setKey(dayMetaOld.getKey());
		dayMetaNew.setValue(dayMetaOld.getValue());
		return dayMetaNew;
	}
	public static ProductMeta pm2pm(ProductMeta pmNew,ProductMeta pmOld){
		pmNew.setKey(pmOld.getKey());
		pmNew.setValue(pmOld.getValue());
		return pmNew;
	}
	public static ProductMeta jm2pm(ProductMeta pm,JourneyMeta jm){
		pm.setKey(jm.getKey());
		pm.setValue(jm.getValue());
		return pm;
	}
	public static JourneyMeta pm2jm(JourneyMeta jm,ProductMeta pm){
		jm.setKey(pm.getKey());
		jm.setValue(pm.getValue());
		return jm;
	}
	public static JourneyMeta jm2jm(JourneyMeta jmNew,JourneyMeta jmOld){
		jmNew.setKey(jmOld.getKey());
		jmNew.setValue(jmOld.getValue());
		return jmNew;
	}
	
	/**
	 * 方法说明：将执行行程拷贝成旅游计划
	 * @param travelPlan 旅游计划
	 * @param journey 行程
	 * @return TravelPlan
	 */
	public static TravelPlan journey2travelPlan(TravelPlan travelPlan,Journey journey){
		// Plan and reservation counters start at zero on the new plan; prices and travel date come
		// from the journey, and the product link is not set here.
		travelPlan.setPlanNumber(0);
		travelPlan.setReserveNumber(0);
		travelPlan.setAdultPrice(journey.getAdultPrice());
		travelPlan.setChildPrice(journey.getChildPrice());
		travelPlan.setBaseAdultPrice(journey.getBaseAdultPrice());
		travelPlan.setBaseChildPrice(journey.getBaseChildPrice());
		travelPlan.setTravelDate(journey.getTravelDate());
		
		return travelPlan;
	}
	
	
	/**
	 * 方法说明：根据产品对象以及计划类型创建计划（1按天，2按周，3按月）
	 * @param product 产品对象
	 * @param planType 计划类型
	 * @param conditions 过滤条件
	 * @return plan集合，类型未知时为null
	 */
	public static Set<Date> constructPlanByProduct(Product product, int planType,String[] conditions){
		// Dispatches on planType: 1 keeps every day, 2 filters by weekday, 3 filters by day of
		// month; conditions are ignored for type 1.
		if(planType == 1)
			return constructPlanByProductEachDay(product);
		else if(planType == 2)
			return constructPlanByProductEachWeek(product,conditions);
		else if(planType == 3)
			return constructPlanByProductEachMonth(product,conditions);
		// Any other planType returns null rather than an empty set, so callers must check before
		// iterating.
		return null;
	}
	
	/**
	 * Same dispatch as above with an explicit range instead of the product's start and end dates.
	 */
	public static Set<Date> constructPlanByProduct(Date startDate,Date endDate, int planType,String[] conditions){
		if(planType == 1)
			return constructPlanByProductEachDay(startDate,endDate);
		else if(planType == 2)
			return constructPlanByProductEachWeek(startDate,endDate,conditions);
		else if(planType == 3)
			return constructPlanByProductEachMonth(startDate,endDate,conditions);
		return null;
	}
	
	/**
	 * 方法说明：按天构造plan
	 * @param product 产品
	 * @return Set<Date>
	 */
	private static Set<Date> constructPlanByProductEachDay(Product product) {
		// Each step moves exactly one calendar day forward, so no day is added twice; HashSet
		// keeps no order, so callers needing chronological order must sort the result.
		Set<Date> set = new HashSet<Date>();
		Calendar cal = null;
		// The end date is exclusive: start on the 1st at 08:00 and end on the 4th at 08:00 yield
		// the 1st, 2nd and 3rd at 08:00. A start on or after the end yields an empty set, and a
		// null start or end throws NullPointerException. cal is always assigned in the body before
		// the update expression reads it.
		for (Date curDate = product.getStartDate();curDate.before(product.getEndDate());curDate = cal.getTime()) {
			set.add(curDate);
			cal = Calendar.getInstance();
			cal.setTimeInMillis(curDate.getTime());
			// Calendar.add on DAY_OF_YEAR rolls over into the next month and year, so the last day
			// of a year steps to the first of the next; the time of day of the start date is kept.
			cal.add(Calendar.DAY_OF_YEAR, 1); // 天数递增1
		}
		return set;
	}
	
	/**
	 * 方法说明：按天构造plan
	 * @param startDate 起始日期
	 * @param endDate 结束日期
	 * @return Set<Date>
	 */
	private static Set<Date> constructPlanByProductEachDay(Date startDate,Date endDate) {
		Set<Date> set = new HashSet<Date>();
		Calendar cal = null;
		// Same walk as the product-based version, with the bounds passed in directly.
		for (Date curDate = startDate;curDate.before(endDate);curDate = cal.getTime()) {
			set.add(curDate);
			cal = Calendar.getInstance();
			cal.setTimeInMillis(curDate.getTime());
			cal.add(Calendar.DAY_OF_YEAR, 1); // 天数递增1
		}
		return set;
	}
	
	/**
	 * 方法说明：按周构造plan
	 * @param product 产品
	 * @param condition 星期集合
	 * @return Set<Date>
	 */
	private static Set<Date> constructPlanByProductEachWeek(Product product,String[] condition) {
		Set<Date> set = new HashSet<Date>();
		Calendar cal = null;
		for (Date curDate = product.getStartDate();curDate.before(product.getEndDate());curDate = cal.getTime()) {
			// Date.getDay gives 0 for Sunday through 6 for Saturday and is compared as text, so
			// conditions {"1","5"} keep Mondays and Fridays while "01" matches nothing. A null
			// condition array throws NullPointerException; an empty one yields an empty set.
			for(String tem:condition){
				if (tem.equals(curDate.getDay()+"")) {
					// 将符合条件的日期添加到集合set中
					set.add(curDate);
				}
			}
			// The step to the next day runs whether or not the day matched, so the walk always
			// advances.
			cal = Calendar.getInstance();
			cal.setTimeInMillis(curDate.getTime());
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		return set;
	}
	
	/**
	 * 方法说明：按周构造plan
	 * @param startDate 起始日期
	 * @param endDate 结束日期
	 * @param condition 星期集合
	 * @return Set<Date>
	 */
	private static Set<Date> constructPlanByProductEachWeek(Date startDate,Date endDate,String[] condition) {
		Set<Date> set = new HashSet<Date>();
		Calendar cal = null;
		for (Date curDate = startDate;curDate.before(endDate);curDate = cal.getTime()) {
			// Explicit-range twin of the weekly builder above, with the same matching rules.
			for(String tem:condition){
				if (tem.equals(curDate.getDay()+"")) {
					// 将符合条件的日期添加到集合set中
					set.add(curDate);
				}
			}
			cal = Calendar.getInstance();
			cal.setTimeInMillis(curDate.getTime());
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		return set;
	}
	
	/**
	 * 方法说明：按月构造plan
	 * @param product 产品
	 * @param condition 每月日期集合
	 * @return Set<Date>
	 */
	private static Set<Date> constructPlanByProductEachMonth(Product product,String[] condition){
		Set<Date> set = new HashSet<Date>();
		Calendar cal = null;
		for (Date curDate = product.getStartDate();curDate.before(product.getEndDate());curDate = cal.getTime()) {
			for(String tem:condition){
				// Date.getDate gives the day of month from 1 to 31, compared as text: {"1","15"}
				// over two full months yields four dates, and "31" is simply passed over in
				// shorter months. Duplicate condition values only re-add the same date, which the
				// set absorbs.
				if (tem.equals(curDate.getDate()+"")) {
					// 将符合条件的日期添加到集合set中
					set.add(curDate);
				}
			}
			cal = Calendar.getInstance();
			cal.setTimeInMillis(curDate.getTime());
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		return set;
	}
	
	/**
	 * 方法说明：按月构造plan
	 * @param startDate 起始日期
	 * @param endDate 结束日期
	 * @param condition 每月日期集合
	 * @return Set<Date>
	 */
	private static Set<Date> constructPlanByProductEachMonth(Date startDate,Date endDate,String[] condition){
		Set<Date> set = new HashSet<Date>();
		Calendar cal = null;
		for (Date curDate = startDate;curDate.before(endDate);curDate = cal.getTime()) {
			for(String tem:condition){
				// Explicit-range twin of the monthly builder above, with the same matching rules.
				if (tem.equals(curDate.getDate()+"")) {
					// 将符合条件的日期添加到集合set中
					set.add(curDate);
				}
			}
			cal = Calendar.getInstance();
			cal.setTimeInMillis(curDate.getTime());
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		return set;
	}
	
	/**
	 * 将被复制的旅游计划对象的字段值拷贝进新的旅游计划中
	 * @param tpNew 新的旅游计划
	 * @param tpOld 被复制的旅游计划
	 * @return 新的旅游计划
	 */
	public static TravelPlan tp2tp(TravelPlan tpNew,TravelPlan tpOld){
		// Counters, prices, status, names, timestamps and the product link are all taken from
		// tpOld, including its creation time; a null tpOld throws NullPointerException.
		tpNew.setReserveDuration(tpOld.getReserveDuration());
		tpNew.setReserveNumber(tpOld.getReserveNumber());
		tpNew.setPlanNumber(tpOld.getPlanNumber());
		tpNew.setAdvanceReserveNumber(tpOld.getAdvanceReserveNumber());
		tpNew.setAdultPrice(tpOld.getAdultPrice());
		tpNew.setBaseAdultPrice(tpOld.getBaseAdultPrice());
		tpNew.setBaseChildPrice(tpOld.getBaseChildPrice());
		tpNew.setChildPrice(tpOld.getChildPrice());
		tpNew.setClientStatus(tpOld.getClientStatus());
		tpNew.setComments(tpOld.getComments());
		tpNew.setCreateTime(tpOld.getCreateTime());
		tpNew.setName(tpOld.getName());
		tpNew.setPlanNumber(tpOld.getPlanNumber());
		tpNew.setProduct(tpOld.getProduct());
		tpNew.setProps(tpOld.getProps());
		tpNew.setReserveNumber(tpOld.getReserveNumber());
		tpNew.setTag(tpOld.getTag());
		tpNew.setTravelDate(tpOld.getTravelDate());
		tpNew.setType(tpOld.getType());
		tpNew.setUpdateTimeMillis(tpOld.getUpdateTimeMillis());
		tpNew.setUpdateTimeStamp(tpOld.getUpdateTimeStamp());
		return tpNew;
	}
	public static Product product2product(Product newProduct,Product oldProduct){
		// A null target is replaced by a fresh Product, so this is the only copy method here that
		// can return an object the caller did not pass in; oldProduct must not be null.
		if(newProduct==null){
			newProduct=new Product();
		}
		newProduct.setAdultPrice(oldProduct.getAdultPrice());
		newProduct.setBaseAdultPrice(oldProduct.getBaseAdultPrice());
		newProduct.setBaseChildPrice(oldProduct.getBaseChildPrice());
		newProduct.setChildPrice(oldProduct.getChildPrice());
		newProduct.setClientStatus(oldProduct.getClientStatus());
		newProduct.setCode(oldProduct.getCode());
		newProduct.setComments(oldProduct.getComments());
		newProduct.setCreateTime(oldProduct.getCreateTime());
		newProduct.setEndDate(oldProduct.getEndDate());
		newProduct.setLocalAgencyAddress(oldProduct.getLocalAgencyAddress());
		newProduct.setLocalAgencyLinkman(oldProduct.getLocalAgencyLinkman());
		newProduct.setLocalAgencyName(oldProduct.getLocalAgencyName());
		newProduct.setLocalAgencyTelephone(oldProduct.getLocalAgencyTelephone());
		newProduct.setName(oldProduct.getName());
		newProduct.setNumberOfDays(oldProduct.getNumberOfDays());
		newProduct.setNumberOfNights(oldProduct.getNumberOfNights());
		newProduct.setPlanNumber(oldProduct.getPlanNumber());
		newProduct.setProps(oldProduct.getProps());
		newProduct.setPublicLevel(oldProduct.getPublicLevel());
		newProduct.setServiceStandard(oldProduct.getServiceStandard());
		newProduct.setStartDate(oldProduct.getStartDate());
		newProduct.setTag(oldProduct.getTag());
		newProduct.setType(oldProduct.getType());
		newProduct.setAreaType(oldProduct.getAreaType());
		return newProduct;
	}
	/**
	 * Always returns a new TravelerType; a null argument gives an instance with no fields set, and
	 * otherwise only comments, name and the three price fields are copied.
	 */
	public static TravelerType travelerType2self(TravelerType t){
		TravelerType travelerType=new TravelerType();
		if(t!=null){
			travelerType.setComments(t.getComments());
			travelerType.setName(t.getName());
			travelerType.setBasePrice(t.getBasePrice());
			travelerType.setSuggestedRetailPrice(t.getSuggestedRetailPrice());
			travelerType.setReservationDeposite(t.getReservationDeposite());
		}
		return travelerType;
	}
}
