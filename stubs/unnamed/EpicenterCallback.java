package unnamed;

/** Stand-in for androidx's Transition.EpicenterCallback (under AppState in the first commit); only lets the library-side files compile. */
public class EpicenterCallback {
}
