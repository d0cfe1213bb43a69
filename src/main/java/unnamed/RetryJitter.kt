package unnamed

import kotlin.random.Random

/** The random part added to a retry delay, so displays that failed together do not retry together. */
class RetryJitter {
    /** 0 to 999 ms. */
    fun next(): Long = Random.nextLong(0, 1000)

    companion object {
        @JvmField
        val instance = RetryJitter()
    }
}
