/*
 * Holds one day of a product template: its position, free-text schedule, tips and route, its
 * template items and its meta entries. Identity and ordering rest on the index, with equality also
 * requiring the same owning product. The XML and Gson annotations serialize the index, the text
 * fields and the items, but not the product or the metas.
 */
package gira.domain.product;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;
import gira.domain.Location;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class DayPro extends GiraObject implements Comparable<DayPro>, Cloneable{
	
	/**
	 * Written as an XML attribute rather than an element; compareTo sorts days by it.
	 */
	@Expose
	@Attribute
	private int index;

	private Product product;

	@Expose
	@Element(required = false)
	private String schedule;

	@Expose
	@Element(required = false)
	private String tips;

	@Expose
	@Element(required = false)
	private String touringRoute;
	
	@Expose
	@ElementList(inline = true, required = false, type = ItemPro.class)
	private Set<ItemPro> itemPros = new HashSet<ItemPro>();
	
	private Set<DayProMeta> dayProMetas = new HashSet<DayProMeta>();

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getTouringRoute() {
		return touringRoute;
	}

	public void setTouringRoute(String touringRoute) {
		this.touringRoute = touringRoute;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	@JSON(serialize = false)
	public Set<Location> getLocations() {
		LinkedHashSet<Location> locations = new LinkedHashSet<Location>();
		
		Set<ItemPro> items = getItemPros();
		for (ItemPro item : items) {
			locations.addAll(item.getLocations());
		}
		
		return locations;
	}
	
	@JSON(serialize = false)
	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Set<ItemPro> getItemPros() {
		return itemPros;
	}

	public void setItemPros(Set<ItemPro> itemPros) {
		this.itemPros = itemPros;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + index;
		result = prime * result + ((product == null) ? 0 : product.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final DayPro other = (DayPro) obj;
		
		if (index != other.index)
			return false;
		
		if (product == null) {
			if (other.product != null)
				return false;
		} else if (!product.equals(other.product))
			return false;
		
		return true;
	}

	public Set<DayProMeta> getDayProMetas() {
		return dayProMetas;
	}

	public void setDayProMetas(Set<DayProMeta> dayProMetas) {
		this.dayProMetas = dayProMetas;
	}

	@Override
	public int compareTo(DayPro o) {
		// Subtracting indexes orders days ascending: index 2 against 5 gives -3, so day 2 sorts
		// first.
		return this.getIndex() - o.getIndex();
	}
}
