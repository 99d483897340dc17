/*
 * Adds nothing to BaseData; instances carry only the inherited fields.
 */
package com.obmebex.selvolix.dataobjects;

public class RadoioSelvoLix extends BaseData
{
}
