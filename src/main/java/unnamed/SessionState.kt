package unnamed

/** The kiosk session's state; MainActivity holds one per instance. */
class SessionState
