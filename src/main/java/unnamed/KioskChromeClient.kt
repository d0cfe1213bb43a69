package unnamed

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

/** Writes the pages' console messages to the log. */
class KioskChromeClient : WebChromeClient() {
    override fun onConsoleMessage(message: ConsoleMessage): Boolean {
        Log.d("KioskWebConsole", "${message.message()} (${message.sourceId()}:${message.lineNumber()})")
        return true
    }
}
