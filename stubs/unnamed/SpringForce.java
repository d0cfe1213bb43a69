package unnamed;

/** Stand-in for the spring-animation library's SpringForce merged into the app; only lets the library-side files compile. */
public class SpringForce {
    public double finalPosition;
    public double velocityThreshold;
    public double valueThreshold;

    public SpringResult update(float value, float velocity, long deltaTime) {
        return null;
    }
}
