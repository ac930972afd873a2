/*
 * Shows a license agreement inside an installer panel and keeps the Next button disabled until the
 * user accepts it. The license action supplies the text component, labels, prompt and flags; this
 * panel builds the controls, places them in the content panel and loads the text from a string or
 * a URL. The user answers with one accept check box, or with an accept/decline radio pair when the
 * action includes a do-not-accept choice. With forced scrolling, accepting stays disabled until
 * the vertical scroll bar reaches the end. Declining opens a warning dialog whose cancel button
 * exits the installer. initPanel must run before the other methods, since they use the controls it
 * creates.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.actions.DisplayScrollingMessage;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.LicenseAgrAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import unnamed.BidiButtonProvider;
import unnamed.UISettings;
import unnamed.DialogFactory;
import unnamed.UIStyle;
import unnamed.ComponentFactory;
import unnamed.WindowUtil;
import unnamed.InstallRadioButton;
import unnamed.ScrollingTextComponent;
import unnamed.InstallButtonGroup;
import unnamed.InstallCheckBox;
import unnamed.ScrollingTextPane;
import unnamed.InstallLabel;
import unnamed.ScrollingTextArea;
import unnamed.InstallerLog;
import unnamed.InstallerModeController;

public class LicenseAgrActionPanel extends ZGInstallPanelProxy implements ItemListener, ActionListener, BidiButtonProvider {
  
  public ScrollingTextComponent licenseText;
  public InstallLabel stepPrompt;
  public InstallCheckBox acceptCheckBox;
  public InstallRadioButton declineRadio;
  public InstallRadioButton acceptRadio;
  /**
   * Chooses the answer controls: true uses the two radio buttons, false uses the single check box.
   * Focus, layout, default selection, the Next rule and the bidi list all branch on it.
   */
  private boolean includeDoNotAccept = false;
  /**
   * Created on the first decline and then reused, so this panel stays registered as its action
   * listener only once.
   */
  public iStandardDialog warningDialog;
  private BidiUtil bidiUtil = BidiUtilFactory.getInstance();

  public LicenseAgrActionPanel(InstallPanelAction installPanelAction) {
    super(installPanelAction);
    // Read here so the flag is set before initPanel runs; initPanel reads it again from the
    // action.
    includeDoNotAccept = ((LicenseAgrAction) installPanelAction).getIncludeDoNotAccept();
  }

  @Override
  public void preparePanelProxy() {
    initPanel();
  }

  /**
   * The order matters: components must exist before the text is refreshed and placed, listeners
   * are added to the built controls, and the default selection comes last so it overrides the
   * values buildComponents set.
   */
  public void initPanel() {
    includeDoNotAccept = ((LicenseAgrAction) panelAction).getIncludeDoNotAccept();
    buildComponents();
    refreshTextComponent();
    layoutComponents();
    addListeners();
    setDefaultSelection();
    initialized = true;
  }

  @Override
  public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
    // At design time the panel is rebuilt on every call, so changes to the action's settings show
    // up in the editor.
    if(Beans.isDesignTime()) {
      initialized = false;
    }
    if(!initialized) {
      initPanel();
    }
    refreshTextComponent();
    if(Beans.isDesignTime()) {
      InstallerMetaData installerMetaData = LifeCycleManager.getInstaller();
      InstallFrameConfigurator ifc = null;
      // The live frame's configurator is preferred; the installer metadata is used only when none
      // is available there.
      if(AAMgr.getInstance() != null && AAMgr.getInstance().getInstaller() != null) {
        ifc = AAMgr.getInstance().getInstaller().getInstallFrameConfigurator();
      } else if(installerMetaData != null && installerMetaData.getInstaller() != null) {
        ifc = installerMetaData.getInstaller().getInstallFrameConfigurator();
      }
      // Without a configurator, or when it asks for an inner frame border, the text gets a
      // one-pixel gray border on both the pane and its viewport.
      if(ifc != null && !ifc.isInnerInstallFrameBorder()) {
        licenseText.setBorder(null);
        licenseText.setViewportBorder(null);
      } else {
        licenseText.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
        licenseText.setViewportBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
      }
    }
    if(licenseText != null) {
      licenseText.refreshView();
    }
    return true;
  }

  @Override
  public void panelIsDisplayedProxy() {
    // Make sure the next button is enabled correctly the first time
    refreshNextButtonStatus();

    // set the focus
    if (includeDoNotAccept) {
      declineRadio.requestFocus();
    } else {
      acceptCheckBox.requestFocus();
    }

    // The text is loaded each time the panel is shown, after focus is set, so it follows the
    // action's current message or URL.
    loadLicenseText();
  }

  private boolean isForceScroll() {
    return ((LicenseAgrAction) panelAction).getForceScroll();
  }

  private void setDefaultSelection() {
    if (includeDoNotAccept) {
      declineRadio.setSelected(!((LicenseAgrAction) panelAction).getAgreeWithLicenseByDefault());
      acceptRadio.setSelected(((LicenseAgrAction) panelAction).getAgreeWithLicenseByDefault());
      // A null scroll bar means the text component is not a JScrollPane, so no scroll position can
      // be checked and accepting is allowed at once.
      boolean allowEnable = getScrollBar() == null || !isForceScroll();
      acceptRadio.setEnabled(allowEnable);
    } else {
      // Only the check box is given the default here, because the radio pair is not used in this
      // mode.
      acceptCheckBox.setSelected(((LicenseAgrAction) panelAction).getAgreeWithLicenseByDefault());
      boolean allowEnable = getScrollBar() == null || !isForceScroll();
      acceptCheckBox.setEnabled(allowEnable);
    }
  }

  public void buildComponents() {
    // The prompt starts empty; refreshTextComponent fills it from the action.
    stepPrompt = new InstallLabel("", bidiUtil.resolveJustification(0));

    licenseText = ((LicenseAgrAction) panelAction).getTextComponent();
    MnemonicString noMnem = new MnemonicString(((LicenseAgrAction) panelAction).getNoLabel());
    MnemonicString yesMnem = new MnemonicString(((LicenseAgrAction) panelAction).getYesLabel());
    licenseText.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

    InstallButtonGroup decisionButtonGroup = ComponentFactory.createButtonGroup();
    // Both the radio pair and the check box are always built; layoutComponents decides which ones
    // appear. Decline starts selected and the check box unchecked until setDefaultSelection
    // applies the action's default.
    declineRadio = ComponentFactory.createRadioButton(bidiUtil.applyTextOrientation(noMnem.toString()));
    acceptRadio = ComponentFactory.createRadioButton(bidiUtil.applyTextOrientation(yesMnem.toString()));
    decisionButtonGroup.addButton(declineRadio);
    decisionButtonGroup.addButton(acceptRadio);
    declineRadio.setSelected(true);
    acceptRadio.setSelected(false);
    declineRadio.setMnemonic(noMnem.getMnemonicChar());
    acceptRadio.setMnemonic(yesMnem.getMnemonicChar());
    // The check box and the accept radio share the yes label and its mnemonic, so only one of them
    // should be shown.
    acceptCheckBox = ComponentFactory.createCheckBox(bidiUtil.applyTextOrientation(yesMnem.toString()));
    acceptCheckBox.setSelected(false);
    acceptCheckBox.setMnemonic(yesMnem.getMnemonicChar());
    // A failure to set the orientation is logged and does not stop the build.
    try {
      licenseText.setComponentOrientation(bidiUtil.getPreferredOrientation());
    } catch(RuntimeException e) {
      InstallerLog.error("Error while setting component orientation: " + e);
    }
    applyFontAndColor();
  }

  @Override
  public void applyFontAndColor() {
    if(licenseText != null) {
      licenseText.setFont(UIStyle.getTextFont());
      licenseText.setForeground(UIStyle.getTextColor());
      // The text takes the content panel's background so it blends into the panel.
      licenseText.setBackground(contentPanel.getBackground());
    }
    if(acceptCheckBox != null) {
      acceptCheckBox.setForeground(UIStyle.getTextColor());
      acceptCheckBox.setFont(UIStyle.controlFont);
    }
    if(declineRadio != null) {
      declineRadio.setForeground(UIStyle.getTextColor());
      declineRadio.setFont(UIStyle.controlFont);
    }
    if(acceptRadio != null) {
      acceptRadio.setForeground(UIStyle.getTextColor());
      acceptRadio.setFont(UIStyle.controlFont);
    }
    if(stepPrompt != null) {
      stepPrompt.setFont(UIStyle.promptFont);
      stepPrompt.setForeground(UIStyle.getTextColor());
    }
  }

  private void refreshTextComponent() {
    // initPanel creates stepPrompt before it calls back into this method, so this nested call does
    // not repeat itself.
    if(stepPrompt == null && ZGUtil.MS) {
      initPanel();
    }
    stepPrompt.setLabelText(bidiUtil.applyTextOrientation(((LicenseAgrAction) panelAction).getStepPrompt()));
    // The action may return a different component than the one shown, so the current component is
    // fetched again on every refresh.
    ScrollingTextComponent newLicenseText = ((LicenseAgrAction) panelAction).getTextComponent();
    newLicenseText.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
    if(!Beans.isDesignTime()) {
      ZGUtil.makePanelTransparent(newLicenseText);
    } else {
      // At design time only the text is reloaded; the method returns before any swap, so the shown
      // component stays in place.
      loadLicenseText();
      return;
    }
    // When the component has changed, the old one is taken out and the new one is added in the
    // same grid cell with the same styling. The other controls stay where they are.
    if(newLicenseText != licenseText) {
      contentPanel.remove(licenseText);
      licenseText = newLicenseText;
      applyFontAndColor();
      try {
        licenseText.setComponentOrientation(bidiUtil.getPreferredOrientation());
      } catch(RuntimeException e) {
        InstallerLog.error("Error while setting component orientation: " + e);
      }
      boolean requiresUserChoice = ((LicenseAgrAction) panelAction).getRequiresUserChoice();
      // Without a required user choice the text takes the remaining rows; with one it takes a
      // single row, leaving room for the buttons below.
      contentPanel.add(licenseText, 0, 1, 0, (requiresUserChoice ? 1 : GridBagConstraints.REMAINDER), GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1.0, 1.0);
    }
  }

  public void loadLicenseText() {
    LicenseAgrAction licenseAgrAction = (LicenseAgrAction) panelAction;
    // Plain text is shown directly; otherwise the license is loaded from its URL
    if(licenseAgrAction.isPlainText() || UISettings.getTextRenderMode() == 1) {
      String tempMsgText;
      // The type name is taken from a new instance and compared without case to the action's own
      // class name.
      String act = new DisplayScrollingMessage().getClass().getSimpleName();
      if(!act.equalsIgnoreCase(licenseAgrAction.getClass().getSimpleName())) {
        licenseAgrAction.setMessageText("");
      }
      tempMsgText = licenseAgrAction.getMessageText();
      tempMsgText = bidiUtil.applyTextOrientation(tempMsgText);
      // If there is no message, a localized notice is shown in its place.
      if(tempMsgText != null) {
        licenseText.setText(tempMsgText);
      } else {
        String defaultNullFile = IAResourceBundle.getValue("LicenseAgrUI.noFileSelected");
        licenseText.setText(defaultNullFile);
      }

    } else {
      URL theURL = licenseAgrAction.getMessageURL();
      if(theURL != null) {
        // The component loads the page itself; with no URL the localized notice is shown instead.
        licenseText.loadURL(theURL);
      } else {
        String defaultNullFile = bidiUtil.applyTextOrientation(IAResourceBundle.getValue("LicenseAgrUI.noFileSelected"));
        licenseText.setText(defaultNullFile);
      }
    }
  }

  public void layoutComponents() {
    // Nuke all of the old components
    if(Beans.isDesignTime()) {
      // Clearing everything at design time keeps repeated layouts from adding the same components
      // twice.
      contentPanel.removeAll();
    }
    boolean requiresUserChoice = ((LicenseAgrAction) panelAction).getRequiresUserChoice();
    // The grid uses row 0 for the prompt, row 1 for the license text and row 3 for the answer
    // controls.
    contentPanel.add(stepPrompt, 0, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
    contentPanel.add(licenseText, 0, 1, 0, (requiresUserChoice ? 1 : GridBagConstraints.REMAINDER), GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1.0, 1.0);
    if(requiresUserChoice) {
      ZGGridBagContainer buttonPanel = new ZGGridBagContainer();
      if(includeDoNotAccept) {
        // In right-to-left layouts the radios are anchored east instead of west. Accept is always
        // placed above decline.
        if(bidiUtil.getPreferredOrientation().isLeftToRight()) {
          buttonPanel.add(acceptRadio, 0, 0, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
          buttonPanel.add(declineRadio, 0, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
        } else {
          buttonPanel.add(acceptRadio, 0, 0, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 1.0, 0.0);
          buttonPanel.add(declineRadio, 0, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 1.0, 0.0);
        }
      } else {
        buttonPanel.add(acceptCheckBox, 0, 0, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
      }
      bidiUtil.applyComponentOrientation(buttonPanel);
      if(bidiUtil.getPreferredOrientation().isLeftToRight()) {
        // On Unix systems other than macOS the button panel is indented 10 pixels more on the
        // left.
        if(ZGUtil.UNIX && !ZGUtil.MACOSX) {
          contentPanel.add(buttonPanel, 0, 3, 0, 1, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
        } else {
          contentPanel.add(buttonPanel, 0, 3, 0, 1, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
        }
      } else {
        if(ZGUtil.UNIX && !ZGUtil.MACOSX) {
          contentPanel.add(buttonPanel, 0, 3, 0, 1, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), GridBagConstraints.EAST, 1.0, 0.0);
        } else {
          contentPanel.add(buttonPanel, 0, 3, 0, 1, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), GridBagConstraints.EAST, 1.0, 0.0);
        }
      }
    }
    // Failures while setting IDs or tooltips are only logged, so the layout itself still
    // completes.
    try {
      setComponentIDs();
    } catch(Exception e) {
      InstallerLog.error("Failed to setComponentIDs()");
    }
    try {
      showToolTips(InstallerModeController.isTooltipEnabled());
    } catch(Exception e) {
      InstallerLog.error("Failed to showToolTips()");
    }
  }

  private void addListeners() {
    licenseText.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent ke) {
        // Tab is handled on key release so focus leaves the text instead of staying inside it.
        if(ke.getKeyCode() == KeyEvent.VK_TAB) licenseText.transferFocus();
      }
    });

    acceptCheckBox.addItemListener(this);
    declineRadio.addItemListener(this);
    acceptRadio.addItemListener(this);

    // The scroll listeners are added only when forced scrolling is on and a vertical scroll bar
    // exists.
    if (isForceScroll() && getScrollBar() != null) {
      getScrollBar().addAdjustmentListener(new AdjustmentListener() {
        @Override
        public void adjustmentValueChanged(AdjustmentEvent e) {
          // This listener only ever enables accepting; moving back up does not disable it again. A
          // value of zero never counts, so a bar that starts at its top position does not unlock
          // accepting.
          if (getPanel().isVisible() && getScrollBar().getValue() > 0 && isScrolledToEnd()) {
            setAcceptEnabled(true);
          }
        }
      });
      getScrollBar().addComponentListener(new ComponentAdapter() {
        @Override
        public void componentShown(ComponentEvent e) {
          // When the bar appears, the text is taller than the view, and accepting follows the
          // current scroll position.
          setAcceptEnabled(getScrollBar().getValue() > 0 && isScrolledToEnd());
        }
        @Override
        public void componentHidden(ComponentEvent e) {
          if (isScrolledToEnd()) setAcceptEnabled(true);
        }
      });
    }
  }
  private boolean isScrolledToEnd() {
    // True when the visible part ends at the maximum. For example, with maximum 1000 and visible
    // amount 200, only value 800 matches.
    return getScrollBar().getValue() == getScrollBar().getMaximum() - getScrollBar().getVisibleAmount();
  }
  public void setAcceptEnabled(boolean enabled) {
    // Both accept controls are changed, whichever one is shown.
    acceptCheckBox.setEnabled(enabled);
    acceptRadio.setEnabled(enabled);
  }

  @Override
  public void itemStateChanged(ItemEvent ie) {
    if(!Beans.isDesignTime()) {
      Component source = (Component) ie.getSource();
      // The Next button is updated on every change, whether the control was selected or
      // deselected.
      refreshNextButtonStatus();
      // The warning appears only when the check box has just been unchecked, or when decline has
      // just been selected. Choosing accept in the radio group also deselects decline, which fires
      // an event from declineRadio with it unselected, so no warning is shown.
      if ((source == acceptCheckBox || (includeDoNotAccept && source == declineRadio)) &&
          ((!includeDoNotAccept && !acceptCheckBox.isSelected()) || (includeDoNotAccept && declineRadio.isSelected())))
      {
        if(warningDialog == null) {
          // The warning dialog is parented to the frame that holds the content panel
          warningDialog = DialogFactory.createWarningDialog(WindowUtil.getParentFrame(contentPanel), 
            IAResourceBundle.getValue("LicenseAgrUI.dialog.title"),
            IAResourceBundle.getValue("LicenseAgrUI.dialog.warnLbl"),
            IAResourceBundle.getValue("LicenseAgrUI.dialog.warnStr"));
          warningDialog.setCancelButtonLabel(IAResourceBundle.getValue("LicenseAgrUI.dialog.cancelButton"));
          warningDialog.setCancelButtonVisible(true);
          warningDialog.setDefaultButtonLabel(IAResourceBundle.getValue("LicenseAgrUI.dialog.okButton"));
          warningDialog.addActionListener(this);
        }
        // Shown once the click that changed the button is done, so the modal dialog's focus
        // change cannot toggle the button back.
        SwingUtilities.invokeLater(() -> warningDialog.setVisible(true));
      }
    }
  }

  @Override
  public void actionPerformed(ActionEvent ace) {
    Component source = (Component) ace.getSource();
    // Any button other than cancel does nothing here, which leaves the current selection as it is.
    if(source == warningDialog) {
      // The cancel button marks the install as cancelled in the status log, then exits with code 1000.
      if(warningDialog.getLastButtonPressed() == iStandardDialog.CANCEL_BUTTON) {
        IAStatusLog.getInstance().setInstallWasCancelled(true);
        getAction().getInstaller().exit(1000);
      }
    }
  }

  @Override
  public String getTitleProxy() {
    return ((LicenseAgrAction) panelAction).getTitle();
  }

  @Override
  public String getAccessibleDescriptionProxy() {
    // The accessible description joins the prompt with the full license text.
    return ((LicenseAgrAction) panelAction).getStepPrompt() + " " + licenseText.getText();
  }

  private JScrollBar getScrollBar() {
    JScrollBar theScrollBar = null;
    // Only a JScrollPane has a vertical bar to check; for any other component this returns null,
    // and the forced-scroll logic is skipped.
    if (licenseText instanceof JScrollPane) {
      JScrollPane scrollPane = (JScrollPane) licenseText;
      theScrollBar = scrollPane.getVerticalScrollBar();
    }
    return theScrollBar;
  }

  public void refreshNextButtonStatus() {
    if (includeDoNotAccept) {
      // Next is enabled only while the accept control is selected.
      AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton().setEnabled(acceptRadio.isSelected());
      MnemonicString noMnem = new MnemonicString(((LicenseAgrAction) panelAction).getNoLabel());
      // While accept is not selected, decline's accessible name also carries the title, prompt and
      // license text, so a screen reader reads the whole agreement on it.
      if (!acceptRadio.isSelected()) {
        String t = getTitleProxy();
        String d = getAccessibleDescriptionProxy();
        declineRadio.getAccessibleContext().setAccessibleName(t + " " + d + " " + noMnem.toString());
      } else {
        declineRadio.getAccessibleContext().setAccessibleName(noMnem.toString());
      }
    } else {
      AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton().setEnabled(acceptCheckBox.isSelected());
    }
  }

  @Override
  public void provideBidiButtons(List bidiList) {
    // Only the controls shown for the current mode are added, in decline-then-accept order for the
    // radios.
    if (includeDoNotAccept) {
      bidiList.add(declineRadio);
      bidiList.add(acceptRadio);
    } else {
      bidiList.add(acceptCheckBox);
    }
  }

  public void setComponentIDs() {
    if(stepPrompt != null) {
      stepPrompt.setComponentId("LBL_1");
    }
    if(acceptCheckBox != null) {
      acceptCheckBox.setComponentId("CHKBX_1");
    }
    if(licenseText != null) {
      // The text component gets an ID only when it is one of these two known types.
      if(licenseText instanceof ScrollingTextArea) {
        ((ScrollingTextArea) licenseText).setComponentId("LBL_2");
      } else if(licenseText instanceof ScrollingTextPane) {
        ((ScrollingTextPane) licenseText).setComponentId("LBL_2");
      }
    }
  }

  public void showToolTips(boolean showToolTips) {
    String tip;
    // Tooltips are handled only for the prompt, the check box and the text component; the radio
    // buttons are not touched.
    if(showToolTips) {
      if(stepPrompt != null) {
        tip = stepPrompt.getToolTip();
        stepPrompt.applyToolTip(tip);
      }
      if(acceptCheckBox != null) {
        tip = acceptCheckBox.getToolTip();
        acceptCheckBox.setToolTipText(tip);
      }
      if(licenseText != null) {
        if(licenseText instanceof ScrollingTextArea) {
          tip = ((ScrollingTextArea) licenseText).getToolTip();
          ((ScrollingTextArea) licenseText).setToolTipText(tip);
        } else if(licenseText instanceof ScrollingTextPane) {
          tip = ((ScrollingTextPane) licenseText).getToolTip();
          ((ScrollingTextPane) licenseText).setToolTipText(tip);
        }
      }
    } else {
      // Turning tooltips off sets each tooltip to null, which removes the existing text.
      if(stepPrompt != null) {
        tip = null;
        stepPrompt.applyToolTip(tip);
      }
      if(acceptCheckBox != null) {
        tip = null;
        acceptCheckBox.setToolTipText(tip);
      }
      if(licenseText != null) {
        if(licenseText instanceof ScrollingTextArea) {
          tip = null;
          ((ScrollingTextArea) licenseText).setToolTipText(tip);
        } else if(licenseText instanceof ScrollingTextPane) {
          tip = null;
          ((ScrollingTextPane) licenseText).setToolTipText(tip);
        }
      }
    }
  }
}
