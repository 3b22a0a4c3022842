/*
 * A Border that holds fixed insets and a colour but draws nothing itself. It reports a content
 * rectangle shrunk by those insets.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class InsetBorder implements Border {
  
  private Insets insets;
  private int color;

  public InsetBorder(Insets insets) {
    // Insets must be non-null because getContentBounds reads them on every call.
    if (insets == null) {
      throw new IllegalArgumentException();
    }

    this.insets = insets;
  }

  @Override
  public void draw(Graphics g, int x, int y, int width, int height) {
  }

  public void setColor(int color) {
    this.color = color;
  }
  
  public int getColor() {
    return color;
  }

  @Override
  public Insets getInsets() {
    return insets;
  }

  @Override
  public Rect getContentBounds(Rect bounds) {
    // The result is relative to the bounds' own origin. Example: 100x50 bounds with left 2, right
    // 3, top 4, bottom 1 give Rect(2, 4, 95, 45).
    return new Rect(
        insets.left,
        insets.top,
        bounds.getWidth() - insets.right - insets.left,
        bounds.getHeight() - insets.top - insets.bottom);
  }
  
}
