package unnamed;

import java.util.concurrent.Callable;

/** Stand-in for the webkit library's peer-creating lambda merged into the app; only lets the library-side files compile. */
public final class PeerCreator implements Callable<Object> {
    public final Object boundary;
    public final int kind;

    public PeerCreator(Object boundary, int kind) {
        this.boundary = boundary;
        this.kind = kind;
    }

    @Override
    public Object call() {
        return null;
    }
}
