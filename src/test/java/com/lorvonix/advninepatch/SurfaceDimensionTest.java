/*
 * Checks how SurfaceDimension fits a 3:4 ratio inside or around a target size, then centres the
 * result on that target and trims it.
 */
package com.lorvonix.advninepatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SurfaceDimensionTest {

	private static final SurfaceDimension PORTRAIT = new SurfaceDimension(3, 4);
	private static final SurfaceDimension SCREEN = new SurfaceDimension(320, 470);

	@Test
	public void fittingKeepsTheRatioAndRoundsInwardsOrOutwards() {
		// Inside 320x470 the width limits, so 320 × 4/3 = 426.67 is kept down at 426; inside
		// 400x470 the height limits, and 352.5 becomes 352.
		assertEquals("320x426", PORTRAIT.inscribeInto(SCREEN).toString());
		assertEquals("352x470", PORTRAIT.inscribeInto(new SurfaceDimension(400, 470)).toString());
		// Around a size the result is rounded outwards, so 352.5 becomes 353 and 400 × 4/3 = 533.3
		// becomes 534; scaling 3 by 0.9 gives 2.7, which ends as 2.
		assertEquals("353x470", PORTRAIT.circumscribeOn(SCREEN).toString());
		assertEquals("400x534", PORTRAIT.circumscribeOn(new SurfaceDimension(400, 470)).toString());
		assertEquals("2x2", new SurfaceDimension(3, 3).scale(0.9f).toString());
	}

	@Test
	public void centeringAndCuttingPlaceTheRegion() {
		// The offsets are (320 − 353) / 2 = −16.5, placed at −16, and (470 − 426) / 2 = 22;
		// cutting 10 from the top moves y from 22 to 32 and shrinks the height from 426 to 416.
		assertEquals("(-16,0) 353x470", PORTRAIT.circumscribeOn(SCREEN).centerAt(SCREEN).toString());
		assertEquals("(0,22) 320x426", PORTRAIT.inscribeInto(SCREEN).centerAt(SCREEN).toString());
		assertEquals("(0,32) 320x416", PORTRAIT.inscribeInto(SCREEN).centerAt(SCREEN).cutFromTop(10).toString());
	}

}
