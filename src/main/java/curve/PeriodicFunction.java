package curve;

import audio.TextBuilder;

import java.util.Arrays;

/**
 * create periodic function
 */
public class PeriodicFunction {

    /**
     * the value of period function
     */
    public float[] amplitudes = new float[0];

    /**
     * the position of period function
     */
    public double[] positions = new double[0];

    /**
     * cumulative value
     */
    public double[] cumulative;

    /**
     * function mode
     */
    public int mode;

    /**
     * Inserts an amplitude at the given position, keeping the positions sorted.
     * @param position  the base on which position it is created
     * @param amplitude the amplitude
     */
    public void addPoint(double position, float amplitude) {

        // The insertion point comes from binarySearch. Both arrays grow first, then the tail
        // shifts right one place, so adding 0.4 to [0.2, 0.6] gives [0.2, 0.4, 0.6].
        int numPoints = amplitudes.length + 1;
        int pos = java.util.Arrays.binarySearch(positions, position);

        if (pos < 0) { pos = (-pos) - 1; }

        positions = java.util.Arrays.copyOf(positions, numPoints);
        amplitudes = java.util.Arrays.copyOf(amplitudes, numPoints);
        cumulative = new double[numPoints];
        System.arraycopy(positions, pos, positions, pos + 1, numPoints - pos - 1);
        System.arraycopy(amplitudes, pos, amplitudes, pos + 1, numPoints - pos - 1);
        positions[pos] = position;
        amplitudes[pos] = amplitude;
        for (int i = 1; i < numPoints; i++) {
            cumulative[i] = cumulative[i - 1]
                    + (positions[i] - positions[i - 1]) * ((double) amplitudes[i] + amplitudes[i - 1]) / 2;
        }
    }

    /**
     * Return the linearly interpolated period value at x
     * @param x the point which will be calculate
     * @return double
     */
    public double derivative(double x) {

        // Returns the amplitude linearly interpolated at x, or 0 when x equals a stored position.
        // After clamping, x must lie strictly between two stored positions. Points (0,1) and (1,3)
        // give 1.5 at 0.25.
        if (x <= 0) {
            x = 1E-5;
        } else if (x >= 1) {
            x = 0.999999;
        }

        int pos = java.util.Arrays.binarySearch(positions, x);
        double xDeffer;

        if (pos > 0) { return 0; }

        if (pos == 0) {
            return 0;
        } else {
            pos = -pos - 1;
            float yPeriod = amplitudes[pos] - amplitudes[pos - 1];
            double xPeriod = positions[pos] - positions[pos - 1];
            double slope = yPeriod / xPeriod;
            double pre_cycle = amplitudes[pos - 1] - slope * (positions[pos - 1]);
            xDeffer = pre_cycle + x * slope;
        }

        return xDeffer;
    }

    /**
     * The integral of the piecewise linear period function up to x.
     * @param x the point to be calculate
     * @return the integral of the function
     */
    public double integral(double x) {

        if (x < 0) {
            x = 0;
        } else if (x > 1) {
            x = 1;
        }

        int pos = java.util.Arrays.binarySearch(positions, x);
        double a1;

        // An exact match returns 1, or 0 at index 0. Otherwise the result is the area up to x:
        // points (0,1) and (1,3) with cumulative[0] zero give 0.5 + 0.25 = 0.75 at x = 0.5.
        if (pos > 0) { return 1; }

        if (pos == 0) {
            return 0;
        } else {
            pos = -pos - 1;
            float yPeriod = amplitudes[pos] - amplitudes[pos - 1];
            double xPeriod = positions[pos] - positions[pos - 1];
            double slope = yPeriod / xPeriod;
            // cumulative value at the previous position plus the area of the line up to x
            double x_axis_length  = (x - (positions[pos - 1]));
            double c = x_axis_length * (amplitudes[pos - 1] - positions[pos - 1] * slope)
                    + cumulative[pos - 1];
            a1 = (x * x - positions[pos - 1] * positions[pos - 1]) * slope / 2 + c;
        }

        return a1;
    }

    /**
     * get the value of oscillator function.
     * @param x the x of pos need to be calculate
     * @return the y of pos
     */
    public double value(double x) {

        // integral(x) is the phase in cycles. Mode 1 is a square wave that is +1 in the first half
        // cycle, 2 a triangle, 3 and 4 rising and falling saws, 5 a cosine, and 6 one minus a
        // squared triangle. Any other mode gives a sine.
        switch (mode) {
            default:
                return Math.sin(integral(x) * 2 * Math.PI);

            case 1:
                return Math.signum(0.5 - (integral(x) % 1));

            case 2:
                return 1 - Math.abs(((4 * integral(x) + 1) % 4) - 2);

            case 3:
                return (((integral(x) * 2) + 1) % 2) - 1;

            case 4:
                return 1 - (((integral(x) * 2) + 1) % 2);

            case 5:
                return Math.cos(integral(x) * 2 * Math.PI);

            case 6:
                double x1 = 1 - Math.abs(4 * integral(x) % 4 - 2);
                return 1 - x1 * x1;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public String toString() {

        StringBuilder sb = TextBuilder.start("pos =");

        sb.append(Arrays.toString(positions));
        sb.append(" period=");
        sb.append(Arrays.toString(amplitudes));

        return sb.toString();
    }
}
