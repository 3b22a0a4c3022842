/*
 * Builds a page of links, one per name in the event's data, and shows it. Each link carries an
 * Item for the cursor's current word and shares one SearchDispatchListener. That listener passes a
 * chosen link's Item to a search handler. The handler receives this action's message, error and
 * warning first.
 */
package app.ui;

import java.util.Enumeration;

import belvovik.golestansadi;

public class FileLinkAction extends CommandAction {

  @Override
  public void onAction(CommandEvent event) {
    DicCursor cursor = (DicCursor) event.getSource();
    TickHost page = new TickHost();
    SearchDispatchListener listener = new SearchDispatchListener();

    // The data is split on separator 9 into names; an empty field still yields a link.
    String []names = StyleNames.split(event.getData().toString(), 9);
    MenuItem item;
    String wordId = cursor.getWord();
    
    for (int i=0; i<names.length; i++) {
      String name = names[i];
      String text = golestansadi.instance.getTitle(name);
      // Without a title the name itself is shown, minus a 4-character .xml or .txt suffix:
      // "intro.TXT" gives "intro". The original case is kept because only the lowercased copy is
      // tested.
      if (text==null) {
        String lcName = name.toLowerCase();
        if (lcName.endsWith(".xml") || lcName.endsWith(".txt")) {
          text = name.substring(0,lcName.length()-4);
        } else {
	        text = name;
        }
      }
      item = page.addLink(text,"text");
      // The -1 is passed on unchanged to each Item.
      item.setData( new Item(wordId, name, text, -1) );
      item.setActionListener(listener);
    }

    golestansadi.toolkit.getDisplayManager().show(page);
  }

  private class SearchDispatchListener implements LocationListener {
    @Override
    public void onAction(CommandEvent event) {
      Widget cmp = (Widget) event.getSource();
      Item item = (Item) cmp.getData();
      // Hand the selection to the first search handler that accepts it
      Enumeration handlers = golestansadi.instance.getSearchHandlers().elements();
      // Only the first handler whose isItemValid accepts the item is used; later handlers are
      // never consulted.
      while (handlers.hasMoreElements()) {
        ItemView indexer = (ItemView) handlers.nextElement();
        if (indexer.isItemValid(item)) {
          indexer.showMessage(getMessage());
          indexer.showError(getError());
          indexer.showWarning(getWarning());
          indexer.setCurrentItem(item);
          break;
        }
      }
    }
  }
}
