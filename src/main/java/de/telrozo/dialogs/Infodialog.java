/*
 * Builds a fixed-size information dialog showing a product title, version and vendor, with a
 * second tab that lists every system property. The constructor enables window events, lays out the
 * components in jbInit and then packs the dialog to the preferred sizes set there. The three
 * labels are filled from the package's implementation attributes, or from a manifest read as a
 * resource when the package has none. Both the OK button and closing the window dispose the
 * dialog, and setLogo can put a scaled image into the first tab.
 */
package de.telrozo.dialogs;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * <p>
 * Javax.swing Information Dialog.
 * </p>
 * 
 */
public class Infodialog extends JDialog implements ActionListener {
	JPanel panel1 = new JPanel();

	JPanel panel2 = new JPanel();

	JPanel insetsPanel1 = new JPanel();

	JPanel insetsPanel2 = new JPanel();

	JPanel insetsPanel3 = new JPanel();

	JButton okButton = new JButton();

	JLabel titleLabel = new JLabel();

	JLabel versionLabel = new JLabel();

	JLabel copyrightLabel = new JLabel();

	JLabel commentLabel = new JLabel();

	/**
	 * Start texts for the title and version labels; jbInit overwrites them with the manifest
	 * values.
	 */
	String product = "Nicht verfügbar";

	String version = "Nicht verfügbar";

	String copyright = "Nicht verfügbar";

	String comments = "";

	BorderLayout borderLayout1 = new BorderLayout();

	BorderLayout borderLayout2 = new BorderLayout();

	BorderLayout borderLayout3 = new BorderLayout();

	JLabel jLabel1 = new JLabel();

	JLabel jLabel2 = new JLabel();

	JTabbedPane jTabbedPane1 = new JTabbedPane();

	JLabel imageLabel = new JLabel();

	JScrollPane jSystemScrollPane = new JScrollPane();

	JTextArea jSystemTextArea = new JTextArea();

	public Infodialog(Frame parent) {
		super(parent);
		// Window events must be enabled for processWindowEvent to receive the closing event
		// without any registered listener.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after jbInit so the size comes from the preferred sizes set there, even when jbInit
		// stopped early.
		pack();
	}

	private void jbInit() throws Exception {
		this.setTitle("Info");
		this.getContentPane().setLayout(borderLayout3);
		this.setResizable(false);
		panel1.setLayout(borderLayout2);
		panel2.setLayout(borderLayout1);
		// With no layout manager, the setBounds rectangles given to the labels and the tab pane
		// fix their positions, and the minimum and preferred sizes tell the surrounding
		// BorderLayout how much room the panel needs.
		insetsPanel2.setLayout(null);
		insetsPanel2.setMinimumSize(new Dimension(110, 120));
		insetsPanel2.setPreferredSize(new Dimension(120, 120));
		titleLabel.setFont(new java.awt.Font("Serif", Font.BOLD | Font.ITALIC, 24));
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		titleLabel.setText(product);
		titleLabel.setVerticalAlignment(SwingConstants.TOP);
		titleLabel.setVerticalTextPosition(SwingConstants.TOP);
		titleLabel.setBounds(new Rectangle(4, 0, 223, 45));
		versionLabel.setText(version);
		versionLabel.setBounds(new Rectangle(4, 49, 130, 30));
		copyrightLabel.setText("nicht verfügbar");
		copyrightLabel.setBounds(
				new Rectangle(4, 74, 220, 37));
		commentLabel.setText(comments);
		commentLabel.setBounds(new Rectangle(4, 107, 220, 66));
		insetsPanel3.setLayout(null);
		insetsPanel3.setBorder(BorderFactory.createEmptyBorder(10, 60, 10, 10));
		insetsPanel3.setMinimumSize(new Dimension(200, 102));
		insetsPanel3.setPreferredSize(new Dimension(350, 300));
		okButton.setText("OK");
		okButton.addActionListener(this);
		panel1.setMinimumSize(new Dimension(300, 100));
		panel1.setPreferredSize(new Dimension(350, 210));
		panel2.setMinimumSize(new Dimension(240, 120));
		panel2.setPreferredSize(new Dimension(280, 200));
		jLabel1.setForeground(Color.blue);
		jLabel1.setText("www.vendor.example");
		jLabel1
				.setBounds(new Rectangle(3, 133, 99, 17));
		jLabel2.setForeground(Color.blue);
		jLabel2.setText("software@vendor.example");
		jLabel2.setBounds(
				new Rectangle(4, 152, 100, 17));
		jTabbedPane1.setTabPlacement(SwingConstants.BOTTOM);
		jTabbedPane1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 0));
		jTabbedPane1.setBounds(
				new Rectangle(0, 0, 115, 130));
		imageLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		imageLabel.setMinimumSize(new Dimension(96, 96));
		imageLabel.setPreferredSize(new Dimension(96, 96));
		jSystemTextArea.setText("");

		this.jSystemTextArea.setToolTipText("");
		jSystemTextArea.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
		// panel2 puts the text labels in the centre and the 120-pixel column with the two blue
		// labels and the tabs on the west side; panel1 then places panel2 above the OK button row.
		panel2.add(insetsPanel3, BorderLayout.CENTER);
		insetsPanel3.add(titleLabel, null);
		insetsPanel3.add(versionLabel, null);
		insetsPanel3.add(commentLabel, null);
		insetsPanel3.add(copyrightLabel, null);
		panel2.add(insetsPanel2, BorderLayout.WEST);
		insetsPanel2.add(jLabel2, null);
		insetsPanel2.add(jLabel1, null);
		insetsPanel2.add(jTabbedPane1, null);
		// The first tab shows the logo from setLogo, the second the system property list.
		jTabbedPane1.add(imageLabel, "imageLabel");
		jTabbedPane1.add(jSystemScrollPane, "jScrollPane1");
		jSystemScrollPane.getViewport().add(jSystemTextArea, null);
		this.getContentPane().add(panel1, BorderLayout.CENTER);
		insetsPanel1.add(okButton, null);
		panel1.add(insetsPanel1, BorderLayout.SOUTH);
		panel1.add(panel2, BorderLayout.CENTER);
		Package pack = Package.getPackage("de.telrozo.dialogs");
		// The title is null when the package carries no manifest attributes, for example when run
		// from a class directory. The fallback reads the manifest as a resource stream, which
		// also works from a folder whose path holds spaces. Any failure propagates to the
		// constructor and leaves the properties tab empty.
		if (pack.getImplementationTitle() == null) {
			Manifest man;
			try (InputStream in = getClass().getResourceAsStream("/META-INF/Manifest.mf")) {
				man = new Manifest(in);
			}
			// An attribute missing from the manifest gives null, which leaves that label empty.
			this.titleLabel.setText(man.getMainAttributes().getValue(
					"Implementation-Title"));
			this.versionLabel.setText(man.getMainAttributes().getValue(
					"Implementation-Version"));
			this.copyrightLabel.setText(man.getMainAttributes().getValue(
					"Implementation-Vendor"));
		} else {
			// Uses the attributes the class loader attached to the package, normally taken from
			// the jar's manifest.
			this.titleLabel.setText(pack.getImplementationTitle());
			this.versionLabel.setText(pack.getImplementationVersion());
			this.copyrightLabel.setText(pack.getImplementationVendor());
		}

		// Writes one "key = value" line per property name, defaults included, in the unsorted
		// order of the enumeration.
		Properties props = System.getProperties();
		Enumeration propNames = props.propertyNames();
		StringBuffer builder = new StringBuffer();
		while (propNames.hasMoreElements()) {
			String key = (String) propNames.nextElement();
			builder.append(key);
			builder.append(" = ");
			builder.append(props.getProperty(key));
			builder.append("\n");
		}
		jSystemTextArea.setText(builder.toString());
	}

	/**
	 * Both close paths end here, releasing the dialog's native resources.
	 */
	void cancel() {
		dispose();
	}

	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancel();
		}
		// Still passes the event on, so the default close handling runs after the dispose.
		super.processWindowEvent(e);
	}

	public void actionPerformed(ActionEvent e) {
		// okButton is the only component registered with this listener; the check keeps other
		// sources from closing the dialog.
		if (e.getSource() == okButton) {
			cancel();
		}
	}

	public void setLogo(Image logoImage) {
		// Stretches the image to exactly 120x120 whatever its proportions, and the label shows it
		// in the first tab.
		imageLabel.setIcon(new ImageIcon(logoImage
				.getScaledInstance(120, 120, java.awt.Image.SCALE_DEFAULT)));
	}

}
