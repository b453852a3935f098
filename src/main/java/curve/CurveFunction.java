/*
 * Contract for a curve: value and slope at x, either one chosen by type or both written into a
 * caller array, plus its knots.
 */
package curve;

/**
 * curve function: value and slope
 */
public abstract class CurveFunction {

    public abstract double evaluate(double x, int type);

    public abstract void evaluateBoth(double x, double[] outPutData);

    public abstract void evaluateFloat(double x, float[] outPutData);

    public abstract double slope(double x, int type);

    public abstract void slopeBoth(double x, double[] outPutSlope);

    public abstract double[] getKnots();
}
