/*
 * Shows a 2x2 matrix A acting on a vector v in a Processing sketch and reports an eigenvalue and
 * eigenvector once v and A v line up. setup sizes the layout and calls update, which recomputes
 * the eigen data from the matrix entries. Each draw frame reads the drag position into the vector
 * tip, computes A v, tests whether the two are parallel and compares v's angle with the cached
 * eigenvector angles. mousePressed selects a matrix cell, steps it by one and calls update again.
 * The info flag swaps the whole screen for a help page.
 */
package com.melvalio.eigenviewer;

import processing.core.PApplet;

public class EigenViewer extends PApplet {

	/**
	 * Pixels per layout unit; the layout is designed for a 480 by 800 area, and setup sets this.
	 */
	float scale = 1;
	/**
	 * Real eigenvalues with eigen1 <= eigen2, because eigen1 subtracts the discriminant root. Both
	 * are 0 when the eigenvalues are complex.
	 */
	float eigen1, eigen2;
	float v1x, v1y, v2x, v2y;
	/**
	 * Angles of the two eigenvectors, or 99 when every vector is an eigenvector. 99 lies outside
	 * atan2's range, so the angle tests in draw can never match it.
	 */
	float vang1, vang2;
	/**
	 * Side in pixels of the square plotting panel at the top of the screen; its centre is the
	 * origin.
	 */
	float panelSize = 1;
	/**
	 * Left margin that centres the 480-unit column on wider screens.
	 */
	float leftOffset = 0;

	//matrix
	float m00 = 1;
	/**
	 * Entries are only ever changed by plus or minus one, so they stay whole numbers and the int
	 * casts in draw lose nothing.
	 */
	float m01 = 2;
	float m10 = 3;
	float m11 = 4;

	//vector
	float tipX = -120;
	/**
	 * Vector tip relative to the panel centre with y pointing up. It is in layout units until
	 * setup multiplies it by scale.
	 */
	float tipY = 144;

	/**
	 * 0 means no cell is selected; 1 to 4 pick m00, m01, m10, m11 in that order.
	 */
	int selected = 0;
	/**
	 * millis() at the last cell tap or plus/minus press; draw clears the selection 2000 ms after
	 * it.
	 */
	float lastTouch;

	boolean info = false;

	public void draw() {
		fill(252);
		noStroke();
		rect(0,0,width,height);
		if(!info){
			noFill();
			strokeWeight(2*scale);
			stroke(200);
			for(int i = 1; i < 20; i++){
				line(0,i*24*scale,width,i*24*scale);
				line(leftOffset + i*24*scale,0,leftOffset + i*24*scale,panelSize);
			}
			// Extends the vertical grid into the side margins, stepping outward from the panel
			// edges and mirroring each line on the right.
			for(float i = leftOffset; i > 0; i -= 24*scale){
				line(i,0,i,panelSize);
				line(width-i,0,width-i,panelSize);
			}
			stroke(0);
			line(0,panelSize/2,width,panelSize/2);
			line(width/2,0,width/2,panelSize);

			// Drag moves the tip only inside the panel and outside the top-right square where the
			// help close button sits.
			if(mousePressed && mouseY < panelSize && !inBox(leftOffset + 430*scale,0,45*scale)){
				tipX = mouseX-width/2;
				tipY = panelSize/2-mouseY;
			}

			strokeWeight(4*scale);
			stroke(255,0,0);
			fill(255,0,0);
			float dx = tipX, dy = tipY;
			float tx = dx + width/2;
			float ty = panelSize/2 - dy;
			float angle = atan2(dy, dx);
			line(width/2, panelSize/2, tx, ty);
			// Arrowheads are skipped when the vector is shorter than the head length of 5 units.
			// Each head side is turned 0.8 PI from the vector's direction, and sin is negated
			// because screen y grows downward.
			if(sq(dx) + sq(dy) > sq(5*scale) ){
				triangle(tx, ty,
					tx + 5*scale*cos(angle+PI*0.8f), ty - 5*scale*sin(angle+PI*0.8f),
					tx + 5*scale*cos(angle-PI*0.8f), ty - 5*scale*sin(angle-PI*0.8f));
			}

			// v' = A v. With the default A = [1 2; 3 4] and v = (1, 0), v' = (1, 3).
			float ox = m00 * dx + m01 * dy, oy = m10 * dx + m11 * dy;
			stroke(0,0,255);
			fill(0,0,255);
			tx = ox + width/2;
			ty = panelSize/2 - oy;
			angle = atan2(oy, ox);
			line(width/2, panelSize/2, tx, ty);
			if(sq(ox) + sq(oy) > sq(5*scale) ){
				triangle(tx, ty,
					tx + 5*scale*cos(angle+PI*0.8f), ty - 5*scale*sin(angle+PI*0.8f),
					tx + 5*scale*cos(angle-PI*0.8f), ty - 5*scale*sin(angle-PI*0.8f));
			}

			strokeWeight(2*scale);

			boolean parallel = false;
			// Angles within 0.06 rad count as the same or opposite direction. The PI and TWO_PI
			// tests catch opposite vectors and the wrap-around at plus or minus PI.
			if(abs(atan2(tipY,tipX) - atan2(oy,ox)) < 0.06){
				parallel = true;
			}
			if(abs(abs(atan2(tipY,tipX) - atan2(oy,ox))-PI) < 0.06){
				parallel = true;
			}
			if(abs(abs(atan2(tipY,tipX) - atan2(oy,ox))-TWO_PI) < 0.06 ){
				parallel = true;
			}
			// An output shorter than 2 pixels on both axes counts as parallel, which covers v
			// lying in A's null space.
			if(abs(ox) < 2 && abs(oy) < 2){
				parallel = true;
			}



			//input output matrix
			fill(255);
			noStroke();
			rect(0, panelSize, width, height - panelSize);

			fill(0);
			textSize(50*scale);
			textAlign(LEFT);
			text("A" , leftOffset + 20*scale, panelSize + 60*scale );
			text("=" , leftOffset + 90*scale, panelSize + 60*scale );

			fill(255,0,0);
			text("v" , leftOffset + 60*scale, panelSize + 60*scale );
			fill(0,0,255);
			text("v'" , leftOffset + 140*scale, panelSize + 60*scale );

			textAlign(LEFT);

			fill(0);
			text("A = ",leftOffset + 20*scale,panelSize + 130*scale);

			textAlign(RIGHT);

			fill(0);
			if(selected == 1) fill(150);
			// Grey text marks the selected cell.
			text(nf((int)m00,0),leftOffset + 220*scale,panelSize + 130*scale);

			fill(0);
			if(selected == 2) fill(150);
			text(nf((int)m01,0),leftOffset + 320*scale,panelSize + 130*scale);

			fill(0);
			if(selected == 3) fill(150);
			text(nf((int)m10,0),leftOffset + 220*scale,panelSize + 190*scale);

			fill(0);
			if(selected == 4) fill(150);
			text(nf((int)m11,0),leftOffset + 320*scale,panelSize + 190*scale);

			noFill();
			stroke(0);
			strokeWeight(4*scale);
			line(leftOffset + 115*scale,panelSize +  80*scale,leftOffset + 115*scale,panelSize + 200*scale);
			line(leftOffset + 330*scale,panelSize +  80*scale,leftOffset + 330*scale,panelSize + 200*scale);

			strokeWeight(2*scale);
			// The plus and minus buttons appear only while a cell is selected.
			if(selected > 0){
				ellipse(leftOffset + 390*scale,panelSize + 110*scale,50*scale,50*scale);
				ellipse(leftOffset + 390*scale,panelSize + 170*scale,50*scale,50*scale);
				fill(0);
				textAlign(CENTER);
				text("+", leftOffset + 390*scale,panelSize + 125*scale);
				text("-", leftOffset + 390*scale,panelSize + 185*scale);
			}

			if(millis() - lastTouch > 2000){ 
				selected = 0;
			}

			textAlign(LEFT);
			textSize(30*scale);
			if(parallel) { 
				// The eigenvector line is matched either way round: a difference near 0 means the
				// same direction, near PI the opposite one.
				if(abs(atan2(tipY,tipX) - vang1) < 0.06 || abs(abs(atan2(tipY,tipX) - vang1)-PI) < 0.06){
					text("Eigenvalue = " + nf(eigen1,1,2), leftOffset + 20*scale , height - 80f*scale);
					text("Eigenvector = [" + nf(v1x,1,2) + ", " + nf(v1y,1,2) + "]", leftOffset + 20*scale , height - 30f*scale);
				}
				if(abs(atan2(tipY,tipX) - vang2) < 0.06 || abs(abs(atan2(tipY,tipX) - vang2)-PI) < 0.06){
					text("Eigenvalue = " + nf(eigen2,1,2), leftOffset + 20*scale , height - 80f*scale);
					text("Eigenvector = [" + nf(v2x,1,2) + ", " + nf(v2y,1,2) + "]", leftOffset + 20*scale , height - 30f*scale);
				}
				// In a scalar matrix every direction is an eigenvector. update set vang1 and vang2
				// to 99 so the two tests above stay silent here.
				if(m00 == m11 && m01 == 0 && m10 == 0){
					text("Eigenvalue = " + nf(eigen1,1,2), leftOffset + 20*scale , height - 80f*scale);
					text("Eigenvector = any vector", leftOffset + 20*scale , height - 30f*scale);
				}
			}
			if(m00 == 0 && m01 == 0 && m10 == 0 && m11 == 0){
				text("Eigenvalue = 0.00", leftOffset + 20*scale , height - 80f*scale);
				text("Eigenvector = any vector", leftOffset + 20*scale , height - 30f*scale);
			}

			textAlign(CENTER);
			fill(150);
			noStroke();
			// The help button is a grey circle with a white dot and bar drawn as an "i".
			ellipse(leftOffset + 430*scale,panelSize + 43*scale,50*scale,50*scale);
			fill(255);
			ellipse(leftOffset + 430*scale,panelSize + 31*scale,8*scale,8*scale);
			rect(leftOffset + 426.5f*scale,panelSize + 41*scale, 7*scale,18*scale);
		} else {
			fill(220);
			noStroke();
			rect(0,0,width,45*scale);
			strokeWeight(4*scale);
			stroke(150);
			// The X sits inside the 45-unit square that inBox tests to close the help page.
			line(leftOffset + 440*scale,10*scale,leftOffset + 460*scale,30*scale);
			line(leftOffset + 440*scale,30*scale,leftOffset + 460*scale,10*scale);

			fill(0);
			textAlign(LEFT);
			textSize(25*scale);
			float y = 90f*scale;
			text("Vector v is transformed to vector v'", leftOffset + 15*scale , y);
			y+=30f*scale;
			text("by matrix A.  When v and v' point to", leftOffset + 15*scale , y);
			y+=30f*scale;
			text("the same or opposite direction,", leftOffset + 15*scale , y);
			y+=30f*scale;
			text("A v = v' = a v, where a is a real (not", leftOffset + 15*scale , y);
			y+=30f*scale;
			text("complex) number.", leftOffset + 15*scale , y);
			y+=50f*scale;
			text("In such cases, a is the Eigenvalue, and", leftOffset + 15*scale , y);
			y+=30f*scale;
			text("all vectors in the same or opposite", leftOffset + 15*scale , y);
			y+=30f*scale;
			text("direction of v are Eigenvectors.", leftOffset + 15*scale , y);
			y+=50f*scale;
			text("For different matrices A, there can be", leftOffset + 15*scale , y);
			y+=30f*scale;
			text("either 0, 1 or 2 real Eigenvalue(s).", leftOffset + 15*scale , y);
			y+=80f*scale;
			line(leftOffset,y-45f*scale,leftOffset + panelSize,y-45f*scale);
			text("Tap the matrix to change it.", leftOffset + 15*scale , y);
			y+=50f*scale;
			text("Drag the tip of vector v around until", leftOffset + 15*scale , y);
			y+=30f*scale;
			text("v and v' point to the same or", leftOffset + 15*scale , y);
			y+=30f*scale;
			text("opposite direction to determine the", leftOffset + 15*scale , y);
			y+=30f*scale;
			text("Eigenvalues and Eigenvectors.", leftOffset + 15*scale , y);
		}
	}

	/**
	 * The mouse must be held down and strictly inside the square whose top-left corner is x, y and
	 * whose side is s.
	 */
	public boolean inBox(float x, float y, float s){
		return mousePressed && mouseX>x&&mouseX<x+s&&mouseY>y&&mouseY<y+s;
	}

	/**
	 * s is a diameter, so the squared distance is compared with (s/2)^2 = s^2/4.
	 */
	public boolean inCircle(float x, float y, float s){
		return sq(mouseX-x)+sq(mouseY-y) < sq(s)/4.0f;
	}

	public void mousePressed() {
		// Cell hit boxes: the columns span 115–225 and 225–330 units, and the rows span 80–140 and
		// 140–220 units below the panel. Tapping the selected cell again deselects it.
		if(mouseX > leftOffset + 115*scale && mouseX < leftOffset + 225*scale && mouseY > panelSize + 80*scale && mouseY < panelSize + 140*scale){
			if(selected == 1){
				selected = 0;
			} else {
				selected = 1;
				lastTouch = millis();
			}
		}
		if(mouseX > leftOffset + 225*scale && mouseX < leftOffset + 330*scale && mouseY > panelSize + 80*scale && mouseY < panelSize + 140*scale){
			if(selected == 2){
				selected = 0;
			} else {
				selected = 2;
				lastTouch = millis();
			}
		}
		if(mouseX > leftOffset + 115*scale && mouseX < leftOffset + 225*scale && mouseY > panelSize + 140*scale && mouseY < panelSize + 220*scale){
			if(selected == 3){
				selected = 0;
			} else {
				selected = 3;
				lastTouch = millis();
			}
		}
		if(mouseX > leftOffset + 225*scale && mouseX < leftOffset + 330*scale && mouseY > panelSize + 140*scale && mouseY < panelSize + 220*scale){
			if(selected == 4){
				selected = 0;
			} else {
				selected = 4;
				lastTouch = millis();
			}
		}
		// Each press refreshes lastTouch, which restarts the 2-second selection timeout. With
		// nothing selected, no entry changes.
		if(inCircle(leftOffset + 390*scale,panelSize + 110*scale,50*scale)){
			lastTouch = millis();
			if(selected == 1)
				m00 ++;
			if(selected == 2)
				m01 ++;
			if(selected == 3)
				m10 ++;
			if(selected == 4)
				m11 ++;
		}
		if(inCircle(leftOffset + 390*scale,panelSize + 170*scale,50*scale)){
			lastTouch = millis();
			if(selected == 1)
				m00 --;
			if(selected == 2)
				m01 --;
			if(selected == 3)
				m10 --;
			if(selected == 4)
				m11 --;
		}
		// Recomputes the eigen data after every press so draw always compares against the current
		// matrix.
		update();
		if(inCircle(leftOffset + 430*scale,panelSize + 43*scale,50*scale) && !info){
			info = true;
		}
		if(inBox(leftOffset + 430*scale,0,45*scale) && info){
			info = false;
		}
	}

	public void settings() {
		fullScreen();
	}

	public void setup() {
		// On a 1080x1920 screen, min(2.25, 2.4) gives 2.25, a panel 1080 pixels wide and
		// leftOffset 0.
		scale = min(width/480f,height/800f);
		panelSize = 480 * scale;
		leftOffset = width/2 - panelSize/2.0f;
		tipX *= scale;
		tipY *= scale;
		lastTouch = millis();
		update();
	}

	/**
	 * Eigenvalues come from trace and determinant as (tr ± sqrt(tr^2 - 4 det)) / 2. For [1 2; 3
	 * 4], tr = 5 and det = -2, giving about -0.37 and 5.37.
	 */
	public void update() {
		float tr = m00+m11;
		float det = m00*m11-m01*m10;
		// This is the same as a discriminant of at least zero, meaning the eigenvalues are real.
		if(det <= sq(tr)/4.0f){
			eigen1 = (tr - sqrt( sq(tr) - 4*det) )/2.0f;
			eigen2 = ( sqrt( sq(tr) - 4*det) + tr )/2.0f;
			if(m10 != 0){
				// Solving the second row, m10 x + (m11 - λ) = 0 with y = 1, gives x = (λ - m11) /
				// m10. For the default A this is about -1.46 and 0.46.
				v1x = (m00 - m11 - sqrt( sq(tr) - 4*det) ) / (2*m10);
				v1y = 1;
				v2x = (m00 - m11 + sqrt( sq(tr) - 4*det) ) / (2*m10);
				v2y = 1;
				// Snaps tiny values to 0 so nf prints 0.00 rather than a negative zero.
				if(abs(v1x) < 0.001) v1x = 0;
				if(abs(v2x) < 0.001) v2x = 0;
			} else {
				if(m00 == m11){
					v1x = 1;
					v1y = 0;
					v2x = 1;
					v2y = 0;
				} else {
					// With m10 = 0 the eigenvalues are m00 and m11. The eigenvalue equal to m00
					// has (1, 0) as its eigenvector; the other comes from the first row, x = m01 /
					// (m11 - m00).
					if(eigen1 == m00){
						v1x = 1;
						v1y = 0;
					} else {
						v1x = m01/(m11-m00);
						v1y = 1;
					}
					if(eigen2 == m00){
						v2x = 1;
						v2y = 0;
					} else {
						v2x = m01/(m11-m00);
						v2y = 1;
					}
					if(abs(v1x) < 0.001) v1x = 0;
					if(abs(v2x) < 0.001) v2x = 0;
				}
			}
		} else {
			eigen1 = eigen2 = 0;
			v1x = v1y = v2x = v2y = 1;
		}
		vang1 = atan2(v1y , v1x);
		vang2 = atan2(v2y , v2x);
		if(m00 == m11 && m01 == 0 && m10 == 0){
			vang1 = 99;
			vang2 = 99;
		}
		if(m00 == 0 && m01 == 0 && m10 == 0 && m11 == 0){
			vang1 = 99;
			vang2 = 99;
		}
	}
}
