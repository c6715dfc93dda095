package com.dravivan.basePro.service.entity.school;

/**
 * One piece of content inside a SchoolContent category. Nothing in the app reads its members yet,
 * so it carries none.
 */
public class SchoolSubContent {
}
