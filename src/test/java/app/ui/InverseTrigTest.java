/*
 * Compares InverseTrig's atan2, asin and acos with java.lang.Math to within 1e-9, across all
 * quadrants, the axes and the bounds of the domain.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

public class InverseTrigTest {

    @Test
    public void atan2InAllQuadrants() {
        // Pairs of y, x: (1,3), (3,-1), (-1,-1) and (-2,1) hit all four quadrants; (0,-1) and
        // (1,0) hit the axes.
        double[] yx = {1, 3, 3, -1, -1, -1, -2, 1, 0, -1, 1, 0};
        for (int i = 0; i < yx.length; i += 2) {
            assertEquals(Math.atan2(yx[i], yx[i + 1]), InverseTrig.atan2(yx[i], yx[i + 1]), 1e-9);
        }
    }

    @Test
    public void asinAndAcosAtTheEdges() {
        assertEquals(Math.PI / 2, InverseTrig.asin(1), 1e-9);
        assertEquals(-Math.PI / 2, InverseTrig.asin(-1), 1e-9);
        assertEquals(Math.PI / 6, InverseTrig.asin(0.5), 1e-9);
        assertEquals(0, InverseTrig.acos(1), 1e-9);
        assertEquals(Math.PI, InverseTrig.acos(-1), 1e-9);
        // Arguments outside [-1, 1] give NaN, as Math does.
        assertTrue(Double.isNaN(InverseTrig.asin(1.5)));
        assertTrue(Double.isNaN(InverseTrig.acos(-1.5)));
    }
}
