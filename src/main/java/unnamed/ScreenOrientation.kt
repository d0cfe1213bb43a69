package unnamed

/** The screen orientation the setup saves as screen_orientation. */
enum class ScreenOrientation { PORTRAIT, LANDSCAPE }
