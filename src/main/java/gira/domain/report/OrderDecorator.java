/*
 * Wraps one TripOrder and turns its fields into values ready for a report. Dates, counts and the
 * price are passed straight through, while status, fees, organization, creator and contracts
 * become display text or numbers, with defaults for missing data. Each getter reads the wrapped
 * order when it is called, so a later setTripOrder changes every result after it.
 */
package gira.domain.report;

import gira.domain.Organization;
import gira.domain.User;
import gira.domain.contract.Contract;
import gira.domain.order.TripOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDecorator {

	private TripOrder tripOrder;
	
	public OrderDecorator(TripOrder tripOrder) {
		super();
		this.tripOrder = tripOrder;
	}
	
	public String getBusinessId(){
		return tripOrder.getBusinessID();
	}
	
	/**
	 * 下单日期
	 * @return
	 */
	public Date getCreateTime(){
		return tripOrder.getCreateTime();
	}

	/**
	 * 产品类型
	 * @return
	 */
	public String getOrderType(){
		return tripOrder.getProductTypeAsCH(); 
	}

	public String getOrderStatusDetail(){
		int m_state = tripOrder.getModifyState();
		String info = tripOrder.getStatusAsCH();
		
		// Modify state 0 adds nothing, 1 appends the (变) marker and 2 appends (已变); any other
		// value leaves the plain status text.
		if (m_state == 0)
			info = info + ""; 
		else if (m_state == 1)
			info = info + "(变)";
		else if (m_state == 2)
			info = info + "(已变)";
		
		return info;
		
	}

	public String getAreaType(){
		return tripOrder.getAreaTypeAsZH();
	}
	
	public String getOrderName(){
		return tripOrder.getName();
	}

	public Date getTravelDate(){
		return tripOrder.getTravelDate();
	}

	public Date getReturnDate(){
		return tripOrder.getReturnDate();
	}
	
	/**
	 * 出行人数
	 * @return
	 */
	public int getTravelerNumber(){
		return tripOrder.getOrderTravelerNum();
	}

	/**
	 * 行程天数
	 * @return
	 */
	public int getDayNumber(){
		return tripOrder.getNumberOfDay();
	}

	public String getOrgName(){
		return tripOrder.getOrganization().getShortName();
	}

	public String getProviderName(){
		return tripOrder.getProviderName();
	}
	
	/**
	 * 订单金额
	 * @return
	 */
	
	public double getAmount(){
		return tripOrder.getPrice();
	}
	
	/**
	 * 保险费
	 * @return
	 */
	public double getInsuranceFee(){
		String fee = tripOrder.getProp("INSURANCE_FEE");
		// A missing or blank property gives 0; any other text must parse as a double, or
		// Double.parseDouble throws NumberFormatException; for example "12.5" gives 12.5.
		return (fee != null && fee.trim().length()>0)?Double.parseDouble(fee):0;
	}
	
	/**
	 * 操作费
	 * @return
	 */
	public double getOperatingFee(){
		String fee = tripOrder.getProp("OPERATING_FEE");
		// Same rule as the insurance fee: null or blank gives 0, and other text is parsed.
		return (fee != null && fee.trim().length()>0)?Double.parseDouble(fee):0;
	}

	public String getTopOrgName(){
		Organization org = tripOrder.getOrganization();
		Organization parentOrg = org.getParent();
		// Climbs the parent chain to the organization with no parent and reports that root's short
		// name; the order's organization must not be null.
		while(parentOrg!=null){
			org=parentOrg;
			parentOrg = org.getParent();
		}
		return org.getShortName();
	}
	
	/**
	 * 产品类别
	 * @return
	 */
	public String getCategory(){
		String category = tripOrder.getProp("CATEGORY");
		if(category==null){
			category = "";
		}
		return category;
	}
	
	/**
	 *订单创建人
	 */
	public String getCreatorDetail(){
		User creator = tripOrder.getCreator();
		StringBuilder name = new StringBuilder();
		name.append("");
		// With no creator the result is empty; otherwise it is the name, plus "-nickname" when the
		// nickname is not blank, so name A with nickname B gives "A-B".
		if(creator!=null){
			name.append(creator.getName());
			if(creator.getNickname()!=null && creator.getNickname().trim().length()>0){
				name.append("-");
				name.append(creator.getNickname());
			}
		}

		return name.toString();
	}

	/**
	 * 合同编号，多个以换行分隔
	 */
	public String getContractNum(){
		
		String contractNum = "";

		// Copied into a list so entries can be read by index; serial numbers follow the
		// collection's iteration order and are joined by newlines between entries, so A1 and B2
		// give "A1\nB2".
		List<Contract> contractList = new ArrayList<Contract>(tripOrder.getContracts());
		for(int i=0;i<contractList.size();i++)
		{
			contractNum += contractList.get(i).getSerialNumber();
			if(i!=contractList.size()-1)
				contractNum += "\n";
		}
				
		return contractNum;	
	}
	
	
	
	public TripOrder getTripOrder() {
		return tripOrder;
	}

	
	public void setTripOrder(TripOrder tripOrder) {
		this.tripOrder = tripOrder;
	}

	
}
