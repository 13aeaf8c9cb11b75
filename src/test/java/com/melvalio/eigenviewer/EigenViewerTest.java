/*
 * Tests the eigen-viewer sketch by driving it directly, with no event loop. press() sets the mouse
 * fields and calls the handler, and draw() runs one frame while the text() override records each
 * string with its x and alignment. Tests then check the matrix, eigen fields and selection state,
 * or the recorded text.
 */
package com.melvalio.eigenviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import processing.awt.PGraphicsJava2D;

/** Runs the sketch on an offscreen 480x800 surface, so the layout scale is 1 and no window opens. */
public class EigenViewerTest {

	/** What draw() wrote: the string, its x and the horizontal alignment in force. */
	final List<String> written = new ArrayList<>();

	/**
	 * Records every string before drawing it, so tests can check the layout without reading
	 * pixels.
	 */
	final EigenViewer sketch = new EigenViewer() {
		@Override
		public void text(String str, float x, float y) {
			// The alignment is the raw Processing constant; 39 is RIGHT.
			written.add(str + " @" + (int) x + " align " + g.textAlign);
			super.text(str, x, y);
		}
	};

	/**
	 * setup() runs last so that it sees the offscreen surface and size already set.
	 */
	public EigenViewerTest() {
		PGraphicsJava2D offscreen = new PGraphicsJava2D();
		offscreen.setParent(sketch);
		// A non-primary surface opens no window.
		offscreen.setPrimary(false);
		offscreen.setSize(480, 800);
		sketch.g = offscreen;
		sketch.width = 480;
		sketch.height = 800;
		sketch.setup();
	}

	void press(int x, int y) {
		sketch.mouseX = x;
		sketch.mouseY = y;
		sketch.mousePressed = true;
		sketch.mousePressed();
	}

	/**
	 * Clearing first keeps only this frame's text. Resetting mousePressed afterwards keeps the
	 * next frame from seeing a held button.
	 */
	void draw() {
		written.clear();
		sketch.g.beginDraw();
		sketch.draw();
		sketch.g.endDraw();
		sketch.mousePressed = false;
	}

	boolean wrote(String prefix) {
		// Appending " @" makes the prefix match the whole string, not just its start.
		return written.stream().anyMatch(s -> s.startsWith(prefix + " @"));
	}

	@Test
	public void startDrawsTheMatrixWithEachEntryEndingAtItsColumn() {
		draw();
		assertTrue(wrote("A = "));
		assertTrue(written.contains("1 @220 align 39"));
		assertTrue(written.contains("2 @320 align 39"));
		assertTrue(written.contains("3 @220 align 39"));
		assertTrue(written.contains("4 @320 align 39"));
	}

	@Test
	public void updateComputesRealEigenvaluesAndVectors() {
		// The starting matrix [[1,2],[3,4]] has trace 5 and determinant -2, so λ = (5 ± √33)/2 ≈
		// -0.37 and 5.37. With y = 1, x = -2/(1-λ) ≈ -1.46.
		assertEquals(-0.37f, sketch.eigen1, 0.01f);
		assertEquals(5.37f, sketch.eigen2, 0.01f);
		assertEquals(-1.46f, sketch.v1x, 0.01f);
		assertEquals(0.46f, sketch.v2x, 0.01f);
		assertEquals(1f, sketch.v1y, 0f);

		sketch.m00 = 3; sketch.m01 = 1; sketch.m10 = 0; sketch.m11 = 2;
		sketch.update();
		assertEquals(2f, sketch.eigen1, 0f);
		assertEquals(-1f, sketch.v1x, 0f);
		assertEquals(1f, sketch.v1y, 0f);
		assertEquals(3f, sketch.eigen2, 0f);
		assertEquals(1f, sketch.v2x, 0f);
		assertEquals(0f, sketch.v2y, 0f);

		// A quarter-turn rotation has no real eigenvalues, and both come back 0.
		sketch.m00 = 0; sketch.m01 = -1; sketch.m10 = 1; sketch.m11 = 0;
		sketch.update();
		assertEquals(0f, sketch.eigen1, 0f);
		assertEquals(0f, sketch.eigen2, 0f);
	}

	@Test
	public void draggingVOntoAnEigenvectorWritesTheReadout() {
		press(94, 140);
		draw();
		// The press maps to (94-240, 240-140), which is 100 times the first eigenvector.
		assertEquals(-146f, sketch.tipX, 0f);
		assertEquals(100f, sketch.tipY, 0f);
		assertTrue(wrote("Eigenvalue = -0.37"));
		assertTrue(wrote("Eigenvector = [-1.46, 1.00]"));

		press(340, 140);
		draw();
		assertFalse(written.stream().anyMatch(s -> s.startsWith("Eigenvalue")));
	}

	@Test
	public void aScalarMatrixHasAnyVectorAsEigenvector() {
		sketch.m00 = 2; sketch.m01 = 0; sketch.m10 = 0; sketch.m11 = 2;
		sketch.update();
		draw();
		assertTrue(wrote("Eigenvalue = 2.00"));
		assertTrue(wrote("Eigenvector = any vector"));
	}

	@Test
	public void tappingAnEntryThenPlusOrMinusEditsIt() {
		// With no entry selected, plus changes nothing.
		press(390, 590);
		assertEquals(1f, sketch.m00, 0f);

		press(200, 590);
		assertEquals(1, sketch.selected);
		press(390, 590);
		assertEquals(2f, sketch.m00, 0f);
		// The eigenvalues sum to the trace, 2 + 4.
		assertEquals(6f, sketch.eigen1 + sketch.eigen2, 0.01f);
		press(390, 650);
		press(390, 650);
		assertEquals(0f, sketch.m00, 0f);
		press(200, 590);
		assertEquals(0, sketch.selected);

		press(300, 650);
		assertEquals(4, sketch.selected);
		press(390, 590);
		assertEquals(5f, sketch.m11, 0f);
		// More than two seconds of inactivity clears the selection on the next draw.
		sketch.lastTouch = sketch.millis() - 2001;
		draw();
		assertEquals(0, sketch.selected);
	}

	@Test
	public void theInfoButtonOpensTheExplanationAndTheXClosesIt() {
		press(430, 523);
		assertTrue(sketch.info);
		draw();
		assertTrue(wrote("Vector v is transformed to vector v'"));
		press(450, 20);
		assertFalse(sketch.info);
	}
}
