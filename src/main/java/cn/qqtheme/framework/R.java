package cn.qqtheme.framework;

public final class R {
	public static final class drawable {
		public static final int color_picker_cursor_top = 0x7f020059;
		public static final int color_picker_cursor_bottom = 0x7f020058;

		public static final int file_picker_file = 0x7f020061;
		public static final int file_picker_folder = 0x7f020062;
		public static final int file_picker_home = 0x7f020063;
		public static final int file_picker_updir = 0x7f020064;
	}
	public static final class style {
		public static final int Animation_Popup = 0x7f0900a7;
	}
}
