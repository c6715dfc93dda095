/*
 * Gives a sort index and a deleted flag to comparable beans such as ShareCircleEntity.
 */
package com.dravivan.basePro.service.entity.Interface;

public interface IIndexBean extends Comparable {

    int getIndex();
    boolean isDeleted();
}
