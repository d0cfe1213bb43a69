/*
 * Counter of two running totals: add raises total and acknowledged under the instance lock, and
 * getUnacknowledged reports their difference. computeSunriseSunset overwrites the same fields with
 * two event times and a day or night flag. kind only picks the toString format: 0 for the
 * no-argument constructor, 1 when a streamId is given.
 */
package unnamed;

public final class WindowCounter {
    public final int kind;
    public static WindowCounter pool;
    public long total;
    public long acknowledged;
    public int streamId;

    public WindowCounter() {
        this.kind = 0;
    }

    public WindowCounter(int streamId) {
        this.kind = 1;
        this.streamId = streamId;
    }

    /**
     * Synchronized on the instance, the lock add holds, so both fields are read as one consistent
     * pair.
     */
    public synchronized long getUnacknowledged() {
        return this.total - this.acknowledged;
    }

    // Reuses the counter fields: streamId holds day (0) or night (1), total the sunset
    // and acknowledged the sunrise time; 946728000000L is 2000-01-01 12:00 UTC in milliseconds.
    public void computeSunriseSunset(double latitude, double longitude, long unixMillis) {
        // Dividing by 8.64E07, the milliseconds in a day, gives fractional days from the reference
        // instant, in float precision.
        float daysSinceJ2000 = (unixMillis - 946728000000L) / 8.64E07F;
        float meanAnomaly = 0.01720197F * daysSinceJ2000 + 6.24006F;
        double anomaly = meanAnomaly;
        double firstCenterTerm = Math.sin(anomaly) * 0.03341960161924362 + anomaly;
        double secondCenterTerm = Math.sin(2.0F * meanAnomaly) * 0.00034906598739326 + firstCenterTerm;
        double solarLongitude = Math.sin(meanAnomaly * 3.0F) * 5.236000106378924e-06 + secondCenterTerm + 1.796593063 + Math.PI;
        double longitudeFraction = -longitude / 360.0;
        // Rounds to a whole day number shifted by the longitude fraction; for longitude 90 that
        // fraction is -90 / 360 = -0.25.
        double approxTransit = Math.round(daysSinceJ2000 - 0.0009F - longitudeFraction) + 0.0009F + longitudeFraction;
        double anomalyTransit = Math.sin(anomaly) * 0.0053 + approxTransit;
        double solarTransit = Math.sin(2.0 * solarLongitude) * -0.0069 + anomalyTransit;
        double sinLongitude = Math.sin(solarLongitude);
        double declination = Math.asin(Math.sin(0.4092797040939331) * sinLongitude);
        double latitudeRad = 0.01745329238474369 * latitude;
        double sinAltitude = Math.sin(-0.10471975803375244);
        double sinLatitude = Math.sin(latitudeRad);
        double numerator = sinAltitude - Math.sin(declination) * sinLatitude;
        double cosLatitude = Math.cos(latitudeRad);
        // acos is defined only on [-1, 1], so the two branches below return before that call, with
        // both times set to -1.
        double cosHourAngle = numerator / (Math.cos(declination) * cosLatitude);
        if (cosHourAngle >= 1.0) {
            // A cosHourAngle of 1 or more gives flag 1 with no times.
            this.streamId = 1;
            this.total = -1L;
            this.acknowledged = -1L;
            return;
        }
        if (cosHourAngle <= -1.0) {
            this.streamId = 0;
            this.total = -1L;
            this.acknowledged = -1L;
            return;
        }
        // Dividing acos by 2π turns the angle into a fraction of a day, truncated to float
        // precision; transit plus and minus it give the two event times in days.
        double hourAngle = (float) (Math.acos(cosHourAngle) / (2 * Math.PI));
        // Days are scaled back to milliseconds and shifted by the reference offset; since
        // hourAngle is never negative, total is never earlier than acknowledged.
        this.total = Math.round((solarTransit + hourAngle) * 8.64E07) + 946728000000L;
        this.acknowledged = Math.round((solarTransit - hourAngle) * 8.64E07) + 946728000000L;
        // Day only when unixMillis lies strictly between the two times; equal to either, or
        // outside them, counts as night.
        if (this.acknowledged < unixMillis && this.total > unixMillis) {
            this.streamId = 0;
            return;
        }
        this.streamId = 1;
    }

    @Override
    public String toString() {
        // kind 0 uses Object's default text; any other kind lists all four values.
        switch (kind) {
            case 0:
                return super.toString();
            default: {
                StringBuilder sb = new StringBuilder();
                sb.append("WindowCounter(streamId=");
                sb.append(streamId);
                sb.append(", total=");
                sb.append(total);
                sb.append(", acknowledged=");
                sb.append(acknowledged);
                sb.append(", unacknowledged=");
                sb.append(getUnacknowledged());
                sb.append(")");

                return sb.toString();
            }
        }
    }

    /**
     * Bit 1 of flags zeroes totalInc and bit 2 zeroes acknowledgedInc before the checks, so add(c,
     * 5, 3, 2) adds 5 to total only. Negative increments throw before anything changes, but the
     * new sums are stored before the final check, so when acknowledged exceeds total the exception
     * leaves them in place.
     */
    public static void add(WindowCounter counter, long totalInc, long acknowledgedInc, int flags) { if ((flags & 1) != 0) totalInc = 0L; if ((flags & 2) != 0) acknowledgedInc = 0L; synchronized (counter) { if (totalInc < 0L) throw new IllegalStateException("Check failed."); if (acknowledgedInc < 0L) throw new IllegalStateException("Check failed."); long newTotal = counter.total + totalInc; counter.total = newTotal; long newAck = counter.acknowledged + acknowledgedInc; counter.acknowledged = newAck; if (newAck > newTotal) throw new IllegalStateException("Check failed."); } }
}
