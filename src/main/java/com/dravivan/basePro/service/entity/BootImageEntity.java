/*
 * Serializable holder for one A, which carries a long b and a String c through plain accessors.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;

public class BootImageEntity implements Serializable
{
	private A a;
	
	public A getA()
	{
		return a;
	}

	public void setA(A _a)
	{
		this.a = _a;
	}

	/**
	 * A is an inner, non-static class, so serializing an A also writes the enclosing
	 * BootImageEntity.
	 */
	public class A implements Serializable
	{
		private long b;
		private String c;
		public long getB()
		{
			return b;
		}
		public void setB(long _b)
		{
			this.b = _b;
		}
		public String getC()
		{
			return c;
		}
		public void setC(String _c)
		{
			this.c = _c;
		}
	}
}
