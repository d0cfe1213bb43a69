package unnamed

/** How the administrator opens the exit dialog; the setup saves it as exit_gesture. */
enum class ExitGesture(@JvmField val prefValue: String) {
    BACK_BUTTON("back_button"),
    FAST_5_TAPS_ANYWHERE("fast_5_taps_anywhere"),
    FAST_7_TAPS_ANYWHERE("fast_7_taps_anywhere"),
}
