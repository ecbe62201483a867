/*
 * Declares a PageParam subclass that adds no fields or methods.
 */
package gira.domain.param;

import gira.domain.PageParam;

public class HandDrawingMapParam extends PageParam{
}
