package app.ui;

/**
 * Says which texts a field may hold.
 */
public interface TextFilter {

    boolean accept(String text);
}
