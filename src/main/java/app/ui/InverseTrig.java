/*
 * Computes arctangent, two-argument arctangent, arcsine and arccosine in double precision, plus an
 * integer power helper. atan folds negative inputs onto positive ones, atanReduced maps each
 * positive input into a small range for atanSeries, and asin and acos are built on atan.
 */
package app.ui;

public class InverseTrig {
    /**
     * Rational approximation used only near zero; both polynomials in x squared are evaluated by
     * Horner's rule and the ratio is scaled by x.
     */
    static private double atanSeries(double x) {
        double xSquare = x*x;
        double numerator = (((    /*1*/ 16.15364129822302*xSquare
                                 +/*2*/268.42548195503974 ) * xSquare
                                 +/*3*/1153.029351540485) * xSquare
                                 +/*4*/1780.406316433197) * xSquare
                                 +/*5*/896.7859740366387;
        double denominator = ((((    /*1*/58.95697050844462
                                     + xSquare )*xSquare
                                     +/*2*/536.2653740312153 )*xSquare
                                     +/*3*/1666.7838148816338 )*xSquare
                                     +/*4*/2079.33497444541 )*xSquare
                                     +/*5*/896.7859740366387;
        return numerator/denominator*x;
    }

    /**
     * Expects x >= 0. Large x uses atan(x) = pi/2 - atan(1/x), the middle range uses pi/4 +
     * atan((x-1)/(x+1)); x = 1 gives pi/4 + atanSeries(0) = pi/4.
     */
    static private double atanReduced(double x) {
        if (x < .41421356237309503)
            /* no range reduction */
            return atanSeries(x);
        if (x > 2.414213562373095)
            return Math.PI * .5 - atanSeries(1. / x);
        /* 2.414213562373095 > x > .41421356237309503 */
        return (Math.PI * .25) + atanSeries((x - 1.)/(1. + x));
    }

    static public double atan(double x) {
        return x > 0 ? atanReduced(x) : -atanReduced(-x);
    }

    static public double atan2(double y, double x){
        double result;
        /* deal with the simple cases */
        if ((y+x) == y)  /* x and y are both zero, or else x is so much
			  smaller than y that adding x to y rounds to y */
            result = (y >= 0.) ? + Math.PI * .5 : - Math.PI * .5;
        else {
            result = atan(y/x);
            // For example, y = 1 and x = -1 give atan(-1) = -pi/4, which plus pi is 3pi/4.
            if (x < 0)
                /* only adjust the result if x < 0;
		     * it will already be accurate if x > 0
			 */
                if (result <= 0.)
                    result += Math.PI;
                else
                    result -= Math.PI;
        }
        return result;
    }

    static public double asin( double x ) {
        double z;
        int sign;

        sign = 0;
        if( x < 0 ) {
	        sign++;
	        x = -x;
        }

        if( x > 1 ) {
            return Double.NaN;
        }

        z = Math.sqrt( 1 - x*x );
        // Near 1 the cosine form keeps the atan argument finite; x = 1 gives z = 0 and pi/2.
        if( x > .7 ) {
            z = Math.PI/2 - atan( z/x);
        }
        else {
            z = atan( x/z );
        }
        if(sign > 0) z = -z;
        return z;
    }

    static public double acos( double x ) {
        if( (x > 1) || (x < -1) ) return Double.NaN;
	    return Math.PI/2 - asin(x);
    }

    /**
     * A power of zero or below returns 1; results beyond int range wrap.
     */
    static public int intPower(int n, int power) {
        int res = 1;
        for (int i = 0; i < power; ++i) {
            res *= n;
        }
        return res;
    }
}
