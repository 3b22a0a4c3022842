/*
 * Turns a markup document into toolkit widgets by pulling events from a MarkupParser and appending
 * a widget for each recognised start tag to one TickHost. The container, the action dispatcher and
 * the current style class live in fields so that the add helpers can style, wire and place each
 * widget the parse loop hands them. A select tag opens a combo box that following option tags fill
 * and the matching end tag adds, while radio inputs are grouped by name for this call only. After
 * the document ends, an optional back link is appended and the container is returned, or null if
 * any step threw.
 */
package ir.belvovik.toolkit.parser;

import app.ui.ActionDispatcher;
import app.ui.AlphabeticFilter;
import app.ui.BaseParser;
import app.ui.ComboBox;
import app.ui.FormField;
import app.ui.FrameImage;
import app.ui.ImageSequence;
import app.ui.InputBox;
import app.ui.Log;
import app.ui.MarkupParser;
import app.ui.MenuItem;
import app.ui.NumberFilter;
import app.ui.NumberInput;
import app.ui.OptionItem;
import app.ui.PrefixFilter;
import app.ui.RadioGroup;
import app.ui.ResourceUrl;
import app.ui.Separator;
import app.ui.StaticImage;
import app.ui.Strings;
import app.ui.StyleNames;
import app.ui.TextFilter;
import app.ui.TextItem;
import app.ui.TextLabel;
import app.ui.TickHost;
import app.ui.Widget;
import app.ui.WidgetGroup;
import app.ui.WidgetList;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import belvovik.golestansadi;

/**
 * Parsing HTML-TAG files into toolkit widgets.
 */
public class HtmlParser extends BaseParser {
	/**
	 * Command listener
	 */
	private ActionDispatcher listener;
	/**
	 * container
	 */
	private TickHost container;
	/**
	 * container used instead of a new one when set
	 */
	private TickHost sharedContainer;
	/**
	 * last used style
	 */
	private String styleClass;
	
	/**
	 * Create a instance
	 */
	public HtmlParser() {
		super();
	}

	@Override
	public Widget parse(MarkupParser p, Object[] o) {
		// The parser must be non-null and o must be a non-null array, since its length is read
		// first.
		if (p != null) {
			final int AVAILABLE_VIEW_OPTION = 0;
			final int NO_AVAILABLE_VIEW_OPTION = -1;
			int useOption = NO_AVAILABLE_VIEW_OPTION;
			// Only an o[0] that evaluates to exactly "true" turns on the option passed to a new
			// container.
			if (o.length > 0 &&"true"
					.equals(evaluateString(o[0])))
				useOption = AVAILABLE_VIEW_OPTION;
			boolean endOfDocument = false;

			// Maps each link's shortcut value to that link; a new container receives this table
			// before any link is parsed, and the table is filled as a tags appear.
			Hashtable accessKeys = new Hashtable();
			if (sharedContainer != null)
				container = sharedContainer;
			else
				container = new TickHost(useOption == AVAILABLE_VIEW_OPTION,
						false, accessKeys);
			
			// One dispatcher per parse call, shared by every link, option box and combo box built
			// below.
			listener = new ActionDispatcher();
			// Holds the open select from its start tag until its end tag; while it is null, option
			// tags are ignored.
			FormField combo = null;
			Hashtable radioGroups = new Hashtable();
			try {
				while (!endOfDocument) {
					switch (p.next()) {
					case 2: // start tag
						// Runs for every start tag, handled or not, so a tag without a class
						// clears the style left by the previous one.
						Object stl = evaluate(p.getAttribute("", "class"));
						styleClass = stl == null ? null : stl.toString();
						if ("p".equals(p.getName())){
							String visible = p.getAttribute("", "visible");
							String dir=p.getAttribute("", "dir");
							// With parse="true" the paragraph text is evaluated by the toolkit
							// before it is added; otherwise it is added as read.
							if("true".equals(p.getAttribute("","parse"))){
								addText(golestansadi.toolkit.evalString(p.readText()),visible, dir);
							}
							else{
								addText(p.readText(),visible, dir);
							}
						}
						else if ("img".equals(p.getName())){
							 addImages(p.getAttribute("", "src"),p.getAttribute("", "interval"));
						}
						else if ("hr".equals(p.getName())) {
							Separator s = new Separator(2);
							String visible = p.getAttribute("", "visible");
							addWidget(s, visible);
						} else if ("a".equals(p.getName())) {
							String u = p.getAttribute("", "href");
							String visible = p.getAttribute("", "visible");
							String akey = p.getAttribute("", "shortcut");
							String name = p.readText();
							MenuItem t = addLink(name, u, visible);

							// Only links with a shortcut are registered; a repeated shortcut
							// replaces the earlier link in the table.
							if (akey != null)
								accessKeys.put(akey, t);
						} else if ("input".equals(p.getName())) {
							String type = p.getAttribute("", "type");
							String onclick = p.getAttribute("", "onclick");
							String name = p.getAttribute("", "name");
							String value = p.getAttribute("", "value");
							String group = p.getAttribute("", "group");
							String checked = p.getAttribute("", "checked");
							String visible = p.getAttribute("", "visible");
							String syn = p.getAttribute("", "layout");
							FormField fx = null;
							if ("text".equals(type)
									|| "password".equals(type)) {
								
								String filter = p.getAttribute("", "filter");
								String filtermode = p.getAttribute("", "filtermode");
								boolean numberMode=false;
								
								InputBox text = new InputBox();
								// The value is evaluated when present; an absent value gives an
								// empty field.
								text.setText(value==null?"":golestansadi.toolkit.evalString(value));
								text.setPassword("password".equals(type));
								TextFilter ftx = null;
								// Both number modes and alphabetic-en fix direction 0, the value
								// addText uses for ltr, and skip the layout lookup below.
								if ("number".equals(filtermode)
										|| "number-en".equals(filtermode)) {
									ftx = new NumberFilter("number-en"
											.equals(filtermode));
									
									text.setDirection(0);
									numberMode = true;
								} else if ("alphabetic-en".equals(filtermode)) {
									ftx = new AlphabeticFilter(this);
									text.setDirection(0);
								} else {
									if (filter != null && !numberMode)
										ftx = new PrefixFilter(this, filter);
									// Direction follows the c:layout value: fa and ar give 1, en
									// gives 0, and any other value leaves the box's own default.
									String layout = (String) golestansadi.toolkit.eval("c:layout")[0];
									if ("fa".equals(layout))
										text.setDirection(1);
									else if ("ar".equals(layout))
										text.setDirection(1);
									else if ("en".equals(layout))
										text.setDirection(0);
								}
								if(ftx!=null)
									text.setFilter(ftx);
								fx=new FormField(text, name, container, syn);
								// The first text or password field switches the container into
								// edit mode and refreshes it once; later fields find it already
								// set.
								if (!container.isEditMode()) {
									container.setEditMode(true);
									container.refresh();
								}
							} else if ("checkbox".equals(type)
									|| "radio".equals(type)) {
								// Inputs without a group share the group named default.
								if (group == null)
									group = "default";

								RadioGroup g = (RadioGroup) radioGroups
										.get(group);
								if (g == null) {
									g = new RadioGroup();
									radioGroups.put(group, g);
								}
								// 2 = radio button, 1 = check box
								TextLabel item = new TextLabel(value,
										"radio".equals(type) ? 2 : 1);
								// Checked only when the first result of evaluating the attribute
								// equals "true"; a missing attribute means unchecked.
								item.setChecked(checked != null
										&& "true".equals(golestansadi.toolkit.eval(checked)[0]));
								item.setActionListener(listener);
								if (onclick != null)
									item.setCommand(onclick);
									
								// Only radios join the group; a check box still creates its group
								// entry but is not added to it.
								if ("radio".equals(type)) {
									g.add(item);
								}
								 fx = new FormField(item, name, container, syn);
								
							}
							else if("number".equals(type)){
								NumberInput num = new NumberInput();
								// Bounds default to 0 and 100; a non-numeric min or max throws
								// NumberFormatException, which ends the whole parse through the
								// outer catch and returns null.
								String min = p.getAttribute("", "min");
								if (min == null)
									num.setMinimum(0);
								else
									num.setMinimum(Integer.parseInt(min));
								String max = p.getAttribute("", "max");
								if (max == null)
									num.setMaximum(100);
								else
									num.setMaximum(Integer.parseInt(max));
								fx = new FormField(num, name, container, syn);
							}
							// An unknown type leaves fx null, so that input adds nothing.
							if (fx != null)
								addWidget(fx, visible);
						} else if ("select".equals(p.getName())) {
							ComboBox b = new ComboBox();
							// Unlike input fields, the combo's form field gets no container or
							// layout; it reaches the container only at the end tag.
							combo = new FormField(b, p.getAttribute("", "name"), null, null);
							b.setActionListener(listener);
							String onchange = p.getAttribute("", "onchange");
							if (onchange != null)
								b.setCommand(onchange);
						} else if ("option".equals(p.getName())) {
							// Option tags outside a select are skipped without reading their text.
							if (combo != null) {
								String selected = p.getAttribute("", "selected");
								String value = p.getAttribute("", "value");
								OptionItem op = new OptionItem(p
										.readText(), value);
								boolean sel = selected != null
										&& "true".equals(golestansadi.toolkit
												.eval(selected)[0]);
								if (op != null) {
									ComboBox cc = (ComboBox) combo
											.getField();
									cc.addItem(op);
									// The option was just appended, so size minus one is its own
									// index; when several options are selected, the last one wins.
									if (sel)
										cc.setSelectedIndex(cc.size() - 1);
								}
							}
						} else if ("marque".equals(p.getName())) {
							TextItem txt = new TextItem(p.readText());
							String visible = p.getAttribute("", "visible");
							addWidget(txt, visible);
						}else if("text".equals(p.getName())){
							try{
								String dir=p.getAttribute("", "dir");
								// The src is evaluated, fetched whole and decoded as UTF-8; any
								// failure is logged and parsing carries on with the next tag.
								String url=evaluateString(p.getAttribute("","src"));
								byte[] b=new ResourceUrl(url).getData();
								String str=new String(b,"UTF-8");
								addText(str,p.getAttribute("", "visible"), dir);
							}
							catch(Exception ex){
								Log.error("HtmlParser",null,ex);
							}
						}
						else if ("iframe".equals(p.getName())) {
							String url = p.getAttribute("", "src");
							if (url != null){
								try{
									// Only the first element of the load result is used; load
									// errors and a WidgetGroup that is not a TickHost are logged
									// here without stopping the parse.
									Object[] r=golestansadi.toolkit.load(url,false);
									if(r[0]!=null){
										if(r[0] instanceof WidgetGroup){
											TickHost flow=(TickHost)r[0];
											// The count is fixed before the loop; with three
											// widgets the loop takes index 0 three times, keeping
											// their order.
											int count=flow.getList().count();
											// adding moves the first widget out of the source list
											for(int i=0;i<count;i++){
												addWidget(flow.getList().get(0),null);
											}
										}
										else if(r[0] instanceof Widget){
											addWidget((Widget)r[0],null);
										}
									}
								}
								catch(Exception ex){
									Log.error("HtmlParser",null,ex);
								}
							}
						}
						
						else if ("widget".equals(p.getName())) {
							String url = p.getAttribute("", "src");
							if(url==null)
								url=p.getAttribute("", "command");
							if (url != null){
								// Unlike iframe, a failing load here is not caught locally, so it
								// ends the parse and null is returned.
								Widget w=(Widget)golestansadi.toolkit.load(url,false)[0];
								if(w!=null){
									if(w instanceof TickHost){
										WidgetList list=((TickHost)w).getList();
										int count=list.count();
										// adding moves the first widget out of the source list
										for(int i=0;i<count;i++){
											addWidget(list.get(0),null);
										}
									}
									else
										addWidget(w,null);
								}
							}
						}
						break;
					case 3: // end tag
						// The finished combo box is added only at the select end tag, after all
						// its options.
						if ("select".equals(p.getName()) && combo != null) {
							addWidget(combo, null);
							combo = null;
						}
						break;
					case 1: // end of document
						endOfDocument = true;
						break;
					}
				}
			} catch (Exception ex) {
				// Any exception discards the partly built container and returns null.
				Log.error("HtmlParser", "Error in HTML", ex);
				return null;
			}
			// When o[1] evaluates to "true", a link styled back with command c:back is appended
			// after all content, with no visibility expression.
			if (o.length > 1&&"true".equals(golestansadi.toolkit.evalString(o[1]))){
				styleClass="back";
				addLink(Strings.getInstance().get("back"), "c:back", null);
			
			}
			return container;
		} else
			throw new IllegalArgumentException("null input");
	}
	/**
	 * Add text in container
	 * @param txt Text
	 * @param visible Visibility expression of the item
	 * @param dir Text direction expression ("rtl" or "ltr")
	 */
	private void addText(String txt, Object visible, Object dir){
		// Null text is ignored; the text widget takes the style class of the current tag.
		if (txt != null) {
			Widget text = container.addText(txt, styleClass);
			// Hidden only when the expression evaluates to exactly "false"; any other result shows
			// it.
			if (visible != null)
				text.setVisible(
						!"false".equals(golestansadi.toolkit
								.evalString(visible)));
			// Only rtl and ltr change the direction, to 1 and 0; other values leave it as the
			// container set it.
			if(dir!=null){
				String direction=golestansadi.toolkit.evalString(dir);
				if("rtl".equals(direction))
					text.setDirection(1);
				else if("ltr".equals(direction))
					text.setDirection(0);
			}
		}
	}
	/**
	 * Add link item
	 * @param txt Text
	 * @param u Url
	 * @param evis Visible 
	 * @return Link (menu item)
	 */
	private MenuItem addLink(String txt,String u,Object evis){
		MenuItem link = container.addLink(txt,styleClass);
		link.setActionListener(listener);
		link.setCommand(u);
		if (evis != null) {
			// Unlike addText and addWidget, the visibility expression is wrapped in braces before
			// evaluation, so x is evaluated as {x}.
			String vis=golestansadi.toolkit.evalString(("{"+evis+"}"));
			link.setVisible(
					!"false".equals(vis));
		}
		return link;
	}
	/**
	 * Add widget in container
	 * @param widget Widget
	 * @param eVis Set visible item
	 */
	private void addWidget(Widget widget,Object eVis){
		// The widget is added before its visibility is set, and it is hidden only when the
		// expression evaluates to exactly "false".
		container.getList().add(widget);
		if (eVis != null) {
			String vis=golestansadi.toolkit.evalString((eVis));
			widget.setVisible(
					!"false".equals(vis));
		}
	}
	/**
	 * Parsing <img src='png.png'/> tag
	 * @param fm Image sources separated by ';'
	 * @param evid Frame interval
	 */
	private void addImages(String fm,String evid){
		final String TAG="HtmlParser";
		// The src is evaluated and split on ';', and each piece is evaluated again as its own
		// resource URL.
		String[] ss=StyleNames.split(evaluateString(fm),';');
		Vector vc = new Vector();
		// Each source is read on its own: a missing or failing image is logged and left out, so
		// a.png;b.png with b.png absent yields a one-frame sequence.
		for (int i = 0; i < ss.length; i++) {
			InputStream is = null;
			try {
				ResourceUrl url=new ResourceUrl(evaluateString(ss[i]));
				is = url.openInputStream();
				if (is != null) {
					Image im = Image.createImage(is);
					FrameImage img = new StaticImage(im);
					vc.addElement(img);
				} else
					Log.error(TAG, "Image not found",
							null);
			} catch (Exception ex) {
				Log.error(TAG,"Error load image: "+fm,
						ex);
			} finally {
				// The stream is closed whether or not decoding worked; errors from close are
				// ignored.
				try {
					if (is != null)
						is.close();
				} catch (Exception exx) {

				}
			}
		}
		// One sequence of all the frames loaded, after every source was read.
		// Default interval is 1000. An unparsable interval is logged and the default is
		// kept.
		int chFrame = 1000;
		// Unlike the sources, the interval is parsed as written, without evaluation.
		if (evid != null) {
			try {
				chFrame = Integer
						.parseInt(evid);
			} catch (Exception ex) {
				Log.error(TAG,null,ex);
			}
		}
		FrameImage[] imgs = new FrameImage[vc
				.size()];
		for (int ij = 0; ij < imgs.length; ij++) {
			imgs[ij] = (FrameImage) vc
					.elementAt(ij);
		}
		// The sequence is added even when no frame loaded, with an empty frame array.
		ImageSequence mov = new ImageSequence(
				imgs, chFrame);
		addWidget(mov,null);
	}
}
