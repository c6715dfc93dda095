/*
 * Byte module ids and int command ids for push and pop messages.
 */
package com.rm.sdk;

/***
 * PUSH
 *
 */
public interface Sdk_define_push {
	final static byte MID_PUSH = (byte)0x64;//PUSH
	/**
	 * Casting the int literal keeps only its low byte, so this is -2.
	 */
	final static byte MID_POP  = (byte)0x0ffffffFe;//POP

	/**
	 * push变更消息
	 */
	final static int CID_PUSH_CHANGE = 0x01;


	/***
	 * 组织变更
	 */
	final static int CID_POP_ORG = 0x02;
}
