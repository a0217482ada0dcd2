/*
 * Names four easing modes as enum constants with no behaviour attached.
 */
package com.android.manbu.baidu;

public class EasingType {
	
	public enum Type {
		IN(),
		OUT(),
		INOUT(),
		DEFAULT(),
	};
}
