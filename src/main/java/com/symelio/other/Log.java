/*
 * Sends error text to the Android log under the tag "UI", prints heap figures, and formats byte
 * counts; error, sd and test_e discard their input.
 */
package com.symelio.other;

public class Log {
	public static void e(String look) {
		android.util.Log.e("UI", look);
	}

	static public void error(String look) {
	}

	static public void sd(String look) {
	}

	static public void mem() {
		Runtime runtime = Runtime.getRuntime();
		long used = runtime.totalMemory() - runtime.freeMemory();
		long max = runtime.maxMemory();
		// Used and max are read before garbage collection is requested, so the logged figures
		// describe the heap before any collection.
		runtime.gc();
		System.gc();
		e("堆(heap)内存 ===== " + mem_conversion(max));
		e("已用内存 ===== " + mem_conversion(used));
		e("可用内存 ===== " + mem_conversion(max - used));
	}

	static public void test_e(String look) {
	}

	//转换内存格式
	static public String mem_conversion(long conversion) {
		// Splits the value into base-1024 groups, lowest first, joined by commas. For example,
		// 1050000 leaves 400 and carries 1025, which leaves 1 and carries 1, giving "1,1,400".
		String out = "";
		if (conversion > 0) {
			out += conversion % 1024;
			conversion = conversion >> 10;
		}
		if (conversion > 0) {
			out = conversion % 1024 + "," + out;
			conversion = conversion >> 10;
		}
		if (conversion > 0) {
			out = conversion + "," + out;
		}
		return out;
	}
}
