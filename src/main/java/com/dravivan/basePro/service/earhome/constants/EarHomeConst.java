package com.dravivan.basePro.service.earhome.constants;

/**
 * 耳目相关常量
 */
public class EarHomeConst {
}
