package cc.midevia.cc;

public final class R {
    public static final class drawable {
        public static final int icon = 0x7f02006e;
    }
    public static final class layout {
        public static final int main = 0x7f03001a;
    }
    public static final class string {
        public static final int app_name = 0x7f0b0041;
        public static final int hello = 0x7f0b0040;
    }
}
