/*
 * Wraps one public string field named args.
 */
package com.obmebex.sdkall.entity;

public class Args {
	public String args;
}
