package com.huawei.hms.mlkit.net;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int huawei_module_network_services = 0x7f030005;

        private array() {
        }
    }

    public static final class string {
        public static final int networkkit_httpdns_domain = 0x7f12012d;
        public static final int spec_ip_0 = 0x7f12014d;
        public static final int spec_ip_1 = 0x7f12014e;
        public static final int spec_ip_2 = 0x7f12014f;

        private string() {
        }
    }
}
