/*
 * The mirror of NextButton: a label with a centred triangle outline that points right in
 * left-to-right mode and left in right-to-left mode.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

class PrevButton extends TextLabel {

  private final MediaPlayerWidget owner;

  PrevButton(MediaPlayerWidget owner) {
    this.owner = owner;
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    // The left-to-right branch has its tip at the right middle; the other branch mirrors it around
    // the box.
    if (!isRightToLeft()) {
      final int SIZE = getHeight() / 2;
      final int LEFT = (getWidth() - SIZE) >> 1;
      final int TOP = (getHeight() - SIZE) / 2;
      g.setColor(getForeground());
      g.drawLine(LEFT, TOP, LEFT, TOP + SIZE);
      g.drawLine(LEFT, TOP + SIZE, LEFT + SIZE, TOP + SIZE / 2);
      g.drawLine(LEFT + SIZE, TOP + SIZE / 2, LEFT, TOP);
    }else{
      final int SIZE = getHeight() / 2;
      final int LEFT = (getWidth() - SIZE) >> 1;
      final int TOP = (getHeight() - SIZE) / 2;
      g.setColor(getForeground());
      g.drawLine(LEFT + SIZE, TOP, LEFT + SIZE, TOP + SIZE);
      g.drawLine(LEFT + SIZE, TOP + SIZE, LEFT, TOP + SIZE / 2);
      g.drawLine(LEFT, TOP + SIZE / 2, LEFT + SIZE, TOP);
    }
  }
}
