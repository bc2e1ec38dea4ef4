package me.dm7.barcodescanner.core;

public final class R {
    private R() {}

    public static final class color {
        private color() {} // restricting default constructor
        public static final int viewfinder_mask = 0x7f060080;
        public static final int viewfinder_border = 0x7f06007e;
        public static final int viewfinder_laser = 0x7f06007f;
    }

    public static final class id {
        private id() {} // restricting default constructor
        public static final int camera_preview = 0x7f09005e;
        public static final int view_finder_view = 0x7f0903a6;
    }

    public static final class integer {
        private integer() {} // restricting default constructor
        public static final int viewfinder_border_width = 0x7f0b000c;
        public static final int viewfinder_border_length = 0x7f0b000b;
    }

    public static final class layout {
        private layout() {} // restricting default constructor
        public static final int merge_camera_preview_view_finder = 0x7f0d007f;
    }
}
