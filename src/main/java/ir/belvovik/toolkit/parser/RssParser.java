/*
 * Shows an RSS feed as a list of links: an update link, a separator, then one link per stored
 * item. The update link carries the feed URL and each item link carries its RssItem, and onAction
 * tells them apart by that command's type. Pressing update clears the list and store and starts a
 * fetch. The fetch callbacks append and store each item, rebuild the list on error, and save the
 * store when done.
 */
package ir.belvovik.toolkit.parser;

import app.ui.BaseParser;
import app.ui.CommandEvent;
import app.ui.LocationListener;
import app.ui.FeedListener;
import app.ui.MarkupParser;
import app.ui.MenuItem;
import app.ui.MessageBox;
import app.ui.RssFetcher;
import app.ui.RssItem;
import app.ui.RssStore;
import app.ui.Separator;
import app.ui.Strings;
import app.ui.StyleNames;
import app.ui.TickHost;
import app.ui.TickTarget;
import app.ui.Widget;

import java.io.IOException;

import belvovik.golestansadi;

/**
* Reader that lists the items of an RSS feed.
*/
public class RssParser extends BaseParser implements FeedListener,LocationListener{
	/** Data store */
	private RssStore feed;
	/** Update command */
	private MenuItem updateItem;
	/** Panel to showing current rss view*/
	private TickHost container;
	
	/** Create instance */
	public RssParser() {
	}
	
	/**
	 * @see app.ui.BaseParser
	 */
	@Override
	public Widget parse(MarkupParser mp, Object[] o) {
		// o[0] is the feed URL and is required; o[1], the store name, is optional and null when
		// absent.
		if(o.length<1)
			throw new IllegalArgumentException("Illegal parameters:\n\tparam[0]: URL path\n\tparam[1]: RSS name");
		String feedUrl=golestansadi.toolkit.evalString(o[0]);
		String storeName=o.length>1?golestansadi.toolkit.evalString(o[1]):null;
		container = new TickHost();
		updateItem=container.addLink(Strings.getInstance().get("update"),"update");
		// A String command marks the update link in onAction.
		updateItem.setCommand(feedUrl);
		updateItem.setActionListener(this);
		container.getList().add(new Separator(2));
		feed=new RssStore(storeName);
		feed.load();
			if(feed.getItems()!=null){
				for(int r=0;r<feed.getItems().length;r++){
					RssItem item =feed.getItems()[r];
					MenuItem w=container.addLink(item.getTitle(),"rss");
					w.setCommand(item);
					w.setActionListener(this);
				}
			}
		return container;
	}
	
	@Override
	public void onAction(CommandEvent ae) {
		MenuItem item=(MenuItem)ae.getSource();
		Object o=item.getCommand();
		if(o instanceof String){
			// While a fetch runs the label reads pleasewait..., so repeated presses are ignored
			// until onComplete restores it.
			if(!Strings.getInstance().get("update").equals(updateItem.getText()))
				return;
			feed.clear();
			container.getList().removeAll();
			updateItem.setText(Strings.getInstance().get("pleasewait")+"...");
			container.getList().add(updateItem);
			updateItem.requestFocus();
			container.getList().add(new Separator(2));
			RssFetcher fetcher = new RssFetcher();
			fetcher.setListener(this);
			fetcher.fetch(o.toString());
		}else if (o instanceof RssItem) {
			RssItem feedItem=(RssItem)o;
			// Shows the title on the first line and the description as plain text below.
			String text=feedItem.getTitle()+"\n";
			text+=StyleNames.toPlainText(feedItem.getDescription());
			MessageBox msg=new MessageBox(text,false,-1,null);
			golestansadi.toolkit.getDisplayManager().show(msg);
		}
	  }
	
	@Override
	public void onItem(RssItem item) {
			MenuItem w=container.addLink(item.getTitle(),"rss");
			w.setCommand(item);
			w.setActionListener(this);
            // Each fetched item gets a link at once and joins the store that onComplete saves.
            feed.addItem(item);
	}
	
	@Override
	public void onError(IOException e) {
		// The error view keeps only the update link, a separator and an error line; the cleared
		// store is not saved.
		container.getList().removeAll();
		container.getList().add(updateItem);
		updateItem.requestFocus();
		container.getList().add(new Separator(2));
		container.getList().add(new TickTarget(Strings.getInstance().get("rss.error")));
	}
	@Override
	public void onComplete() {
		updateItem.setText(Strings.getInstance().get("update"));
		// Saves only when the store holds items.
		if(feed.getItems()!=null)
			feed.save();
	}
}
