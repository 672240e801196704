package com.lanlevel.tfa.resources;

public final class R {

    public static final class raw {
        public static final int nxconfig = 0x7f070003;
    }

    public static final class xml {
        public static final int network_security_config = 0x7f060001;
    }

}
