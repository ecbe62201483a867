/*
 * A single pricing row of a ComputeRule: it pairs a product type (the inherited type field) and an
 * area type with an inclusive day range, which ComputeRule.match tests, and holds a unit price, an
 * extra unit price and whether the price counts per person or per order.
 */
package gira.domain.order;

import gira.domain.GiraObject;
import gira.domain.product.Product;

import org.apache.struts2.json.annotations.JSON;

/**
 * Compute item for compute calls.
 *
 */
public class ComputeItem extends GiraObject
{
    /**
     * Unit type codes double as indexes into UNIT_TYPE_ZH, so 0 selects its first label and 1 its
     * second.
     */
    public static final int    TYPE_PERSON_UNIT = 0;
    public static final int    TYPE_ORDER_UNIT  = 1;
    public static final String UNIT_TYPE_ZH[]   = new String[] {"按人头", "按订单"};
    private static final long  serialVersionUID = -3330851465854271247L;

    private int               areaType;
    private ComputeRule       rule;
    private int               minDayNum;
    private int               maxDayNum;
    private double            unitPrice;
    private int               unitType;
    private double            extraUnitPrice;

    public int getAreaType()
    {
        return areaType;
    }

    public String getTypeAsCH()
    {
        // Looks up the inherited type field in Product.TYPE_STRING_ZH, so the type must be a valid
        // index of that array.
        return Product.TYPE_STRING_ZH[type];
    }

    public String getAreaTypeAsCH()
    {
        return Product.AREA_TYPE_ZH[areaType];
    }

    public void setAreaType(int areaType)
    {
        this.areaType = areaType;
    }

    public int getMinDayNum()
    {
        return minDayNum;
    }

    public void setMinDayNum(int minDayNum)
    {
        this.minDayNum = minDayNum;
    }

    public int getMaxDayNum()
    {
        return maxDayNum;
    }

    public void setMaxDayNum(int maxDayNum)
    {
        this.maxDayNum = maxDayNum;
    }

    public double getUnitPrice()
    {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice)
    {
        this.unitPrice = unitPrice;
    }

    public double getExtraUnitPrice()
    {
        return extraUnitPrice;
    }

    public void setExtraUnitPrice(double extraUnitPrice)
    {
        this.extraUnitPrice = extraUnitPrice;
    }

    /**
     * Kept out of JSON output so serializing an item leaves out its owning rule.
     */
    @JSON(serialize = false)
    public ComputeRule getRule()
    {
        return rule;
    }

    public void setRule(ComputeRule rule)
    {
        this.rule = rule;
    }

    public int getUnitType()
    {
        return unitType;
    }

    public void setUnitType(int unitType)
    {
        this.unitType = unitType;
    }

    public String getUnitTypeAsCH()
    {
        // Any unit type other than 0 or 1 falls outside the array and throws
        // ArrayIndexOutOfBoundsException.
        return UNIT_TYPE_ZH[unitType];
    }

}
