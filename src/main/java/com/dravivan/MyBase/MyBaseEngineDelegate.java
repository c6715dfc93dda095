package com.dravivan.MyBase;

/**
 * @File MyBaseEngineDelegate.java
 * @Description MyBaseEngine委托
 * 
 */
public interface MyBaseEngineDelegate
{

}
