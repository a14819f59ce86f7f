/*
 * Computes logarithms in base 2, 10 or any base by dividing natural logarithms, with the natural
 * logs of 2 and 10 computed once.
 */
package mro.util;

public class MoreMath {
        private static double logOf2 = Math.log(2);
        private static double logOf10 = Math.log(10);
        
        public static double log2(double x) {
                return (Math.log(x)/logOf2);
        }
        
        public static double log10(double x) {
            return (Math.log(x)/logOf10);
    }

        public static double log(double x, double base) {
            double logOfBase = Math.log(base);
        // For example, log(8, 2) is ln 8 / ln 2, which is 3.
        return (Math.log(x)/logOfBase);
        }
}
