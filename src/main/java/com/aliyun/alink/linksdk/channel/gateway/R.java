package com.aliyun.alink.linksdk.channel.gateway;

public final class R {
	private R() {
	}

	public static final class mipmap {
		public static final int ic_launcher = 2131623936;
		public static final int ic_launcher_round = 2131623938;

		private mipmap() {
		}
	}

	public static final class raw {
		public static final int version = 2131689477;

		private raw() {
		}
	}

	public static final class string {
		public static final int app_name = 2131755403;

		private string() {
		}
	}
}
