package com.pingan.core.manifest;

public final class R {
	public static final class drawable {
		public static final int icon = 0x7f020035;
	}
	public static final class id {
		public static final int webview = 0x7f0a000a;
	}
	public static final class layout {
		public static final int main = 0x7f030053;
	}
	public static final class string {
		public static final int app_name = 0x7f060001;
		public static final int hello = 0x7f060000;
	}
	public static final class xml {
		public static final int config_manifest = 0x7f050002;
	}
}
