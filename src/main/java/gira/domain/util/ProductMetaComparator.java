/*
 * Sorts product metadata entries by where their key sits in a fixed list of eight key names.
 */
package gira.domain.util;

import gira.domain.product.ProductMeta;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ProductMetaComparator
	implements Comparator<ProductMeta> {
	static List<String> productMetaNames = new ArrayList<String>();
	
	static {
		productMetaNames.add("价格包含");
		productMetaNames.add("价格不包含");
		productMetaNames.add("自费项目");
		productMetaNames.add("购物场所");
		productMetaNames.add("友情提示");
		productMetaNames.add("游客查看");
		productMetaNames.add("线路特色");
		productMetaNames.add("销售查看");
	}
	
	@Override
	public int compare(ProductMeta ltt, ProductMeta rtt) {
		// Keys not in the list get index -1 and so sort before every listed key; two unlisted keys
		// compare equal.
		return productMetaNames.indexOf(ltt.getKey()) -
			productMetaNames.indexOf(rtt.getKey());
	}
}
