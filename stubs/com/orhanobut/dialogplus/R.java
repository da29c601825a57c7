// Stand-in for the DialogPlus library's R class: the two names the code reads, pointing at the app's resources of the same name.
package com.orhanobut.dialogplus;

public final class R {

	public static final class integer {
		public static final int animation_default_duration = com.norvelin.newenergycompany.R.integer.animation_default_duration;
	}

	public static final class style {
		public static final int AppTheme = com.norvelin.newenergycompany.R.style.AppTheme;
	}
}
