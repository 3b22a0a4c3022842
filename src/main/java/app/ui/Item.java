/*
 * Immutable record of one place a word occurs. Code in the same package reads its fields directly;
 * DocumentView, for instance, opens file and searches it for word.
 */
package app.ui;

/**
 * A place of a word in the book: the word, the file it is in, the file's title and the position
 * in the file (-1 when not known).
 */
public class Item {

    final String word;
    final String file;
    final String title;
    final int position;

    public Item(String word, String file, String title, int position) {
        this.word = word;
        this.file = file;
        this.title = title;
        this.position = position;
    }
}
