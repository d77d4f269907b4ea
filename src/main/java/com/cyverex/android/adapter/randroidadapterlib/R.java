package com.cyverex.android.adapter.randroidadapterlib;

/**
 * Auto-generated file.
 */
public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ic_launcher = 0x7f06007d;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 0x7f0a000d;
	}

	public static final class style {
		private style() {
		}

		public static final int RayAppBaseTheme = 0x7f0b0003;
	}

}
