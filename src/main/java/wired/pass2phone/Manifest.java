package wired.pass2phone;

public final class Manifest {
    public static final class permission {
        /**
         * Permission required to receive messages sent with c2dm
         */
        public static final String C2D_MESSAGE="wired.pass2phone.permission.C2D_MESSAGE";
    }
}
