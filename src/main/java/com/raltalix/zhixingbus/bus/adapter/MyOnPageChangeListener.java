/*
 * Declares an empty class with no fields or methods.
 */
package com.raltalix.zhixingbus.bus.adapter;

public class MyOnPageChangeListener {
}
