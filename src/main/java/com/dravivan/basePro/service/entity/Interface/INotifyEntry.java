/*
 * Gives a string timestamp to comparable notification entries; each implementer decides the
 * ordering.
 */
package com.dravivan.basePro.service.entity.Interface;

public interface INotifyEntry extends Comparable{

    String getTimeStamp();
}
