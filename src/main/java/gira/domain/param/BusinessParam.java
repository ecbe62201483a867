/*
 * Login-role filter parameters, reused unchanged under a business name.
 */
package gira.domain.param;

public class BusinessParam extends LoginRoleParam{
}
