/*
 * Opens a dictionary entry as a page: onAction takes the selected cursor, builds an
 * IndexPageLoader for it, builds the page and shows it. The loader turns the entry's word and
 * meaning into markup, either through a template named by the parser's third parameter or through
 * a built-in two-paragraph document. It then parses that markup with HtmlParser into a widget host
 * that it keeps in content. Page building runs inside start, so the page exists before the display
 * manager shows the loader.
 */
package ir.belvovik.toolkit.parser;

import app.ui.ActionHandler;
import app.ui.CommandEvent;
import app.ui.DefaultMarkupSerializer;
import app.ui.DicCursor;
import app.ui.DicEntryItem;
import app.ui.Log;
import app.ui.MarkupSerializer;
import app.ui.ResourceUrl;
import app.ui.SliderPanel;
import app.ui.StringSource;
import app.ui.StyleNames;
import app.ui.TemplateEngine;
import app.ui.TextWriter;
import app.ui.TickHost;
import app.ui.ToolkitParser;
import app.ui.Utf8Reader;
import app.ui.Widget;

import belvovik.golestansadi;

public class DicParser extends ToolkitParser{
	/**
    * Opens the index page of the selected dictionary entry.
    */
   @Override
   public void onAction(CommandEvent event){
         // The event source must be a DicCursor; any other source fails this cast.
         final DicCursor cursor = (DicCursor)event.getSource();
         final DicParser.IndexPageLoader loader = new DicParser.IndexPageLoader(this,cursor);
         loader.start();
         golestansadi.toolkit.getDisplayManager().show(loader);
   }
   /** create index page */
   public static class IndexPageLoader extends SliderPanel implements ActionHandler{
      /** content document */
      private TickHost content;
      /** page title */
      private String title;
      /** parser */
      private final DicParser parser;
	/**
	 * Entry whose word and meaning buildPage reads each time it runs.
	 */
	private DicCursor cursor;

      public IndexPageLoader(final DicParser parser,DicCursor cursor) {
         super(null,true,true,3);
         this.parser = parser;
         this.content = null;
         this.cursor=cursor;
         // The same cursor also backs the panel's source item.
         setSource(new DicEntryItem(this,parser,cursor));
      }
      /** start loading */
      void start() {
            buildPage();
            // Runs after buildPage, so content already holds the parsed host when it is shown on
            // the right.
            showRight(content);
      }
      /** build index page */
      public void buildPage() {
    	  title=cursor.getWord();
      	  String text=cursor.getMeaning();
            // Collapses each doubled backslash into a single one before the text is split.
            text=StyleNames.replace(text,"\\\\","\\");
            // Prefixes the title with the two-character backslash-n sequence, so splitting on it
            // gives the title as the first piece; for word sea and meaning a, backslash-n, b, prm
            // becomes sea, a, b.
            text=title+"\\n"+text;
            String[] prm = StyleNames.split(text,"\\n");
            String html = null;
            Object[] oo = null;
            String templateUrl = null;
            // A template is used only when the parser has a third parameter whose text is
            // non-empty; it is evaluated into a URL and rendered with the split pieces.
            if(parser.getParameters().length>2&&parser.getParameters()[2].toString().length()>0){
               templateUrl = golestansadi.toolkit.evalString(parser.getParameters()[2]);
               ResourceUrl url = new ResourceUrl(templateUrl);
               html = TemplateEngine.render(url,prm);
               oo = golestansadi.toolkit.getParameters(templateUrl);
            }
            // Built-in page: a "title" paragraph, then a paragraph holding the whole text, its
            // separators written as line feeds. That text still starts with the title.
            if(html==null){
               try{
                  MarkupSerializer xs=new DefaultMarkupSerializer();
                  TextWriter out=new TextWriter();
                  xs.setOutput(out);
                  xs.startDocument("UTF-8",Boolean.TRUE);
                  xs.startTag("","html");
                  xs.startTag("","body");
                  xs.startTag("","p");
                  xs.attribute("","class","title");
                  xs.text(title);
                  xs.endTag("","p");
                  xs.startTag("","p");
                  xs.text(StyleNames.replace(text,"\\n","\n"));
                  xs.endTag("","p");
                  xs.endTag("","body");
                  xs.endTag("","html");
                  xs.endDocument();
                  // If any serializer call throws, html stays null and the error is only logged.
                  html=out.getBuffer().toString();
               }
               catch(Exception ex){
                  Log.error("DicParser",null,ex);
               }
            }
            // default view options; not used further
            Object[] o = oo;
            if(o==null||o.length==0){
               o=new Object[]{
                        (parser.getParameters().length>4?golestansadi.toolkit.evalString(parser.getParameters()[4]):"false"),
                        (parser.getParameters().length>5?golestansadi.toolkit.evalString(parser.getParameters()[5]):"true")
               };
            }
            HtmlParser htmlParser = new HtmlParser();
            // Both options are "false", so HtmlParser asks for neither its view option nor its
            // trailing back link; content is whatever host it returns, null if parsing failed.
            content = (TickHost)htmlParser.parse(new Utf8Reader(new StringSource(html)), new String[] {"false","false"});
      }

		@Override
		public String getHeader() {
			return null;
		}

		@Override
		public String getProperty(Object ev) {
			return null;
		}

		@Override
		public String resolve(Object ev) {
			// Delegates to content, which only buildPage sets, so this relies on start having run.
			return content.resolve(ev);
		}

		public static Widget getContent(IndexPageLoader loader) {
			// Null until the loader's page has been built.
			return loader.content;
		}

		public static String getTitle(IndexPageLoader loader) {
			// Null until buildPage has read the cursor's word.
			return loader.title;
		}
   }
}
