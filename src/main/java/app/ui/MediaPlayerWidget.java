/*
 * A playback control for one media source built on a javax.microedition.media Player. A progress
 * bar, optionally flanked by two seek buttons, drives a Player that a separate PlaybackThread
 * creates. The player and videoControl fields are shared with that thread. The thread fills them
 * in; stop clears them, so the next start builds a fresh player. Input on the bar toggles play and
 * pause or seeks. Event 8 lays out the children, and events 15 and 10 stop playback. Any video is
 * drawn directly on the canvas at the video widget's absolute position.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import belvovik.golestansadi;

public class MediaPlayerWidget extends Widget {

  // ---------- Static Members ----------
  
  static final String TAG = MediaPlayerWidget.class.getName();

  // ---------- Member Variables ----------
  
  public String widgetStyle = "MEDIAPLAYER";
  /**
   * Theme style names read by applyTheme; changing them only takes effect on the next theme
   * application.
   */
  public String processStyle = "MEDIAPLAYER-PROCESS";
  public String fillStyle = "MEDIAPLAYER-PROCESS-FILL";

  private Border normalBorder;
  private Border focusedBorder;
  /**
   * Border used to paint the filled part of the progress bar; set only by applyTheme, so it must
   * run before the bar paints progress.
   */
  private Border fillBar;

  ResourceUrl source;
  /**
   * Null until PlaybackThread creates it; stop sets it back to null so the next start rebuilds the
   * player from source.
   */
  Player player;
  /**
   * Non-null only for media with video, set by PlaybackThread after realize.
   */
  VideoControl videoControl;
  private Widget videoWidget;
  MainCanvas canvas;

  private ProgressBar progressBar;
  private TextLabel nextButton;
  private TextLabel prevButton;
  
  // ---------- Constructor ----------

  /**
   * Constructor
   * @param videoWidget the widget to display video 
   */
  public MediaPlayerWidget(ResourceUrl source, Widget videoWidget, MainCanvas canvas, boolean buttons) {
    this.source = source;
    this.videoWidget = videoWidget;
    this.canvas = canvas;

    progressBar = new ProgressBar();
    add(progressBar);

    // Without buttons the progress bar takes the whole widget, see onEvent.
    if(buttons){
      nextButton = new NextButton(this);
      // The button given SeekBackAction sits at the left edge after layout.
      nextButton.setActionListener(new SeekBackAction(this));
      add(nextButton);

      prevButton = new PrevButton(this);
      prevButton.setActionListener(new SeekForwardAction(this));
      add(prevButton);
    }

    setFocusable(true);
    setVisible(true);
  }

  // ---------- Style Support ----------

  @Override
  public void applyTheme(ThemeManager theme) {
    setBorder(theme.getBorder(widgetStyle, true));
    fillBar = theme.getBorder(fillStyle, true);
    progressBar.setBorder(theme.getBorder(processStyle, true));
    if( nextButton!=null){
      // In left-to-right mode the style names swap, so the left-hand nextButton wears the PREV
      // style and prevButton the NEXT style.
      if (isRightToLeft()) {
        nextButton.styleName = "MEDIAPLAYER-NEXT-NORMAL";
        nextButton.pressedStyleName = "MEDIAPLAYER-NEXT-DOWN";
        prevButton.styleName = "MEDIAPLAYER-PREV-NORMAL";
        prevButton.pressedStyleName = "MEDIAPLAYER-PREV-DOWN";
      }else{
        prevButton.styleName = "MEDIAPLAYER-NEXT-NORMAL";
        prevButton.pressedStyleName = "MEDIAPLAYER-NEXT-DOWN";
        nextButton.styleName = "MEDIAPLAYER-PREV-NORMAL";
        nextButton.pressedStyleName = "MEDIAPLAYER-PREV-DOWN";
      }
      nextButton.refresh();
      prevButton.refresh();
    }
    // The base theme is applied last, after the children's style names are set.
    super.applyTheme(theme);
  }

  
  // ---------- Playback Methods ----------

  public synchronized void startPlayback() {
    // Each call starts a new thread; the thread either builds a player or resumes the existing
    // one.
    new PlaybackThread(this).start();
  }

  public void setSource(ResourceUrl source) {
    // Playing state is captured before stop, because stop discards the player and isPlaying would
    // then report false.
    boolean restart = isPlaying();

    stop();

    this.source = source;
    if (restart) {
      startPlayback();
    }
  }

  
  /**
   * Adds the x and y offsets of the widget and every ancestor to get canvas coordinates. Example:
   * a widget at (5,10) inside a parent at (0,40) with no further parent yields (5,50). The size is
   * the widget's own.
   */
  private Rect computeBounds(Widget videoWidget) {
    Widget widget = videoWidget;
    int dl = 0;
    int dt = 0;
    int w = widget.getWidth();
    int h = widget.getHeight();

    do {
      dl += widget.getX();
      dt += widget.getY();
      widget = widget.getParent();
    } while (widget != null);

    return new Rect(dl, dt, w, h);
  }

  /**
   * Returns the number of seconds that should be skipped when
   * seeking: one twentieth of the current media time, but at
   * least three seconds.
   * @return the number of seconds to skip when seeking
   */
  final int getSeekSeconds() {
    if (player == null || player.getMediaTime() == -1) {
      return 3;
    }
    else {
      // Media time is in microseconds: 120 s is 120,000,000, divided by 20,000,000 gives 6
      // seconds; anything under 60 s yields the floor of 3.
      return (int) Math.max(player.getMediaTime() / (1000 * 1000 * 20), 3);
    }
  }
  
  /**
   * Stopping keeps the player and its position, so a later startPlayback resumes instead of
   * rebuilding.
   */
  public synchronized void pause() {
    try {
      if (player != null) {
        player.stop();
      }
    }
    catch (MediaException ex) {
      Log.error(TAG, null, ex);
    }
  }

  /**
   * Unlike pause, the player is dropped, so the next start creates a new player from the beginning
   * of source.
   */
  public synchronized void stop() {
    if (player != null) {
      try {
        player.stop();
        player = null;
        videoControl = null;
        repaint();
      }
      catch (Exception ex) {
        Log.error(TAG, null, ex);
      }
    }
  }

  /**
   * Shows a failure to the user in a message box, on the display's thread; the caller has logged
   * it.
   */
  void reportError(final String msg, final Exception ex) {
    // callSerially runs the box on the display's event thread; the text is the message, a colon
    // and the exception's string form.
    Display.getDisplay(golestansadi.instance).callSerially(new Runnable() {
      public void run() {
        golestansadi.toolkit.getDisplayManager().show(new MessageBox(msg + ": " + ex, false, -1, null));
      }
    });
  }

  /**
   * A stopped or paused player reports false, since only the STARTED state counts.
   */
  public synchronized boolean isPlaying() {
    return
        (player != null &&
         player.getState() == Player.STARTED);
  }

  /**
   * Does nothing when not playing or when the duration is unknown or zero.
   */
  public void seekBy(int seconds) throws MediaException {
    if (isPlaying() && player.getDuration() > 0) {
      // Seconds become microseconds and the target is clamped to the range 0 to duration. Example:
      // at 10 s, seeking -15 gives 0; at 55 s of a 60 s clip, +10 gives 60 s.
      long newTime =
          Math.max(
          0,
          player.getMediaTime() + (1000L * 1000) * seconds);
      newTime = Math.min(
          newTime,
          player.getDuration());
      // The player is stopped around setMediaTime and then started again.
      if (isPlaying()) {
        player.stop();
        player.setMediaTime(newTime);
        player.start();
      }
      else {
        player.setMediaTime(newTime);
      }
    }
  }

  /**
   * Only acts when the media has video; the control is hidden while the canvas is invalidated and
   * refreshed, then shown again.
   */
  public void updateVideoBounds() {
    if (videoControl != null) {
      try {
        Rect rect = computeBounds(videoWidget);
        videoControl.setDisplayLocation(
            rect.getX(),
            rect.getY());
        videoControl.setDisplaySize(
            rect.getWidth(),
            rect.getHeight());
      }
      catch (MediaException ex) {
        Log.error(TAG, null, ex);
      }
      videoControl.setVisible(false);
      canvas.invalidate();
      canvas.refresh();
      videoControl.setVisible(true);
    }
  }
  
  /**
   * Returns null for any other extension, which makes PlaybackThread create the player from the
   * locator string instead of a stream. Example: "Song.MP3.mjf" gives "audio/mp3".
   */
  String mimeTypeFor(String name) {
    name = name.toLowerCase();

    // Strip a trailing ".mjf" before looking at the real extension.
    if (name.endsWith(".mjf")) {
      name = name.substring(0, name.length() - 4);
    }

    if (name.endsWith(".wav")) {
      return "audio/x-wav";
    }
    else if (name.endsWith(".amr")) {
      return "audio/amr";
    }
    else if (name.endsWith(".mp3")) {
      return "audio/mp3";
    }
    else if (name.endsWith(".au")) {
      return "audio/basic";
    }
    else if (name.endsWith(".midi") || name.endsWith(".mid")) {
      return "audio/midi";
    }

    return null;
  }

  // ---------- Widget Methods ----------
  
  @Override
  public void refreshView() {
    super.refreshView();

    // The extra repaint happens only while a player exists.
    if (player != null) {
      repaint();
    }
  }
  
  @Override
  public void onEvent(int event, Object data) {
    // Event 8 lays out the children. With buttons, each button is an h-by-h square at one end and
    // the bar fills the middle; width 200 and height 30 put the bar at dl+30 with width 140 and
    // the right button at dl+170.
    if (event == 8) {
      Rect bounds = getBounds();
      int dl = bounds.getX();
      int dt = bounds.getY();
      int w = bounds.getWidth();
      int h = bounds.getHeight();

      if (nextButton != null) {
        nextButton.setBounds(dl, dt, h, h);
        progressBar.setBounds(dl + h, dt, w - 2 * h, h);
        prevButton.setBounds(dl + w - h, dt, h, h);
      }
      else {
        progressBar.setBounds(bounds);
      }
    }
    else if (event == 15) {
      // Events 15 and 10 both stop playback, event 10 only while the main screen is shown.
      stop();
    }
    else if (event == 10) {
      if( golestansadi.instance.getMainScreen().isShown() ){
        stop();
      }
    }
  }


  // ---------- ProgressBar Class ----------

  class ProgressBar extends Widget {

    /**
     * X position of the last press, the origin for the drag distance.
     */
    private int pressX = 0;

    @Override
    public void onDrag(int event, int x, int y, int clickCount) {
      // Event 4 records the press point and takes focus when focusable.
      if (event == 4) {
        if (isFocusable()) {
          requestFocus();
        }
        pressX = x;
      }
      else if (event == 6) {
        // Event 6 with a single click toggles pause and playback.
        if( clickCount==1 ){
          if (isPlaying()) {
            pause();
          }
          else {
            startPlayback();
          }
        }
      }
      else if (event == 7) {
        // do nothing
      }
      else if (event == 5) {
        if (player != null &&
            player.getDuration() > 0) {
          // Seeks only once the drag passes DRAG_THRESHOLD, and only with a known positive
          // duration.
          int dx = x - pressX;
          if (Math.abs(dx) > Widget.DRAG_THRESHOLD) {
            // The drag is scaled to the bar's width: a 60 s clip (60,000,000 µs) on a 120 px bar
            // dragged 30 px seeks 15 s.
            int seconds =
                (int) ((player.getDuration() * dx) /
                       (getWidth() * 1000 * 1000));
            try {
              seekBy(seconds);
            }
            catch (Exception ex) {
              Log.error(TAG, null, ex);
            }
          }
        }
      }
    }

    @Override
    public boolean canHandleKey(int key, int gameAction) {
      // Only FIRE, LEFT and RIGHT are claimed; other keys go elsewhere.
      return
          (gameAction == Canvas.FIRE ||
           gameAction == Canvas.LEFT ||
           gameAction == Canvas.RIGHT);
    }

    @Override
    public void handleKey(int event, int key, int gameAction, boolean hold) {
      try {
        if (event == 1 ||
            event == 3) {
          if (player != null &&
              player.getMediaTime() != -1) {
            // LEFT fires the left-hand nextButton in left-to-right mode; right-to-left mirrors the
            // mapping. Both need a player with a known media time.
            if( (!isRightToLeft() && gameAction==Canvas.LEFT) || (isRightToLeft() && gameAction==Canvas.RIGHT) ){
              if( nextButton!=null ){
                nextButton.fire();
              }
            }else if( (!isRightToLeft() && gameAction== Canvas.RIGHT) || (isRightToLeft() && gameAction==Canvas.LEFT) ){
              if( prevButton!=null ){
                prevButton.fire();
              }
            }
          }
          // FIRE toggles play and pause whether or not a player exists yet.
          if (gameAction == Canvas.FIRE) {
            if (isPlaying()) {
              pause();
            }
            else {  // Playback is started from another thread
              startPlayback();
            }
          }
        }
      }
      catch (Exception ex) {
        Log.error(TAG, null, ex);
      }
    }

    @Override
    protected void paint(Graphics g) {
      // Draws the border, then a fill proportional to the elapsed time, then a centred play or
      // pause glyph.
      Border border;
      Rect bounds = getBounds();

      // Draw the box border
      if (isFocused()) {
        border = focusedBorder;
      }
      else {
        border = normalBorder;
      }
      if (border != null) {
        border.draw(
            g,
            bounds.getX(),
            bounds.getY(),
            bounds.getWidth(),
            bounds.getHeight());
      }
      
      // Draw the bar
      int w = 0;
      if (player != null &&
          player.getDuration() > 0 &&
          player.getMediaTime() != -1) {
          // Fill width is the share of duration elapsed: a 100 px bar 30 s into a 120 s clip gives
          // 25 px.
          w = (int) (bounds.getWidth() *
                      player.getMediaTime() /
                      player.getDuration());
      }
      if (w > 0) {
        // In right-to-left mode the fill grows from the right edge.
        if (isRightToLeft()) {
          fillBar.draw(
              g,
              bounds.getX() + bounds.getWidth() - w,
              bounds.getY(),
              w,
              bounds.getHeight());
        }
        else {
          fillBar.draw(
              g,
              bounds.getX(),
              bounds.getY(),
              w,
              bounds.getHeight());
        }
      }

      // Draw the pause/play symbol
      final int SIZE = getHeight() / 2;
      // Example: height 30 gives SIZE 15. The pause glyph is two 5-px bars 5 px apart; otherwise
      // a play triangle is drawn.
      final int LEFT = (getWidth() - SIZE) >> 1;
      // LEFT and TOP centre a SIZE-by-SIZE box in the bar.
      final int TOP = (getHeight() - SIZE) / 2;
      g.setColor(getForeground());
      if (isPlaying()) {
        // Each pause bar is a third of SIZE wide, with a gap of one bar width between the two.
        final int BAR = SIZE / 3;
        g.fillRect(LEFT, TOP, BAR, SIZE);
        g.fillRect(LEFT + BAR * 2, TOP, BAR, SIZE);
      }
      else {
        g.fillTriangle(
            LEFT, TOP,
            LEFT, TOP + SIZE,
            LEFT + SIZE, TOP + SIZE / 2);
      }
    }

  }

}
