package unnamed

/** A server signal without payload, as MainActivity.handleServerEvent receives it. */
object SignalEvent
