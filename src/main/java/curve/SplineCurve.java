package curve;

import java.util.Arrays;

/**
 * spline curve
 */
public class SplineCurve
        extends CurveFunction {

    /**
     * the knots of the curve
     */
    public final double[] knots;

    /**
     * one segment between each pair of neighbouring knots
     */
    public Segment[] segments;

    /**
     * init the curve
     *
     * @param orderArray  the arc mode of each segment
     * @param knot  the knots array
     * @param series  the (x, y) point at each knot
     */
    public SplineCurve(int[] orderArray, double[] knot, double[][] series) {
        // The knot array is kept, not copied. n knots give n - 1 segments, so series needs n rows
        // and orderArray n - 1 entries.
        this.knots = knot;
        segments = new Segment[knot.length - 1];

        // segment types: 1 reversed arc, 2 forward arc, 3 straight line
        int last = 1;
        int next = 1;

        // In orderArray, 0 gives a line, 1 a reversed arc and 2 a forward arc. A 3 flips the
        // previous arc direction, so 3,3,3 from the start gives 2,1,2. A 0 leaves that state
        // untouched, and any other value repeats the previous type.
        for (int i = 0; i < segments.length; i++) {
            switch (orderArray[i]) {
                case 0:
                    last = 3;
                    break;
                case 1:
                    next = 1;
                    last = 1;
                    break;
                case 2:
                    next = last = 2;
                    break;
                case 3:
                    next = (next == 1)
                            ? 2
                            : 1;
                    last = next;
                    break;
            }
            // Segment i spans knot[i] to knot[i+1] and joins series point i to point i+1.
            segments[i] = new Segment(last, knot[i], knot[i + 1],
                    series[i][0], series[i][1],
                    series[i + 1][0], series[i + 1][1]);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public double evaluate(double x, int type) {
        Segment seg;

        // x is clamped to the first and last knot, so the curve holds its end values outside that
        // range. The first segment whose x1 reaches x wins, so a shared knot belongs to the
        // earlier segment.
        if (x < segments[0].x0) {
            x = segments[0].x0;
        } else if (x > segments[segments.length - 1].x1) {
            x = segments[segments.length - 1].x1;
        }

        for (int i = 0; i < segments.length; i++) {
            if (!(x <= segments[i].x1)) {
                continue;
            }

            seg = segments[i];

            if (seg.linear) {
                // type 0 selects the x coordinate; any other type selects y.
                return (type == 0) ? seg.x(x)
                        : seg.y(x);
            }

            // computeTrig stores the angle in the segment, so pointX and pointY must be read
            // before the segment is evaluated again.
            seg.computeTrig(x);

            return (type == 0) ? segments[i].pointX()
                    : segments[i].pointY();
        }

        // This is reached only when no comparison holds, as with a NaN x.
        return Double.NaN;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void evaluateBoth(double x, double[] outPutData) {
        // Writes x to outPutData[0] and y to outPutData[1]. A NaN x leaves the array unchanged.
        Segment seg;

        if (x < segments[0].x0) {
            x = segments[0].x0;
        }

        if (x > segments[segments.length - 1].x1) {
            x = segments[segments.length - 1].x1;
        }

        for (int i = 0; i < segments.length; i++) {
            if (!(x <= segments[i].x1)) {
                continue;
            }

            seg = segments[i];

            if (seg.linear) {
                outPutData[0] = seg.x(x);
                outPutData[1] = segments[i].y(x);

                return;
            }

            seg.computeTrig(x);
            outPutData[0] = segments[i].pointX();
            outPutData[1] = segments[i].pointY();

            return;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void evaluateFloat(double x, float[] outPutData) {
        Segment seg;

        if (x < segments[0].x0) {
            x = segments[0].x0;
        } else if (x > segments[segments.length - 1].x1) {
            x = segments[segments.length - 1].x1;
        }

        for (int i = 0; i < segments.length; i++) {
            if (!(x <= segments[i].x1)) {
                continue;
            }

            seg = segments[i];

            if (seg.linear) {
                outPutData[0] = (float) seg.x(x);
                outPutData[1] = (float) segments[i].y(x);

                return;
            }

            seg.computeTrig(x);
            outPutData[0] = (float) segments[i].pointX();
            outPutData[1] = (float) segments[i].pointY();

            return;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public double slope(double x, int type) {
        Segment seg;

        if (x < segments[0].x0) {
            x = segments[0].x0;
        }

        if (x > segments[segments.length - 1].x1) {
            x = segments[segments.length - 1].x1;
        }

        for (int i = 0; i < segments.length; i++) {
            if (!(x <= segments[i].x1)) {
                continue;
            }

            seg = segments[i];

            // A line's baseX and baseY hold its constant dx and dy per unit of x.
            if (seg.linear) {
                return (type == 0) ? seg.baseX
                        : seg.baseY;
            }

            // An arc's tangent has length scale, its arc length per unit of x. It is negated for
            // reversed arcs because their angle runs back from x1.
            seg.computeTrig(x);

            return (type == 0)
                    ? segments[i].tangentX()
                    : segments[i].tangentY();
        }

        return Double.NaN;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void slopeBoth(double x, double[] outPutSlope) {
        Segment seg;

        if (x < segments[0].x0) {
            x = segments[0].x0;
        } else if (x > segments[segments.length - 1].x1) {
            x = segments[segments.length - 1].x1;
        }

        for (int i = 0; i < segments.length; i++) {
            if (!(x <= segments[i].x1)) {
                continue;
            }

            seg = segments[i];

            if (seg.linear) {
                outPutSlope[0] = seg.baseX;
                outPutSlope[1] = seg.baseY;

                return;
            }

            seg.computeTrig(x);
            outPutSlope[0] = segments[i].tangentX();
            outPutSlope[1] = segments[i].tangentY();

            return;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public double[] getKnots() {
        return knots;
    }

    /**
     * segment of spline curve
     */
    public static class Segment {
        /**
         * normalised arc length at evenly spaced angles
         */
        public static double[] ARC_LENGTHS = new double[91];

        /**
         * the inverse of x1-x0
         */
        public double invSpan;
        /**
         * whether the arc runs in reverse
         */
        public boolean reversed;
        /**
         * the flag of line
         */
        public boolean linear = false;
        /**
         * the y value of start point
         */
        public double startY;
        /**
         * the y value of end point
         */
        public double endY;
        /**
         * the x value of start point
         */
        public double startX;
        /**
         * arc length per unit of x
         */
        public double scale;
        /**
         * the x value of end point
         */
        public double endX;
        /**
         * the x of the start of the segment
         */
        public double x0;
        /**
         * the x of the end of the segment
         */
        public double x1;
        /**
         * maps an arc length fraction to an angle fraction
         */
        public double[] table;
        /**
         * the length of the segment
         */
        public double arcLength;
        /**
         * the signed x extent of the arc
         */
        public double dxScale;
        /**
         * the signed y extent of the arc
         */
        public double dyScale;
        /**
         * the x origin of the arc, or the x slope of a line
         */
        public double baseX;
        /**
         * the y origin of the arc, or the y slope of a line
         */
        public double baseY;
        /**
         * the sine of the current angle
         */
        public double sinT;
        /**
         * the cosine of the current angle
         */
        public double cosT;

        /**
         * init segment's parameter
         *
         * @param type   type of segment
         * @param x0     the x of the start of the segment
         * @param x1     the x of the end of the segment
         * @param startX the start x pos
         * @param startY the start y pos
         * @param endX   the end x pos
         * @param endY   the end y pos
         */
        public Segment(int type, double x0, double x1,
                       double startX, double startY, double endX, double endY) {
            int i;

            reversed = type == 1;
            this.x0 = x0;
            this.x1 = x1;
            invSpan = 1 / (x1 - x0);

            if (3 == type) {
                linear = true;
            }

            double dx = endX - startX;
            double dy = endY - startY;

            // Type 3, or any segment whose dx or dy is below 0.001, becomes a straight line, e.g.
            // a flat step between equal y values.
            if (linear || (Math.abs(dx) < .001) || (Math.abs(dy) < .001)) {
                linear = true;
                this.startX = startX;
                this.endX = endX;
                this.startY = startY;
                this.endY = endY;

                arcLength = Math.hypot(dy, dx);
                scale = arcLength * invSpan;
                baseX = dx / (this.x1 - this.x0);
                baseY = dy / (this.x1 - this.x0);

                return;
            }

            table = new double[101];

            double lArcLength = 0;
            double lDx = 0;
            double lDy = 0;
            double tdx = dx;
            double tdy = dy;

            // A forward arc starts at angle 0 heading along x and ends heading along y. A reversed
            // arc is mirrored, so angle 0 sits at the end point.
            dxScale = (reversed) ? -1 * dx : dx;
            dyScale = (reversed) ? dy : -1 * dy;
            baseX = (reversed) ? endX : startX;
            baseY = (reversed) ? startY : endY;

            // The static ARC_LENGTHS is rewritten by every arc built. It takes 91 samples at 1
            // degree steps along the quarter ellipse and sums the chord lengths, then divides by
            // the total so the last entry is 1.
            for (i = 0; i < ARC_LENGTHS.length; i++) {
                double d = i * 90.0 / (ARC_LENGTHS.length - 1);
                double dr = Math.toRadians(d);
                double cosT = Math.cos(dr);
                double sinT = Math.sin(dr);
                tdx = sinT * dx;
                tdy = cosT * (startY - endY);

                if (i > 0) {
                    lArcLength += Math.hypot(tdx - lDx, tdy - lDy);
                    ARC_LENGTHS[i] = lArcLength;
                }

                lDx = tdx;
                lDy = tdy;
            }

            arcLength = lArcLength;

            for (i = 0; i < ARC_LENGTHS.length; i++) {
                ARC_LENGTHS[i] = ARC_LENGTHS[i] / lArcLength;
            }

            // This inverts the samples. Entry i holds the angle fraction where the arc length
            // reaches i/100, interpolated between neighbouring samples.
            for (i = 0; i < table.length; i++) {
                double asum = i / (table.length - 1.0);
                int v = Arrays.binarySearch(ARC_LENGTHS, asum);

                if (v >= 0) {
                    table[i] = v / (ARC_LENGTHS.length - 1);
                } else if (v == -1) {
                    table[i] = 0;
                } else { // interpolate between the two neighbouring entries
                    v = -v - 1;

                    double u = (asum - ARC_LENGTHS[v - 1]) / (ARC_LENGTHS[v] - ARC_LENGTHS[v - 1]);
                    table[i] = (u + (v - 1)) / (ARC_LENGTHS.length - 1);
                }
            }

            scale = arcLength * invSpan;
        }

        public double tangentX() {
            double dxc = dxScale * cosT;
            double dys = -dyScale * sinT;
            double scaleFactor = scale / Math.hypot(dxc, dys);
            double ret = dxc * scaleFactor;

            return reversed ? -ret : ret;
        }

        public double tangentY() {
            double dxc = dxScale * cosT;
            double dys = -dyScale * sinT;
            double scaleFactor = scale / Math.hypot(dxc, dys);
            double ret = dys * scaleFactor;

            return reversed ? -ret : ret;
        }

        public double x(double x) {
            double t = (x - x0) * invSpan;

            return startX + t * (endX - startX);
        }

        public double y(double x) {
            double t = (x - x0) * invSpan;

            return startY + t * (endY - startY);
        }

        public double pointX() {
            return baseX + dxScale * sinT;
        }

        public double pointY() {
            return baseY + dyScale * cosT;
        }

        public void computeTrig(double x) {
            double t = (reversed) ? x1 - x : x - x0;

            t *= invSpan;

            double tpos = 0;

            if (t <= 0) {
                tpos = 0;
            } else if (t >= 1) {
                tpos = 1;
            } else {
                // A t of 0.255 gives index 25.5, halfway between table[25] and table[26]. Equal
                // steps in x thus give near-equal steps along the arc, and the angle is this
                // fraction times pi/2.
                double index = t * (table.length - 1);
                int ix = (int) index;
                double remainder = index - ix;
                double t0 = table[ix];
                double t1 = table[ix + 1];
                tpos = t0 + (t1 - t0) * remainder;
            }

            tpos = tpos * Math.PI / 2;
            sinT = Math.sin(tpos);
            cosT = Math.cos(tpos);
        }
    }
}
