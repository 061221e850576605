/*
 * Turns a pin configuration into a GLSP graph of an LQFP chip: one square package node with a name
 * label and a legend node, plus one node per pin laid out around the four sides. generatePins
 * collects the pin settings of every module and passes them, with the package, to
 * generatePackageLQFP. That method runs generateErrors once, then sends each pin through
 * generatePinLQFP to either the configured or the not-configured builder. A pin counts as
 * configured when some setting points at a pin of the same name; its node then carries the
 * setting's name, its direction and its most severe validation messages. The errors and warnings
 * builders collect report text across calls, and getRefId picks one of three _getRefId overloads
 * by the runtime type of its argument.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.model;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.inject.Inject;
import com.st.stellar.pinmap.gpio.gpioDsl.ConfigurablePin;
import com.st.stellar.pinmap.gpio.gpioDsl.Configuration;
import com.st.stellar.pinmap.gpio.gpioDsl.Direction;
import com.st.stellar.pinmap.gpio.gpioDsl.Family;
import com.st.stellar.pinmap.gpio.gpioDsl.LQFPPackage;
import com.st.stellar.pinmap.gpio.gpioDsl.NotConnectedPin;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;
import com.st.stellar.pinmap.gpio.gpioDsl.PinConfig;
import com.st.stellar.pinmap.gpio.gpioDsl.SpecialPin;
import com.st.stellar.pinmap.gpio.gpioDsl.SystemFunctionPin;
import com.st.stellar.pinmap.gpioCfg.Board;
import com.st.stellar.pinmap.gpioCfg.FieldInstance;
import com.st.stellar.pinmap.gpioCfg.IOFields;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinProperties;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpioCfg.PinSettings;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;
import com.st.stellar.pinmap.validation.GpioValidationMessageAcceptor;
import com.st.stellar.pinmap.validation.GpiocfgValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.glsp.graph.GLabel;
import org.eclipse.glsp.graph.GModelElement;
import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.graph.GNode;
import org.eclipse.glsp.graph.builder.impl.GLabelBuilder;
import org.eclipse.glsp.graph.builder.impl.GNodeBuilder;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Pair;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

@SuppressWarnings("all")
public class GeneratePinSettings {
  /**
   * Builds the reference id of a settings file from the family and package of its included board;
   * the board's package must sit directly inside a Family or the cast fails. Example: family
   * "ABx_C" with package "Q" gives "ABQ_C", which is cut to "ABQ". replaceAll treats "x" as a
   * regular expression and the package name as a replacement string, in which "$" and "\" have
   * special meaning.
   */
  protected String _getRefId(final PinSettings settings) {
    String _xblockexpression = null;
    {
      String result = null;
      EObject _eContainer = GpioCfgHelper.getBoard(settings.getIncludedBoard()).getPackage().eContainer();
      final Family mf = ((Family) _eContainer);
      String _name = mf.getName();
      String str = _name;
      String _name_1 = GpioCfgHelper.getBoard(settings.getIncludedBoard()).getPackage().getName();
      final String replacement = _name_1;
      // Family name with every "x" replaced by the package name, cut at the first "_"
      String _replaceAll = str.replaceAll("x", replacement);
      str = _replaceAll;
      // With no "_" in the string, indexOf returns -1 and substring throws
      // StringIndexOutOfBoundsException; a leading "_" yields an empty id.
      String _substring = str.substring(0, str.indexOf("_"));
      result = _substring;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Uses only the first of the pin's configurations and resolves it through getRefId, so that
   * configuration must be one of the handled types or an IllegalArgumentException follows; a pin
   * with no configurations fails on get(0).
   */
  protected String _getRefId(final PinSetting setting) {
    EObject _get = setting.getPin().getPinConfigurations().get(0);
    return this.getRefId(_get);
  }
  
  /**
   * The id of a configurable pin is the name of the Configuration it refers to.
   */
  protected String _getRefId(final ConfigurablePin pin) {
    String _xblockexpression = null;
    {
      String result = null;
      final Configuration cfg = pin.getRef();
      String _name = cfg.getName();
      result = _name;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  public enum PinStatus {
    
    Configured,
    
    NotUsed,
    
    NotConnected,
    
    NotConfigurable;
    
    private PinStatus() {
    }
  }
  
  /**
   * One slot along a package side is pinHeight plus two pinMarginHeight, 12 + 2*3 = 18 pixels;
   * every side's formula in the pin builders steps by this amount.
   */
  public final int pinWidth = 24;
  
  public final int pinHeight = 12;
  
  /**
   * pinMarginWidth enters only the west column step (24 + 2*7 = 38, which is multiplied by zero
   * there) and the east name label offset 24 + 7 = 31.
   */
  public final int pinMarginWidth = 7;
  
  public final int pinMarginHeight = 3;
  
  /**
   * Set in the constructor to pinWidth / 2 = 12; generateLegend uses it as the gap between the
   * package's right edge and the legend.
   */
  public final int fontSize;
  
  /**
   * Both offsets are added to every pin node's final position (x - 25, y - 15), shifting the whole
   * pin ring relative to the package node.
   */
  public final int generalOffsetX;
  
  public final int generalOffsetY;
  
  /**
   * Although injected, this field is overwritten with GpioCfgHelper.instance on each call to
   * generatePins, generateLegend and isBoardPin.
   */
  @Inject
  @Extension
  private GpioCfgHelper _gpioCfgHelper;
  
  /**
   * Starts with the header "errors:\n"; error() appends to it, and generateReport() appends the
   * warnings builder onto it.
   */
  private StringBuilder errors;
  
  private StringBuilder warnings;
  
  /**
   * Takes the port index from the second character of a name such as "PB12".
   * Character.getNumericValue maps the letters A–Z, in either case, to 10–35, so 'B' gives 11 - 10
   * = 1. A digit in that place yields a negative value, a character with no numeric value yields
   * -1 - 10 = -11, and a string shorter than two characters throws
   * StringIndexOutOfBoundsException.
   */
  public int getPortNb(final String s) {
    int _xblockexpression = (int) 0;
    {
      final char subString = s.charAt(1);
      final int port = Character.getNumericValue(subString);
      final int begin = Character.getNumericValue('A');
      final int portNb = (port - begin);
      _xblockexpression = portNb;
    }
    return _xblockexpression;
  }
  
  /**
   * The bit number is everything after the first two characters, parsed as an integer: "PB12"
   * gives 12. Any non-digit in that tail, or an empty tail, throws NumberFormatException.
   */
  public int getBit(final String s) {
    int _xblockexpression = (int) 0;
    {
      final String subString = s.substring(2, s.length());
      _xblockexpression = Integer.parseInt(subString);
    }
    return _xblockexpression;
  }
  
  /**
   * Gives the text prefix for the direction label of unconfigured special and system-function
   * pins; the builders append "_" and the side, as in "out_west". Both bidirectional kinds share
   * "inout", the alternate kinds give an empty prefix ("_west"), and a direction missing from the
   * map yields the prefix "null".
   */
  private final static LinkedHashMap<Direction, String> directionNames = CollectionLiterals.<Direction, String>newLinkedHashMap(
    Pair.<Direction, String>of(Direction.INPUT, "in"), 
    Pair.<Direction, String>of(Direction.OUTPUT, "out"), 
    Pair.<Direction, String>of(Direction.INPUT_OUTPUT, "inout"), 
    Pair.<Direction, String>of(Direction.INPUT_OR_OUTPUT, "inout"), 
    Pair.<Direction, String>of(Direction.GROUND, "ground"), 
    Pair.<Direction, String>of(Direction.POWER, "power"), 
    Pair.<Direction, String>of(Direction.INPUT_ALTERNATE, ""), 
    Pair.<Direction, String>of(Direction.OUTPUT_ALTERNATE, ""));
  
  /**
   * The final fields must be assigned here: fontSize becomes 24 / 2 = 12, and the two pin offsets
   * are set. Both report builders start with their header line.
   */
  public GeneratePinSettings() {
    int _divide = (this.pinWidth / 2);
    this.fontSize = _divide;
    this.generalOffsetX = (-25);
    this.generalOffsetY = (-15);
    StringBuilder _stringBuilder = new StringBuilder("errors:\n");
    this.errors = _stringBuilder;
    StringBuilder _stringBuilder_1 = new StringBuilder("warnings:\n");
    this.warnings = _stringBuilder_1;
  }
  
  /**
   * Returns the shared builder, so callers can chain further appends onto the error text.
   */
  public StringBuilder error(final String message) {
    return this.errors.append((("error: " + message) + "\n"));
  }
  
  public StringBuilder warning(final String message) {
    return this.warnings.append((("warning: " + message) + "\n"));
  }
  
  /**
   * Appends the warnings builder onto the errors builder and returns it. The errors builder keeps
   * the combined report, so each further call adds the warnings text again.
   */
  public StringBuilder generateReport() {
    return this.errors.append(this.warnings);
  }
  
  /**
   * Entry point for building the pin diagram. Pin settings from all modules are flattened in
   * module order, and generatePinLQFP later takes the first setting that matches a pin name, so an
   * earlier module wins when two settings name the same pin.
   */
  public void generatePins(final GModelRoot newRoot, final GpioCfgModelState modelState, final PinConfiguration pinConfiguration) {
    GpioCfgHelper _instance = GpioCfgHelper.instance;
    this._gpioCfgHelper = _instance;
    EList<com.st.stellar.pinmap.gpioCfg.Module> _allModules = GpioCfgHelper.getAllModules(pinConfiguration.getPinSetting());
    final EList<com.st.stellar.pinmap.gpioCfg.Module> modules = _allModules;
    List<PinSetting> configuredPins = CollectionLiterals.<PinSetting>newArrayList();
    int _size = modules.size();
    boolean _greaterThan = (_size > 0);
    // With no modules, configuredPins stays empty and every connected pin is drawn through the
    // not-configured path.
    if (_greaterThan) {
      final Functions.Function1<com.st.stellar.pinmap.gpioCfg.Module, EList<PinSetting>> _function = (com.st.stellar.pinmap.gpioCfg.Module m) -> {
        return m.getPins();
      };
      configuredPins = IterableExtensions.<PinSetting>toList(IterableExtensions.<com.st.stellar.pinmap.gpioCfg.Module, PinSetting>flatMap(modules, _function));
    }
    final com.st.stellar.pinmap.gpio.gpioDsl.Package pack = this._gpioCfgHelper.getPack(pinConfiguration.getPinSetting());
    this.generatePackageLQFP(newRoot, modelState, pack, configuredPins, "");
  }
  
  /**
   * Places a "legend" node at x = width + fontSize, y = -50, just right of and above a package of
   * the given width (291 + 12 = 303 for a 64-pin package). The width and the stored legend state
   * go in as arguments, and the node is added to parent as well as returned.
   */
  public GModelElement generateLegend(final GModelElement parent, final GpioCfgModelState modelState, final int width) {
    GNode _xblockexpression = null;
    {
      GNode result = null;
      GpioCfgHelper _instance = GpioCfgHelper.instance;
      this._gpioCfgHelper = _instance;
      PinNodeBuilder _pinNodeBuilder = new PinNodeBuilder("legend");
      PinNodeBuilder _position = _pinNodeBuilder.position((width + this.fontSize), (-50.0));
      PinNodeBuilder _id = _position.id("legend");
      final PinNodeBuilder node = _id;
      node.addArgument("width", Integer.valueOf(width));
      final String state = this.getCurrentLegendState(modelState);
      node.addArgument("state", state);
      final GNode res = node.build();
      parent.getChildren().add(res);
      result = res;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * The legend state is a preference keyed by the path of the configuration's resource URI, so
   * each configuration file keeps its own value; "false" comes back when none is stored. The
   * configuration must be attached to a resource, or eResource() is null.
   */
  public String getCurrentLegendState(final GpioCfgModelState modelState) {
    String _xblockexpression = null;
    {
      String result = null;
      final String key = modelState.getPinConfiguration().eResource().getURI().path();
      result = PreferenceManager.getPreference(key, "false");
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * A board pin is a setting whose container's container is a Board; a null setting, or a setting
   * without a container, gives false.
   */
  public boolean isBoardPin(final PinSetting pin) {
    GpioCfgHelper _instance = GpioCfgHelper.instance;
    this._gpioCfgHelper = _instance;
    return (((pin != null) && (pin.eContainer() != null)) && (pin.eContainer().eContainer() instanceof Board));
  }
  
  /**
   * Pins are shared equally over four sides, so nbRows is the pin count / 4 in integer division,
   * and any remainder is left out of the side length. For 64 pins: 16 per side, pinSize = min(24,
   * 12) = 12, width = (12 + 6) * 16 + 3 = 291, so the package is 291 by 291. The package's
   * container must be a Family, whose label goes in front of the package name in the title.
   */
  public void generatePackageLQFP(final GModelRoot newRoot, final GpioCfgModelState modelState, final com.st.stellar.pinmap.gpio.gpioDsl.Package p, final List<PinSetting> configuredPins, final String additional) {
    String _indexEObject = modelState.getIndex().indexEObject(p);
    final String id = _indexEObject;
    int _size = p.getPins().size();
    int _divide = (_size / 4);
    final int nbColumns = _divide;
    final int nbRows = nbColumns;
    final int pinSize = Math.min(this.pinWidth, this.pinHeight);
    final int width = (((pinSize + (2 * this.pinMarginHeight)) * nbRows) + this.pinMarginHeight);
    final int height = (((pinSize + (2 * this.pinMarginHeight)) * nbRows) + this.pinMarginHeight);
    ArrayList<String> _newArrayList = CollectionLiterals.<String>newArrayList();
    final ArrayList<String> cssClasses = _newArrayList;
    cssClasses.add("gpiocfg-package");
    GLabelBuilder _gLabelBuilder = new GLabelBuilder("package-name");
    EObject _eContainer = p.eContainer();
    String _label = ((Family) _eContainer).getLabel();
    String _name = p.getName();
    String _plus = (_label + _name);
    GLabelBuilder _text = _gLabelBuilder.text(_plus);
    GLabelBuilder _id = _text.id("packageId");
    GLabelBuilder _addCssClasses = _id.addCssClasses(cssClasses);
    GLabelBuilder _position = _addCssClasses.position((width / 2), (height / 2));
    GLabel _build = _position.build();
    // The title label sits at half width and half height, the centre of the square package node.
    GNodeBuilder _add = new GNodeBuilder("package").size(width, width).add(_build);
    GNodeBuilder _id_1 = _add.id(id);
    GNodeBuilder _size_1 = _id_1.size(width, width);
    final GNode packageNode = _size_1.build();
    // The legend goes under the package node, and the package node is added to the root before any
    // pin, so all pin nodes follow it among the root's children.
    this.generateLegend(packageNode, modelState, width);
    newRoot.getChildren().add(packageNode);
    // Validation runs once here, and the resulting maps are shared by every pin builder called
    // below.
    final GeneratePinSettings.PinSettingsErrorManager errorsMap = this.generateErrors(newRoot, modelState, configuredPins);
    EList<Pin> _pins = p.getPins();
    for (final Pin pin : _pins) {
      EObject _get = pin.getPinConfigurations().get(0);
      final PinConfig firstConfig = ((PinConfig) _get);
      // Pins whose first configuration is a NotConnectedPin get no node; every other pin goes to
      // generatePinLQFP.
      if ((!(firstConfig instanceof NotConnectedPin))) {
        this.generatePinLQFP(newRoot, modelState, configuredPins, pin, errorsMap);
      }
    }
  }
  
  /**
   * Groups settings by the URI of the resource that holds them. With more than one setting, a
   * setting whose board lives in another resource is also filed under the board's URI. A single
   * setting is filed only under its own resource, an empty collection gives an empty map, and the
   * HashMultimap drops repeated URI–setting pairs.
   */
  public Multimap<URI, PinSetting> getResources(final Collection<PinSetting> settings) {
    final HashMultimap<URI, PinSetting> resources = HashMultimap.<URI, PinSetting>create();
    int _size = settings.size();
    boolean _greaterThan = (_size > 1);
    if (_greaterThan) {
      for (final PinSetting d : settings) {
        {
          final URI pinResourceUri = d.eResource().getURI();
          resources.put(pinResourceUri, d);
          final Board board = GpioCfgHelper.getBoard(d);
          if ((board != null)) {
            final URI boardUri = board.eResource().getURI();
            boolean _equals = boardUri.equals(pinResourceUri);
            boolean _not = (!_equals);
            if (_not) {
              resources.put(boardUri, d);
            }
          }
        }
      }
    } else {
      int _size_1 = settings.size();
      boolean _greaterThan_1 = (_size_1 > 0);
      if (_greaterThan_1) {
        // With exactly one setting, unwrapArray turns the collection into an array so its only
        // element can be taken.
        final PinSetting first = ((PinSetting[])Conversions.unwrapArray(settings, PinSetting.class))[0];
        resources.put(first.eResource().getURI(), first);
      }
    }
    return resources;
  }
  
  /**
   * Matches settings to the pin by name rather than by object identity, and only the first match
   * is drawn. Returns whether the built node was added to the root; the result is false when the
   * pin name does not end in "_" plus digits.
   */
  public boolean generatePinLQFP(final GModelRoot newRoot, final GpioCfgModelState modelState, final List<PinSetting> configuredPins, final Pin pin, final GeneratePinSettings.PinSettingsErrorManager errorsMap) {
    boolean _xblockexpression = false;
    {
      boolean result = false;
      final Functions.Function1<PinSetting, Boolean> _function = (PinSetting it) -> {
        // Settings with no pin are skipped; a matched setting's pin must have a non-null name for
        // equals.
        return Boolean.valueOf(((it.getPin() != null) && it.getPin().getName().equals(pin.getName())));
      };
      final PinSetting ps = IterableExtensions.<PinSetting>findFirst(configuredPins, _function);
      boolean _switchResult = false;
      if ((ps == null)) {
        _switchResult = this.generateNotConfiguredPinLQFP(newRoot, modelState, pin, errorsMap);
      } else {
        _switchResult = this.generateConfiguredPinLQFP(newRoot, modelState, ps, errorsMap);
      }
      result = _switchResult;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Draws a pin that has no setting. The number after the last "_" in the pin name is its position
   * around the package; a name without such a suffix produces no node, and the method returns
   * false. The pin must sit directly in an LQFPPackage. Labels depend on the kind of the first
   * configuration: special and system-function pins get function name, pin number and direction
   * labels plus the class "nonConfigurablePin"; a NotConnectedPin gets a "not connected" name
   * label; a configurable pin gets only the number label; any other kind gets no labels.
   */
  public boolean generateNotConfiguredPinLQFP(final GModelRoot newRoot, final GpioCfgModelState modelState, final Pin pin, final GeneratePinSettings.PinSettingsErrorManager errorsMap) {
    boolean _xblockexpression = false;
    {
      boolean result = false;
      ArrayList<String> _newArrayList = CollectionLiterals.<String>newArrayList();
      final ArrayList<String> cssClasses = _newArrayList;
      ArrayList<String> _newArrayList_1 = CollectionLiterals.<String>newArrayList();
      final ArrayList<String> nodeClasses = _newArrayList_1;
      cssClasses.add("pinNone");
      nodeClasses.add("pinNone");
      EObject _get = pin.getPinConfigurations().get(0);
      final PinConfig config = ((PinConfig) _get);
      int x = 0;
      int y = 0;
      final Pattern pattern = Pattern.compile("^.*_([0-9]+)$");
      String _indexEObject = modelState.getIndex().indexEObject(pin);
      final String id = _indexEObject;
      final Matcher matcher = pattern.matcher(pin.getName());
      boolean switchResult = false;
      boolean _find = matcher.find();
      if (_find) {
        boolean added = false;
        EObject _eContainer = pin.eContainer();
        final LQFPPackage p = ((LQFPPackage) _eContainer);
        int _size = p.getPins().size();
        int _divide = (_size / 4);
        final int size = _divide;
        final String number = matcher.group(1);
        // With 64 pins (size 16), indices 1–16 go west, 17–32 south, 33–48 east, and 49 and above
        // north; index 0 also lands west.
        final int index = Integer.parseInt(number);
        // Pins run counter-clockwise by index: west, south, east, then north
        String side = "";
        if ((index <= size)) {
          side = "west";
        } else {
          if (((index <= (size * 2)) && (index > size))) {
            side = "south";
          } else {
            if (((index <= (size * 3)) && (index > (size * 2)))) {
              side = "east";
            } else {
              if ((index > (size * 3))) {
                side = "north";
              }
            }
          }
        }
        PinNodeBuilder pinNode = null;
        GLabelBuilder gName = null;
        GLabelBuilder gLabel = null;
        GLabelBuilder gDirection = null;
        PinNodeBuilder _pinNodeBuilder = new PinNodeBuilder();
        PinNodeBuilder _id = _pinNodeBuilder.id(id);
        pinNode = _id;
        pinNode.addArgument("side", side);
        pinNode.addArgument("name", pin.getName());
        gLabel = null;
        // Special and system-function pins get the same set of labels; only the object that
        // supplies the reference and the direction differs.
        boolean _isInstance = SpecialPin.class.isInstance(config);
        if (_isInstance) {
          final SpecialPin sp = SpecialPin.class.cast(config);
          String _get_1 = GeneratePinSettings.directionNames.get(sp.getDirection());
          String _plus = (_get_1 + "_");
          String _plus_1 = (_plus + side);
          String directionName = _plus_1;
          nodeClasses.add("nonConfigurablePin");
          Configuration _ref = sp.getRef();
          String _name = _ref.getName();
          GLabelBuilder _gLabelBuilder = new GLabelBuilder("pin-name");
          GLabelBuilder _text = _gLabelBuilder.text(_name);
          GLabelBuilder _id_1 = _text.id((id + "_pin_name"));
          gName = _id_1;
          gName.addArgument("side", side);
          GLabelBuilder _gLabelBuilder_1 = new GLabelBuilder("pin-id");
          String _pinName = this.getPinName(pin);
          GLabelBuilder _text_1 = _gLabelBuilder_1.text(_pinName);
          GLabelBuilder _id_2 = _text_1.id((id + "_pin_label"));
          gLabel = _id_2;
          gLabel.addArgument("side", side);
          GLabelBuilder _gLabelBuilder_2 = new GLabelBuilder("pin-direction");
          GLabelBuilder _id_3 = _gLabelBuilder_2.id((id + "_pin_direction"));
          gDirection = _id_3;
          gDirection.addArgument("direction", directionName);
        } else {
          boolean _isInstance_1 = SystemFunctionPin.class.isInstance(config);
          if (_isInstance_1) {
            final SystemFunctionPin systemPin = SystemFunctionPin.class.cast(config);
            String _get_2 = GeneratePinSettings.directionNames.get(systemPin.getDirection());
            String _plus_2 = (_get_2 + "_");
            String _plus_3 = (_plus_2 + side);
            String directionName_1 = _plus_3;
            nodeClasses.add("nonConfigurablePin");
            Configuration _ref_1 = systemPin.getRef();
            String _name_1 = _ref_1.getName();
            GLabelBuilder _gLabelBuilder_3 = new GLabelBuilder("pin-name");
            GLabelBuilder _text_2 = _gLabelBuilder_3.text(_name_1);
            GLabelBuilder _id_4 = _text_2.id((id + "_pin_name"));
            gName = _id_4;
            gName.addArgument("side", side);
            GLabelBuilder _gLabelBuilder_4 = new GLabelBuilder("pin-id");
            String _pinName_1 = this.getPinName(pin);
            GLabelBuilder _text_3 = _gLabelBuilder_4.text(_pinName_1);
            GLabelBuilder _id_5 = _text_3.id((id + "_pin_label"));
            gLabel = _id_5;
            gLabel.addArgument("side", side);
            GLabelBuilder _gLabelBuilder_5 = new GLabelBuilder("pin-direction");
            GLabelBuilder _id_6 = _gLabelBuilder_5.id((id + "_pin_direction"));
            gDirection = _id_6;
            gDirection.addArgument("direction", directionName_1);
          } else {
            boolean _isInstance_2 = NotConnectedPin.class.isInstance(config);
            if (_isInstance_2) {
              GLabelBuilder _gLabelBuilder_6 = new GLabelBuilder("pin-name");
              GLabelBuilder _text_4 = _gLabelBuilder_6.text("not connected");
              GLabelBuilder _id_7 = _text_4.id((id + "_pin_name"));
              gName = _id_7;
              gName.addArgument("side", side);
            } else {
              boolean _isInstance_3 = ConfigurablePin.class.isInstance(config);
              if (_isInstance_3) {
                GLabelBuilder _gLabelBuilder_7 = new GLabelBuilder("pin-id");
                String _pinName_2 = this.getPinName(pin);
                GLabelBuilder _text_5 = _gLabelBuilder_7.text(_pinName_2);
                GLabelBuilder _id_8 = _text_5.id((id + "_pin_label"));
                gLabel = _id_8;
                gLabel.addArgument("side", side);
              }
            }
          }
        }
        // Each side below sets the node position in pixels and an offset for the direction label;
        // gLabel and gName are added only when the configuration kind created them.
        int imageOffsetX = 0;
        int imageOffsetY = 0;
        // West column: x = 0 * 38 - 3 = -3 and y = index * 18, so pins run top to bottom. Index 5
        // gives (-3, 90), or (-28, 75) after the general offsets. The direction label sits half a
        // pin width to the left, at (-12, 1).
        if ((index <= size)) {
          x = 0;
          y = index;
          int _x = x;
          int _plus_4 = (this.pinWidth + (2 * this.pinMarginWidth));
          x = (_x * _plus_4);
          int _x_1 = x;
          x = (_x_1 - (this.pinMarginHeight + 0));
          int _y = y;
          int _plus_5 = (this.pinHeight + (2 * this.pinMarginHeight));
          y = (_y * _plus_5);
          imageOffsetY = 1;
          int _divide_1 = (this.pinWidth / 2);
          imageOffsetX = (-_divide_1);
          side = "west";
          if ((gLabel != null)) {
            GLabelBuilder _addCssClasses = gLabel.addCssClasses(cssClasses);
            GLabel _build = _addCssClasses.build();
            pinNode.add(_build);
          }
          if ((gName != null)) {
            GLabelBuilder _addCssClasses_1 = gName.addCssClasses(cssClasses);
            GLabel _build_1 = _addCssClasses_1.build();
            pinNode.add(_build_1);
          }
          if ((gDirection != null)) {
            GLabelBuilder _position = gDirection.position(imageOffsetX, imageOffsetY);
            GLabel _build_2 = _position.build();
            pinNode.add(_build_2);
          }
        } else {
          // South row: y = (size + 1) * 18 + 3 + 1 and x = (index - size) * 18 + 12, so pins run
          // left to right below the west column. With size 16, index 17 gives (30, 310), or (5,
          // 295) after the offsets. The direction label drops to y = 26, and the name label moves
          // right to x = 15.
          if (((index <= (size * 2)) && (index > size))) {
            int _plus_6 = (this.pinHeight + (2 * this.pinMarginHeight));
            y = (((size + 1) * _plus_6) + this.pinMarginHeight);
            int _y = y;
            y = (_y + 1);
            x = (index - size);
            int _x = x;
            int _plus_10 = (this.pinHeight + (2 * this.pinMarginHeight));
            x = (_x * _plus_10);
            int _x_1 = x;
            x = (_x_1 + this.pinHeight);
            imageOffsetX = 0;
            int _imageOffsetY = imageOffsetY;
            imageOffsetY = (_imageOffsetY + (this.pinWidth + 2));
            side = "south";
            if ((gLabel != null)) {
              GLabelBuilder _addCssClasses_2 = gLabel.addCssClasses(cssClasses);
              GLabel _build_3 = _addCssClasses_2.build();
              pinNode.add(_build_3);
            }
            if ((gName != null)) {
              GLabelBuilder _addCssClasses_3 = gName.addCssClasses(cssClasses);
              int _plus_12 = (this.pinHeight + this.pinMarginHeight);
              GLabelBuilder _position_1 = _addCssClasses_3.position(_plus_12, 0);
              GLabel _build_4 = _position_1.build();
              pinNode.add(_build_4);
            }
            if ((gDirection != null)) {
              GLabelBuilder _position_2 = gDirection.position(imageOffsetX, imageOffsetY);
              GLabel _build_5 = _position_2.build();
              pinNode.add(_build_5);
            }
          } else {
            // East column: x = (size + 2) * 18 - 4 and y = (3 * size - index + 1) * 18, so pins
            // run bottom to top. With size 16, index 33 gives (320, 288), or (295, 273) after the
            // offsets. The direction label sits at (26, 1) and the name label at x = 31.
            if (((index <= (size * 3)) && (index > (size * 2)))) {
              x = (size + 2);
              y = ((size * 3) - index + 1);
              int _x = x;
              int _plus_13 = (this.pinHeight + (2 * this.pinMarginHeight));
              x = (_x * _plus_13);
              int _x_1 = x;
              x = (_x_1 - (this.pinMarginHeight + 1));
              int _y = y;
              int _plus_14 = (this.pinHeight + (2 * this.pinMarginHeight));
              y = (_y * _plus_14);
              int _plus_15 = (this.pinWidth + 2);
              imageOffsetX = _plus_15;
              imageOffsetY = 1;
              side = "east";
              if ((gLabel != null)) {
                GLabelBuilder _addCssClasses_4 = gLabel.addCssClasses(cssClasses);
                GLabel _build_6 = _addCssClasses_4.build();
                pinNode.add(_build_6);
              }
              if ((gName != null)) {
                GLabelBuilder _addCssClasses_5 = gName.addCssClasses(cssClasses);
                int _plus_16 = (this.pinWidth + this.pinMarginWidth);
                GLabelBuilder _position_3 = _addCssClasses_5.position(_plus_16, 0);
                GLabel _build_7 = _position_3.build();
                pinNode.add(_build_7);
              }
              if ((gDirection != null)) {
                GLabelBuilder _position_4 = gDirection.position(imageOffsetX, imageOffsetY);
                GLabel _build_8 = _position_4.build();
                pinNode.add(_build_8);
              }
            } else {
              // North row: x = (4 * size - index + 1) * 18 + 12 and y = 18 - 30 - 1 = -13, so pins
              // run right to left above the package. With size 16, index 49 gives (300, -13), or
              // (275, -28) after the offsets. The direction label rises to y = -14.
              if ((index > (size * 3))) {
                x = (((size * 4) - index) + 1);
                y = 1;
                int _x = x;
                int _plus_17 = (this.pinHeight + (2 * this.pinMarginHeight));
                x = (_x * _plus_17);
                int _x_1 = x;
                x = (_x_1 + this.pinHeight);
                int _y = y;
                int _plus_18 = (this.pinHeight + (2 * this.pinMarginHeight));
                y = (_y * _plus_18);
                int _y_1 = y;
                int _plus_19 = (2 * (this.pinHeight + this.pinMarginHeight));
                y = (_y_1 - _plus_19);
                int _y_2 = y;
                y = (_y_2 - 1);
                imageOffsetX = 0;
                int _minus = (-this.pinHeight);
                imageOffsetY = (_minus - 2);
                side = "north";
                if ((gLabel != null)) {
                  GLabelBuilder _addCssClasses_6 = gLabel.addCssClasses(cssClasses);
                  GLabel _build_9 = _addCssClasses_6.build();
                  pinNode.add(_build_9);
                }
                if ((gName != null)) {
                  GLabelBuilder _addCssClasses_7 = gName.addCssClasses(cssClasses);
                  GLabel _build_10 = _addCssClasses_7.build();
                  pinNode.add(_build_10);
                }
                if ((gDirection != null)) {
                  GLabelBuilder _position_5 = gDirection.position(imageOffsetX, imageOffsetY);
                  GLabel _build_11 = _position_5.build();
                  pinNode.add(_build_11);
                }
              }
            }
          }
        }
        // Each index falls into one of the four branches, so side is set here; the node carries it
        // as a CSS class next to "pinNone" and, for special and system-function pins,
        // "nonConfigurablePin".
        nodeClasses.add(side);
        int _x_2 = x;
        x = (_x_2 + this.generalOffsetX);
        int _y_3 = y;
        y = (_y_3 + this.generalOffsetY);
        PinNodeBuilder _addCssClasses_8 = pinNode.addCssClasses(nodeClasses);
        PinNodeBuilder _position_6 = _addCssClasses_8.position(x, y);
        GNode _build_12 = _position_6.build();
        boolean _add = newRoot.getChildren().add(_build_12);
        added = _add;
        switchResult = added;
      }
      result = switchResult;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Draws a pin that has a setting. It shares the side selection and the four layout formulas with
   * generateNotConfiguredPinLQFP, but always builds the name, number and direction labels. The
   * name label shows the setting's own name, and the direction text is the literal of its config's
   * direction plus "_" and the side. Board settings get the CSS class "board", all others "cPin".
   */
  public boolean generateConfiguredPinLQFP(final GModelRoot newRoot, final GpioCfgModelState modelState, final PinSetting ps, final GeneratePinSettings.PinSettingsErrorManager errorsMap) {
    boolean _xblockexpression = false;
    {
      boolean result = false;
      final Pin pin = ps.getPin();
      ArrayList<String> _newArrayList = CollectionLiterals.<String>newArrayList();
      final ArrayList<String> cssClasses = _newArrayList;
      ArrayList<String> _newArrayList_1 = CollectionLiterals.<String>newArrayList();
      final ArrayList<String> nodeClasses = _newArrayList_1;
      final boolean isBoardPin = this.isBoardPin(ps);
      if (isBoardPin) {
        cssClasses.add("board");
        nodeClasses.add("board");
      } else {
        cssClasses.add("cPin");
        nodeClasses.add("cPin");
      }
      int x = 0;
      int y = 0;
      final Pattern pattern = Pattern.compile("^.*_([0-9]+)$");
      String _indexEObject = modelState.getIndex().indexEObject(pin);
      final String id = _indexEObject;
      final Matcher matcher = pattern.matcher(pin.getName());
      boolean switchResult = false;
      boolean _find = matcher.find();
      if (_find) {
        boolean added = false;
        EObject _eContainer = pin.eContainer();
        final LQFPPackage p = ((LQFPPackage) _eContainer);
        int _size = p.getPins().size();
        int _divide = (_size / 4);
        final int size = _divide;
        final String number = matcher.group(1);
        final int index = Integer.parseInt(number);
        // Pins run counter-clockwise by index: west, south, east, then north
        String side = "";
        if ((index <= size)) {
          side = "west";
        } else {
          if (((index <= (size * 2)) && (index > size))) {
            side = "south";
          } else {
            if (((index <= (size * 3)) && (index > (size * 2)))) {
              side = "east";
            } else {
              if ((index > (size * 3))) {
                side = "north";
              }
            }
          }
        }
        PinNodeBuilder pinNode = null;
        GLabelBuilder gName = null;
        GLabelBuilder gLabel = null;
        GLabelBuilder gDirection = null;
        // Needs ps.getConfig() and its direction to be non-null, otherwise a NullPointerException
        // is thrown here.
        String _literal = ps.getConfig().getDirection().getLiteral();
        String _plus = (_literal + "_");
        String _plus_1 = (_plus + side);
        String directionName = _plus_1;
        String _name = ps.getName();
        GLabelBuilder _gLabelBuilder = new GLabelBuilder("pin-name");
        GLabelBuilder _text = _gLabelBuilder.text(_name);
        GLabelBuilder _id = _text.id((id + "_pin_name"));
        gName = _id;
        gName.addArgument("side", side);
        GLabelBuilder _gLabelBuilder_1 = new GLabelBuilder("pin-id");
        String _pinName = this.getPinName(pin);
        GLabelBuilder _text_1 = _gLabelBuilder_1.text(_pinName);
        GLabelBuilder _id_1 = _text_1.id((id + "_pin_label"));
        gLabel = _id_1;
        gLabel.addArgument("side", side);
        GLabelBuilder _gLabelBuilder_2 = new GLabelBuilder("pin-direction");
        GLabelBuilder _id_2 = _gLabelBuilder_2.id((id + "_pin_direction"));
        gDirection = _id_2;
        gDirection.addArgument("direction", directionName);
        // HashMultimap.get returns an empty collection for a setting with no messages, so the size
        // checks below never see null. Only messages stored under the setting object itself count;
        // messages that the validator filed under other objects do not reach this node.
        final Collection<String> errors = errorsMap.errors.get(ps);
        final Collection<String> warnings = errorsMap.warnings.get(ps);
        final Collection<String> infos = errorsMap.infos.get(ps);
        // With no messages the node keeps the default builder. Otherwise it becomes a "pin-error"
        // node carrying only the most severe level present: errors, else warnings, else infos,
        // each joined with ",". Example: two errors and one warning give an "error" argument with
        // both error texts and the class "error", and the warning is not passed on.
        if ((((errors.size() <= 0) && (warnings.size() <= 0)) && (infos.size() <= 0))) {
          PinNodeBuilder _pinNodeBuilder = new PinNodeBuilder();
          PinNodeBuilder _id_3 = _pinNodeBuilder.id(id);
          pinNode = _id_3;
          pinNode.addArgument("side", side);
          pinNode.addArgument("name", pin.getName());
        } else {
          final PinNodeBuilder _pinNodeBuilder_1 = new PinNodeBuilder("pin-error");
          PinNodeBuilder _id_4 = _pinNodeBuilder_1.id(id);
          pinNode = _id_4;
          pinNode.addArgument("name", pin.getName());
          int _size_1 = errors.size();
          boolean _greaterThan = (_size_1 > 0);
          if (_greaterThan) {
            pinNode.addArgument("error", IterableExtensions.join(errors, ","));
            nodeClasses.add("error");
            // The severity class also goes into cssClasses before the layout step below attaches
            // those classes, so the labels carry it as well as the node.
            cssClasses.add("error");
          } else {
            int _size_2 = warnings.size();
            boolean _greaterThan_1 = (_size_2 > 0);
            if (_greaterThan_1) {
              pinNode.addArgument("warning", IterableExtensions.join(warnings, ","));
              nodeClasses.add("warning");
              cssClasses.add("warning");
            } else {
              int _size_3 = infos.size();
              boolean _greaterThan_2 = (_size_3 > 0);
              if (_greaterThan_2) {
                pinNode.addArgument("info", IterableExtensions.join(infos, ","));
                nodeClasses.add("info");
                cssClasses.add("info");
              }
            }
          }
          pinNode.addArgument("side", side);
        }
        // The layout matches the unconfigured pin builder; the worked positions there apply here
        // unchanged.
        int imageOffsetX = 0;
        int imageOffsetY = 0;
        if ((index <= size)) {
          x = 0;
          y = index;
          int _x = x;
          int _plus_2 = (this.pinWidth + (2 * this.pinMarginWidth));
          x = (_x * _plus_2);
          int _x_1 = x;
          x = (_x_1 - (this.pinMarginHeight + 0));
          int _y = y;
          int _plus_3 = (this.pinHeight + (2 * this.pinMarginHeight));
          y = (_y * _plus_3);
          imageOffsetY = 1;
          int _divide_1 = (this.pinWidth / 2);
          imageOffsetX = (-_divide_1);
          side = "west";
          if ((gLabel != null)) {
            GLabelBuilder _addCssClasses = gLabel.addCssClasses(cssClasses);
            GLabel _build = _addCssClasses.build();
            pinNode.add(_build);
          }
          if ((gName != null)) {
            GLabelBuilder _addCssClasses_1 = gName.addCssClasses(cssClasses);
            GLabel _build_1 = _addCssClasses_1.build();
            pinNode.add(_build_1);
          }
          if ((gDirection != null)) {
            GLabelBuilder _position = gDirection.position(imageOffsetX, imageOffsetY);
            GLabel _build_2 = _position.build();
            pinNode.add(_build_2);
          }
        } else {
          if (((index <= (size * 2)) && (index > size))) {
            int _plus_4 = (this.pinHeight + (2 * this.pinMarginHeight));
            y = (((size + 1) * _plus_4) + this.pinMarginHeight);
            int _y = y;
            y = (_y + 1);
            x = (index - size);
            int _x = x;
            int _plus_8 = (this.pinHeight + (2 * this.pinMarginHeight));
            x = (_x * _plus_8);
            int _x_1 = x;
            x = (_x_1 + this.pinHeight);
            imageOffsetX = 0;
            int _imageOffsetY = imageOffsetY;
            imageOffsetY = (_imageOffsetY + (this.pinWidth + 2));
            side = "south";
            if ((gLabel != null)) {
              GLabelBuilder _addCssClasses_2 = gLabel.addCssClasses(cssClasses);
              GLabel _build_3 = _addCssClasses_2.build();
              pinNode.add(_build_3);
            }
            if ((gName != null)) {
              GLabelBuilder _addCssClasses_3 = gName.addCssClasses(cssClasses);
              int _plus_9 = (this.pinHeight + this.pinMarginHeight);
              GLabelBuilder _position_1 = _addCssClasses_3.position(_plus_9, 0);
              GLabel _build_4 = _position_1.build();
              pinNode.add(_build_4);
            }
            if ((gDirection != null)) {
              GLabelBuilder _position_2 = gDirection.position(imageOffsetX, imageOffsetY);
              GLabel _build_5 = _position_2.build();
              pinNode.add(_build_5);
            }
          } else {
            if (((index <= (size * 3)) && (index > (size * 2)))) {
              x = (size + 2);
              y = ((size * 3) - index + 1);
              int _x = x;
              int _plus_10 = (this.pinHeight + (2 * this.pinMarginHeight));
              x = (_x * _plus_10);
              int _x_1 = x;
              x = (_x_1 - (this.pinMarginHeight + 1));
              int _y = y;
              int _plus_11 = (this.pinHeight + (2 * this.pinMarginHeight));
              y = (_y * _plus_11);
              int _plus_12 = (this.pinWidth + 2);
              imageOffsetX = _plus_12;
              imageOffsetY = 1;
              side = "east";
              if ((gLabel != null)) {
                GLabelBuilder _addCssClasses_4 = gLabel.addCssClasses(cssClasses);
                GLabel _build_6 = _addCssClasses_4.build();
                pinNode.add(_build_6);
              }
              if ((gName != null)) {
                GLabelBuilder _addCssClasses_5 = gName.addCssClasses(cssClasses);
                int _plus_13 = (this.pinWidth + this.pinMarginWidth);
                GLabelBuilder _position_3 = _addCssClasses_5.position(_plus_13, 0);
                GLabel _build_7 = _position_3.build();
                pinNode.add(_build_7);
              }
              if ((gDirection != null)) {
                GLabelBuilder _position_4 = gDirection.position(imageOffsetX, imageOffsetY);
                GLabel _build_8 = _position_4.build();
                pinNode.add(_build_8);
              }
            } else {
              if ((index > (size * 3))) {
                x = (((size * 4) - index) + 1);
                y = 1;
                int _x = x;
                int _plus_14 = (this.pinHeight + (2 * this.pinMarginHeight));
                x = (_x * _plus_14);
                int _x_1 = x;
                x = (_x_1 + this.pinHeight);
                int _y = y;
                int _plus_15 = (this.pinHeight + (2 * this.pinMarginHeight));
                y = (_y * _plus_15);
                int _y_1 = y;
                int _plus_16 = (2 * (this.pinHeight + this.pinMarginHeight));
                y = (_y_1 - _plus_16);
                int _y_2 = y;
                y = (_y_2 - 1);
                imageOffsetX = 0;
                int _minus_1 = (-this.pinHeight);
                imageOffsetY = (_minus_1 - 2);
                side = "north";
                if ((gLabel != null)) {
                  GLabelBuilder _addCssClasses_6 = gLabel.addCssClasses(cssClasses);
                  GLabel _build_9 = _addCssClasses_6.build();
                  pinNode.add(_build_9);
                }
                if ((gName != null)) {
                  GLabelBuilder _addCssClasses_7 = gName.addCssClasses(cssClasses);
                  GLabel _build_10 = _addCssClasses_7.build();
                  pinNode.add(_build_10);
                }
                if ((gDirection != null)) {
                  GLabelBuilder _position_5 = gDirection.position(imageOffsetX, imageOffsetY);
                  GLabel _build_11 = _position_5.build();
                  pinNode.add(_build_11);
                }
              }
            }
          }
        }
        nodeClasses.add(side);
        int _x_2 = x;
        x = (_x_2 + this.generalOffsetX);
        int _y_3 = y;
        y = (_y_3 + this.generalOffsetY);
        PinNodeBuilder _addCssClasses_8 = pinNode.addCssClasses(nodeClasses);
        PinNodeBuilder _position_6 = _addCssClasses_8.position(x, y);
        GNode _build_12 = _position_6.build();
        boolean _add = newRoot.getChildren().add(_build_12);
        added = _add;
        switchResult = added;
      }
      result = switchResult;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Resolves a diagram element back to its model object through the index, by element id; returns
   * null when the index holds nothing for that id.
   */
  public EObject getEObject(final GpioCfgModelState modelState, final GModelElement element) {
    final Optional<EObject> selectedPinConfigs = modelState.getIndex().<EObject>getEObject(element.getId());
    final Predicate<EObject> _function = (EObject it) -> {
      return EObject.class.isInstance(it);
    };
    final Function<EObject, EObject> _function_1 = (EObject it) -> {
      return EObject.class.cast(it);
    };
    final Optional<EObject> ps = selectedPinConfigs.stream().<EObject>filter(_function).<EObject>map(_function_1).findFirst();
    return ps.orElse(null);
  }
  
  /**
   * Returns the digits after the last "_" when the name ends in "_" followed by digits; the greedy
   * (.*) makes the last underscore win, so "A_B_12" gives "12". Other names give an empty string.
   */
  public String getPinName(final Pin pin) {
    final Pattern pattern = Pattern.compile("^(.*)_([0-9]+)$");
    final String id = pin.getName();
    final Matcher matcher = pattern.matcher(id);
    boolean _find = matcher.find();
    if (_find) {
      return matcher.group(2);
    }
    return "";
  }
  
  /**
   * A diagnostic belongs to a setting when its first data object is the setting itself, its
   * config, its IO fields or one of their register field instances. A null setting, config or IO
   * fields gives false, and a diagnostic with empty data throws on get(0).
   */
  public boolean relatedToPinSetting(final Diagnostic diag, final PinSetting ps) {
    if ((ps == null)) {
      return false;
    }
    final PinProperties config = ps.getConfig();
    boolean _equals = (config == null);
    if (_equals) {
      return false;
    }
    final IOFields ioFields = ps.getIoFields();
    boolean _equals_1 = (ioFields == null);
    if (_equals_1) {
      return false;
    }
    boolean res = false;
    final List<EObject> objList = CollectionLiterals.<EObject>newArrayList();
    objList.add(ps);
    objList.add(ps.getConfig());
    objList.add(ps.getIoFields());
    final EList<FieldInstance> regs = ps.getIoFields().getReg();
    for (final FieldInstance reg : regs) {
      objList.add(reg);
    }
    boolean _contains = objList.contains(diag.getData().get(0));
    if (_contains) {
      res = true;
    }
    return res;
  }
  
  /**
   * Builds the message maps that the pin builders read. The three configuration-wide validator
   * checks and checkMissingRegInstances report through the acceptor callbacks, so their messages
   * land under whatever object they name. Each configured pin is then checked with the EMF
   * Diagnostician: board pins validate the whole configuration, once per board pin, while other
   * pins validate only their setting. Diagnostics that relatedToPinSetting accepts are filed under
   * the setting by severity.
   */
  public GeneratePinSettings.PinSettingsErrorManager generateErrors(final GModelRoot newRoot, final GpioCfgModelState modelState, final List<PinSetting> configuredPins) {
    GeneratePinSettings.PinSettingsErrorManager _xblockexpression = null;
    {
      final PinConfiguration pinConfiguration = modelState.pinConfiguration;
      final GeneratePinSettings.PinSettingsErrorManager errorManager = new GeneratePinSettings.PinSettingsErrorManager();
      GpiocfgValidator.checkNoDuplicatedPinNames(pinConfiguration, errorManager);
      GpiocfgValidator.checkUniqueFunctionUsage(pinConfiguration, errorManager);
      GpiocfgValidator.checkPinAlreadyUsed(pinConfiguration, errorManager);
      for (final PinSetting ps : configuredPins) {
        final ArrayList<Diagnostic> diags = new ArrayList<Diagnostic>();
        GpiocfgValidator.checkMissingRegInstances(ps, errorManager);
        final boolean isBoardPin = this.isBoardPin(ps);
        if (isBoardPin) {
          final Diagnostic errorCfg = Diagnostician.INSTANCE.validate(pinConfiguration);
          final List<Diagnostic> errorsCfg = errorCfg.getChildren();
          final Functions.Function1<Diagnostic, Boolean> _function = (Diagnostic it) -> {
            return Boolean.valueOf(this.relatedToPinSetting(it, ps));
          };
          // Both the top-level diagnostics and their direct children are searched; deeper levels
          // are not.
          Iterables.<Diagnostic>addAll(diags, IterableExtensions.<Diagnostic>filter(errorsCfg, _function));
          for (final Diagnostic e : errorsCfg) {
            final Functions.Function1<Diagnostic, Boolean> _function_1 = (Diagnostic it) -> {
              return Boolean.valueOf(this.relatedToPinSetting(it, ps));
            };
            Iterables.<Diagnostic>addAll(diags, IterableExtensions.<Diagnostic>filter(e.getChildren(), _function_1));
          }
        } else {
          final Diagnostic errorPs = Diagnostician.INSTANCE.validate(ps);
          final List<Diagnostic> errorsPs = errorPs.getChildren();
          final Functions.Function1<Diagnostic, Boolean> _function_2 = (Diagnostic it) -> {
            return Boolean.valueOf(this.relatedToPinSetting(it, ps));
          };
          Iterables.<Diagnostic>addAll(diags, IterableExtensions.<Diagnostic>filter(errorsPs, _function_2));
          for (final Diagnostic e_1 : errorsPs) {
            final Functions.Function1<Diagnostic, Boolean> _function_3 = (Diagnostic it) -> {
              return Boolean.valueOf(this.relatedToPinSetting(it, ps));
            };
            Iterables.<Diagnostic>addAll(diags, IterableExtensions.<Diagnostic>filter(e_1.getChildren(), _function_3));
          }
        }
        // Each severity is filtered on its own, and diagnostics of other severities, such as
        // CANCEL, are dropped. The HashMultimap keeps a repeated message only once per setting, so
        // a message found at both levels counts once.
        int _size = diags.size();
        boolean _greaterThan = (_size > 0);
        if (_greaterThan) {
          final Functions.Function1<Diagnostic, Boolean> _function_4 = (Diagnostic it) -> {
            int _severity = it.getSeverity();
            return Boolean.valueOf((_severity == Diagnostic.ERROR));
          };
          final Functions.Function1<Diagnostic, String> _function_5 = (Diagnostic it) -> {
            return it.getMessage();
          };
          final Consumer<String> _function_6 = (String it) -> {
            errorManager.errors.put(ps, it);
          };
          IterableExtensions.<Diagnostic, String>map(IterableExtensions.<Diagnostic>filter(diags, _function_4), _function_5).forEach(_function_6);
          final Functions.Function1<Diagnostic, Boolean> _function_7 = (Diagnostic it) -> {
            int _severity = it.getSeverity();
            return Boolean.valueOf((_severity == Diagnostic.WARNING));
          };
          final Functions.Function1<Diagnostic, String> _function_8 = (Diagnostic it) -> {
            return it.getMessage();
          };
          final Consumer<String> _function_9 = (String it) -> {
            errorManager.warnings.put(ps, it);
          };
          IterableExtensions.<Diagnostic, String>map(IterableExtensions.<Diagnostic>filter(diags, _function_7), _function_8).forEach(_function_9);
          final Functions.Function1<Diagnostic, Boolean> _function_10 = (Diagnostic it) -> {
            int _severity = it.getSeverity();
            return Boolean.valueOf((_severity == Diagnostic.INFO));
          };
          final Functions.Function1<Diagnostic, String> _function_11 = (Diagnostic it) -> {
            return it.getMessage();
          };
          final Consumer<String> _function_12 = (String it) -> {
            errorManager.infos.put(ps, it);
          };
          IterableExtensions.<Diagnostic, String>map(IterableExtensions.<Diagnostic>filter(diags, _function_10), _function_11).forEach(_function_12);
        }
      }
      _xblockexpression = errorManager;
    }
    return _xblockexpression;
  }
  
  /**
   * Validation acceptor that files every message by the object it concerns, in one of three
   * multimaps chosen by severity; feature, offsets, code and issue data are ignored. Both collect
   * overloads of each severity store in the same way, and the same message for the same object is
   * kept once.
   */
  public static class PinSettingsErrorManager extends GpioValidationMessageAcceptor {
    /**
     * Keys are the objects passed in by the validator, so a pin builder finds a message only when
     * the setting itself was named.
     */
    public final Multimap<EObject, String> errors = HashMultimap.<EObject, String>create();
    
    public final Multimap<EObject, String> infos = HashMultimap.<EObject, String>create();
    
    public final Multimap<EObject, String> warnings = HashMultimap.<EObject, String>create();
    
    public PinSettingsErrorManager() {
      super(null);
      this.acceptsExternalResource(true);
    }
    
    @Override
    public void collectError(final String message, final EObject obj, final EStructuralFeature feature, final int index, final String code, final String... issueData) {
      this.errors.put(obj, message);
    }
    
    @Override
    public void collectError(final String message, final EObject obj, final int start, final int length, final String code, final String... issueData) {
      this.errors.put(obj, message);
    }
    
    @Override
    public void collectInfo(final String message, final EObject obj, final EStructuralFeature feature, final int index, final String code, final String... issueData) {
      this.infos.put(obj, message);
    }
    
    @Override
    public void collectInfo(final String message, final EObject obj, final int start, final int length, final String code, final String... issueData) {
      this.infos.put(obj, message);
    }
    
    @Override
    public void collectWarning(final String message, final EObject obj, final EStructuralFeature feature, final int index, final String code, final String... issueData) {
      this.warnings.put(obj, message);
    }
    
    @Override
    public void collectWarning(final String message, final EObject obj, final int start, final int length, final String code, final String... issueData) {
      this.warnings.put(obj, message);
    }
  }
  
  /**
   * Dispatches on the runtime type, checking ConfigurablePin, then PinSetting, then PinSettings;
   * null or any other type throws IllegalArgumentException naming the argument.
   */
  @XbaseGenerated
  public String getRefId(final EObject pin) {
    if (pin instanceof ConfigurablePin) {
      return _getRefId((ConfigurablePin)pin);
    } else if (pin instanceof PinSetting) {
      return _getRefId((PinSetting)pin);
    } else if (pin instanceof PinSettings) {
      return _getRefId((PinSettings)pin);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(pin).toString());
    }
  }
}
