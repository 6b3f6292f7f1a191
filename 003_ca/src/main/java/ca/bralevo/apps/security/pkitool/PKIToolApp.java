/*
 * A Swing tool for working with Java keystores: it opens stores, generates keys and CSRs, creates
 * self-signed pairs, imports CA certificates and moves PEM certificates through the clipboard.
 * launch schedules createAndShowGUI on the event thread. That method builds the frame, the shared
 * instance with its menus, SetCA and the dialogs held in static fields, and then the tabbed
 * content. Most menu items start disabled, and keystoreOpened enables them once a Keystore joins
 * the shared list and combo model that the dialogs read through getKeystore and getKeystoresModel.
 * actionPerformed dispatches on the event source, and exit saves each open store and erases its
 * password before ending the JVM.
 */
package ca.bralevo.apps.security.pkitool;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.apps.security.pkitool.gui.ClipboardViewer;
import ca.bralevo.apps.security.pkitool.gui.CopyKeystoreToKeystore;
import ca.bralevo.apps.security.pkitool.gui.DeleteFromKeystore;
import ca.bralevo.apps.security.pkitool.gui.Export;
import ca.bralevo.apps.security.pkitool.gui.GenerateCSR;
import ca.bralevo.apps.security.pkitool.gui.GenerateKey;
import ca.bralevo.apps.security.pkitool.gui.GetOrCreateKeyStore;
import ca.bralevo.apps.security.pkitool.gui.GetSelfSignedParameters;
import ca.bralevo.apps.security.pkitool.gui.Import;
import ca.bralevo.apps.security.pkitool.gui.ImportCA;
import ca.bralevo.apps.security.pkitool.gui.KeyMaker;
import ca.bralevo.apps.security.pkitool.gui.KeystoreViewer;
import ca.bralevo.apps.security.pkitool.gui.PKITool;
import ca.bralevo.apps.security.pkitool.gui.SaveToKeystore;
import ca.bralevo.apps.security.pkitool.gui.SetCA;
import ca.bralevo.components.GetOverwrite;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TFrame;
import ca.bralevo.misc.Clipboard;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * One panel instance is the listener for the menu items, the buttons, the show-password checkbox
 * and the frame's window events; most state is static so that static helpers such as
 * loadDefaultStores and newJavaPanel can reach it.
 */
public class PKIToolApp extends JPanel implements ActionListener, ItemListener, WindowListener{
	public static final boolean debug=true;
	public static final String className=PKIToolApp.class.getSimpleName();

	/**
	 * Set by both constructors; launch and loadDefaultStores poll it until createAndShowGUI has
	 * run on the event thread.
	 */
	static PKIToolApp instance;
	protected static TFrame frame;
	protected static Properties properties;
	
	
	/**
	 * Assigned in createAndShowGUI right after the main panel is built; launch polls this field to
	 * know set-up has reached that point.
	 */
	static SetCA ca=null;
	GetOrCreateKeyStore gocks=null;
	GenerateKey gk=null;
	GenerateCSR genCSR=null;
	static CopyKeystoreToKeystore copyK2K;
	static DeleteFromKeystore deleteFromKeystore;
	static KeystoreViewer keystoreViewer=null;
	static ClipboardViewer clipboardViewer=null;
	static SaveToKeystore saveToKeystore=null;
	static Import in;
	static ImportCA importCA;
	static Export out;

	/**
	 * Open stores in the order they were opened; keystoreOpened is the only method in this class
	 * that adds to it, and it adds to keystoresModel at the same time, so ids sit at matching
	 * indexes.
	 */
	List<Keystore> keystores=new ArrayList<Keystore>();

	DefaultComboBoxModel<String> keystoresModel=new DefaultComboBoxModel<String>();

	static JPanel content=new JPanel();

	static JMenuBar menubar=new JMenuBar();
	static JMenu file=new JMenu("File");
	static JMenuItem setCA=new JMenuItem("Set CA...");
	static JMenuItem exit=new JMenuItem("Exit");

	static JMenu keystore=new JMenu("KeyStore");
	static JMenuItem createSelfSigned=new JMenuItem("Create Self Signed Pair...");
	static JMenuItem getOrCreateKeyStore=new JMenuItem("Get Or Create...");
	static JMenuItem generateKey=new JMenuItem("Generate Key...");
	static JMenuItem generateCSR=new JMenuItem("Generate CSR...");
	static JMenuItem createRespondedKey=new JMenuItem("Create responded...");
	static JMenuItem mport=new JMenuItem("Import...");
	static JMenuItem mportCA=new JMenuItem("Import CA...");
	static JMenuItem xport=new JMenuItem("Export...");
	static JMenuItem copy=new JMenuItem("Copy...");
	static JMenuItem delete=new JMenuItem("Delete...");
	static JMenuItem viewKeystore=new JMenuItem("View...");

	static JMenu clipboard=new JMenu("Clipboard");
	static JMenuItem viewClipboard=new JMenuItem("View Clipboard");
	static JMenu save=new JMenu("Save");
	static JMenuItem toFile=new JMenuItem("To File...");
	static JMenuItem toKeystore=new JMenuItem("To KeyStore...");
	
	static String caCertsPath;
	static JButton winInstaller=new JButton("Install For Machine (Win 7 / 10)");
	static JButton caCerts;
	static JPasswordField caCertsPass;
	static JCheckBox showCACertsPass;
	/**
	 * Default mask character, captured in newJavaPanel so itemStateChanged can restore it after
	 * the password has been shown in plain text.
	 */
	static int echoChar;
	
	static {
		// Path of the running JRE's trust store, <java.home>/lib/security/cacerts, which the
		// CACERTS button also shows in its label.
		caCertsPath=System.getProperty("java.home") + File.separator + "lib" + File.separator +
		            "security" + File.separator + "cacerts";
		caCerts=new JButton("Open CACERTS Keystore: " + caCertsPath);
		caCertsPass=new JPasswordField(16);
		showCACertsPass=new JCheckBox("Show Pass");
	}

	/**
	 * Only records this object as the shared instance; it builds no menus and sets neither frame
	 * nor properties.
	 */
	public PKIToolApp() {
		instance=this;
	}
	
	/**
	 * Builds the menu bar on the given frame and registers this panel on every menu item. Only Get
	 * Or Create, Set CA, Exit, View Clipboard and Save To File start enabled; the rest wait for
	 * keystoreOpened.
	 */
	private PKIToolApp(TFrame frame) {
		super(new BorderLayout());
		instance=this;
		PKIToolApp.frame=frame;
		properties=frame.getProperties();

		file.add(setCA);file.add(exit);
		setCA.addActionListener(this);exit.addActionListener(this);
		menubar.add(file);

		keystore.add(getOrCreateKeyStore);
		keystore.add(createSelfSigned);
		keystore.add(generateKey);
		keystore.add(generateCSR);
		keystore.add(createRespondedKey);
		keystore.add(mport);keystore.add(mportCA);
		keystore.add(xport);	
		keystore.add(copy);
		keystore.add(delete);
		keystore.add(viewKeystore);
		
		getOrCreateKeyStore.addActionListener(this);
		createSelfSigned.addActionListener(this);
		generateKey.addActionListener(this);
		generateCSR.addActionListener(this);
		createRespondedKey.addActionListener(this);
		mport.addActionListener(this);
		mportCA.addActionListener(this);
		xport.addActionListener(this);
		copy.addActionListener(this);
		delete.addActionListener(this);
		viewKeystore.addActionListener(this);
		
		menubar.add(keystore);

		clipboard.add(viewClipboard);
		clipboard.add(save);save.add(toFile);save.add(toKeystore);

		viewClipboard.addActionListener(this);
		toFile.addActionListener(this);
		toKeystore.addActionListener(this);

		menubar.add(clipboard);
		
		frame.setJMenuBar(menubar);
		
		createSelfSigned.setEnabled(false);
		generateKey.setEnabled(false);
		generateCSR.setEnabled(false);
		createRespondedKey.setEnabled(false);
		mport.setEnabled(false);
		mportCA.setEnabled(false);
		xport.setEnabled(false);
		copy.setEnabled(false);
		delete.setEnabled(false);
		viewKeystore.setEnabled(false);
		toKeystore.setEnabled(false);
}

	/**
	 * Exit is tested on its own before the else-if chain; since exit() ends the JVM, no later
	 * branch runs for it.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();
		
		if(source==exit) {
			exit();
		}
		
		if(source==setCA) {
			ca.setVisible(true);
		}
		else if(source==createRespondedKey) {
			List<String> caPaths=ca.getCAPaths();
			// A null list from getCAPaths means no Certifying Authority has been set yet.
			if(caPaths==null) {
				Platform.message(frame, "You must first set you Certifying Authority.");
			}
			else {
				KeyMaker km=new KeyMaker(this);
				km.setVisible(true);
				if(!km.wasCancelled()) {
					Keystore keystore=getKeystore(km.getKeystoreID());
					KeyPair keyPair=keystore.generateKeyRSA2048(km.getAlias(), km.getKeyPass());
					if(keyPair!=null) {
						X500Principal principal=new X500Principal(km.getDNString());
						// An empty string marks a failed request: the clipboard is left unchanged
						// and no prompt is shown, yet the clipboard is still read below.
						String csr="";
						try {
							csr=PKITool.certificationRequestToPEM(PKITool.getPKCS10CertificationRequest(keyPair, principal));
						} catch (Exception e1) {
							System.err.println("Unable to get certification request: " + e1);
						}
						if(!csr.equals("")) {
							StringSelection selection=new StringSelection(csr);
							Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
							Platform.message(frame, "Your CSR has been copied to the clipboard. Press OK after you have copied your certificate response.");
						}
						// A ClassCastException from the conversion leaves cert null, so
						// saveAsymmetricKey is skipped.
						X509Certificate cert=null;
						try {
							cert=PKITool.getPEMStringAsX509(Clipboard.getString());
						}
						catch(ClassCastException cce) {
							System.err.println("Not a certificate:\n" + Clipboard.getString());
						}
						if(cert!=null) {
							// the signed certificate first, then the CA certificates in reverse order
							X509Certificate[] chain=new X509Certificate[caPaths.size()+1];
							chain[0]=cert;
							// With caPaths [a, b, c], the step i=0 reads index 2, so the chain
							// becomes [cert, c, b, a].
							for(int i=0; i<caPaths.size(); i++) {
								chain[i+1]=PKITool.getX509(caPaths.get(caPaths.size()-1-i));
							}
							PKITool.saveAsymmetricKey(keystore.getKeyStore(), km.getAlias(), keyPair.getPrivate(), km.getKeyPass(), chain);
						}
					}
				}
			}
		}
		else if(source==createSelfSigned) {
			// Enabled by keystoreOpened only once more than one store is open. The key and its
			// one-certificate chain go to the keystore, and the bare certificate goes to the
			// truststore under the same alias.
			GetSelfSignedParameters params=new GetSelfSignedParameters(this);

			if(!params.wasCancelled()) {
				Keystore keystore=getKeystore(params.getKeystoreID());
				Keystore truststore=getKeystore(params.getTruststoreID());
			
				KeyPair kp=keystore.generateKeyRSA2048(params.getAlias(), params.getKeyPass());
				X509Certificate cert=PKITool.getSelfSigned(kp, params.getDNString());
				X509Certificate[] chain=new X509Certificate[1];
				chain[0]=cert;
				PKITool.saveAsymmetricKey(keystore.getKeyStore(), params.getAlias(), kp.getPrivate(), params.getKeyPass(), chain);
				truststore.saveX509(cert, params.getAlias());
			}
		}
		else if(source==getOrCreateKeyStore) {
			// This is the only keystore action available before any store has been opened.
			gocks=new GetOrCreateKeyStore(this);
		}
		else if(source==generateKey) {
			gk=new GenerateKey(this);
			gk.setLocationRelativeTo(this);
			// Saves the store the dialog worked on, using that store's own password.
			gk.getKeystore().save(gk.getKeystore().getPass());
		}
		else if(source==generateCSR) {
			genCSR=new GenerateCSR(this);
			genCSR.setLocationRelativeTo(this);
			genCSR.setVisible(true);
		}
		else if(source==viewKeystore) {
			// The viewer already exists from createAndShowGUI; this guard only prints a message
			// when the list is empty.
			if(keystores.size()==0) {
				Platform.message(frame, "You must GetOrCreateKeystore first.");
			}
			else {
				keystoreViewer.setVisible(true);
			}
		}
		else if(source==mport) {
			in.setVisible(true);
		}
		else if(source==mportCA) {
			// Checks the static SetCA state rather than calling ca.getCAPaths() as the
			// responded-key branch does.
			if(SetCA.isUnset()) {
				Platform.message(frame,"You need to first set your Certifying Authority via the File menu.");
			}else {
				importCA.setVisible(true);
			}
		}
		else if(source==xport) {
			out.setVisible(true);
		}
		else if(source==copy) {
			copyK2K.setVisible(true);
		}
		else if(source==delete) {
			deleteFromKeystore.setVisible(true);
		}
		else if(source==viewClipboard) {
			clipboardViewer.setVisible(true);
		}
		else if(source==toFile) {
			// Only text that starts with the PEM certificate header is accepted. A path without a
			// .pem suffix (case ignored) gets one, so certs/server becomes certs/server.pem, while
			// certs/a.PEM is kept as it is.
			if(Clipboard.getString().startsWith("-----BEGIN CERTIFICATE-----")) {
				X509Certificate cert=PKITool.getPEMStringAsX509(Clipboard.getString());
				String saveTo=Platform.requestFile(frame, "Enter A Destination Path");
				// A null path from requestFile skips writing and the confirmation message.
				if(saveTo!=null) {
					if(!saveTo.toLowerCase().endsWith(".pem")) {
						saveTo+=".pem";
					}
					PKITool.writePEMCertificate(cert, new File(saveTo));
					Platform.message(frame, "Written to: " + saveTo);
				}
			}
			else {
				Platform.message(frame, "Not a valid certificate");
			}
		}
		else if(source==toKeystore) {
			saveToKeystore.setVisible(true);
		}
		else if(source==winInstaller) {
			doWinInstall();
		}
		else if(source==caCerts) {
			// An empty password is refused before any attempt to open the store. A store with the
			// id CACERTS, compared with exact case unlike getKeystore, is not opened a second
			// time.
			if(caCertsPass.getPassword().length!=0) {
				boolean isOpen=false;
				for(int i=0; i<keystores.size(); i++) {
					if(keystores.get(i).getId().equals("CACERTS")) {
						isOpen=true;
						break;
					}
				}
				if(!isOpen) {
					Keystore keyStore=new Keystore("CACERTS", "JKS", new File(caCertsPath), caCertsPass.getPassword());
					// A null inner KeyStore is taken as a failed load and reported as a bad
					// password; otherwise the store is registered like any other.
					if(keyStore.getKeyStore()!=null) {
						keystoreOpened(keyStore);
					}
					else {
						Platform.message(frame, "Bad password.");
					}
				}
				else {
					Platform.message(frame, "Sorry. Didn't program for keystore (CACERTS) was already open.");
				}
			}
			else {
				Platform.message(frame, "Password cannot be empty. Default: 'changeit'.");
			}
		}
	}
	
	/**
	 * Runs on the event thread through launch. The private constructor must run first because it
	 * sets frame, properties and instance. The dialogs take instance as their owner, and
	 * newWindowsPanel and newJavaPanel register it as a listener and read its background.
	 */
	public static void createAndShowGUI() {
		// The settings file path is the project properties path with the class name appended.
		frame=new TFrame(new Properties(ProjectPath.getTecPropsPath()+className),PKIToolApp.class.getSimpleName());
		instance=new PKIToolApp(frame);
		ca=new SetCA(frame);
		
		in=new Import(instance);
		importCA=new ImportCA(instance);
		out=new Export(instance);
		
		copyK2K=new CopyKeystoreToKeystore(instance);
		deleteFromKeystore=new DeleteFromKeystore(instance);
		
		keystoreViewer=new KeystoreViewer(instance);
		clipboardViewer=new ClipboardViewer(instance);
		saveToKeystore=new SaveToKeystore(instance);

		content.setOpaque(true);
		frame.setContentPane(content);
		
		JTabbedPane jtp=new JTabbedPane();
		jtp.addTab("Windows", null, newWindowsPanel(), "The operations available for installation on Windows.");		
		jtp.addTab("Mac", null, new JPanel(), "The operations available for installation on Mac OS.");
		jtp.addTab("Linux", null, new JPanel(), "The operations available for installation on Linux.");
		jtp.addTab("Java", null, newJavaPanel(), "The operations for Java installation.");
		
		content.add(jtp, BorderLayout.CENTER);

		frame.addWindowListener(instance);
		if(frame.getProperties().wasCreated()) {
			frame.setSize(640, 180);
			frame.setLocationRelativeTo(null);
		}
		else {
			frame.setSize(640, 180);
			frame.setLocationRelativeTo(null);
		}
		frame.setVisible(true);
	}

	/**
	 * Reads the intermediate CA paths ca.intermediate.1.path through ca.intermediate.N.path, where
	 * N comes from ca.intermediate.count and a missing count counts as 0, so a count of 2 reads
	 * .1.path and .2.path. It then needs a root certificate path from SetCA and reports the OS
	 * when Platform.isWin10 is false.
	 */
	public void doWinInstall() {
		properties.get("ca.root.path");
		Integer countInterim=properties.getInt("ca.intermediate.count");
		if(countInterim==null) countInterim=0;
		
		List<String> interimPaths=new ArrayList<String>();
		for(int i=0; i<countInterim; i++) {
			Object ipath=properties.get("ca.intermediate." + (i+1) + ".path");
			interimPaths.add((String)ipath);
		}
		String rootCertPath=ca.getRootCertificatePath();
		if(rootCertPath==null||rootCertPath.equals("")) {
			Platform.message(frame, "You must first set your Certifying Authority to perform this action.");
		}
		else {
			if(!Platform.isWin10()) {
				Platform.message(frame, "Unsupported Windows Version: " + System.getProperty("os.name") + ":" + System.getProperty("os.version"));
			}
		}
	}
	
	/**
	 * Saves each open store with its own password and then erases that password. It is reached
	 * from the Exit item and from both window-close callbacks, and it ends the JVM.
	 */
	public void exit() {
		for(int i=0; i<keystores.size(); i++) {
			Keystore keystore=keystores.get(i);
			keystore.save(keystore.getPass());
			keystore.erasePass();
		}
		System.exit(0);
	}

	public TFrame getFrame() {
		return frame;
	}
	
	public List<X509Certificate> getIntermediateCertificates() {
		return SetCA.getIntermediateCertificates();
	}
	
	/**
	 * Case-insensitive match that returns the first store found, so 'Server' finds the store
	 * opened as 'server'; a null id or no match returns null.
	 */
	public Keystore getKeystore(String keystoreID) {
		Keystore keystore=null;
		if(keystoreID!=null) {
			String id=keystoreID.toLowerCase();
			for(int i=0; i<keystores.size(); i++) {
				if(keystores.get(i).getId().toLowerCase().equals(id)) {
					keystore=keystores.get(i);
					break;
				}
			}
		}
		return keystore;
	}
	
	/**
	 * Builds a new list of ids in opening order, so changing it leaves the open stores untouched.
	 */
	public List<String> getKeystoreIds(){
		List<String> ids=new ArrayList<String>();
		for(int i=0; i<keystores.size(); i++) {
			ids.add(keystores.get(i).getId());
		}
		return ids;
	}
	
	/**
	 * Returns the live list, not a copy, so callers see stores added later.
	 */
	public List<Keystore> getKeystores(){
		return keystores;
	}

	public DefaultComboBoxModel getKeystoresModel() {
		return keystoresModel;
	}

	public static boolean getOverwriteAlias(TFrame frame, String alias) {
		final String title="Overwrite Alias: " + alias;
		GetOverwrite go=new GetOverwrite(frame, title);
		
		return go.getAnswer();
	}
	
	public static Properties getProperties() {
		return properties;
	}
	
	public static X509Certificate getRootCertificate() {
		return SetCA.getRootCertificate();
	}

	public SetCA getSetCA() {
		return ca;
	}
	
	/**
	 * Imports the SetCA root certificate and then each intermediate certificate through
	 * importX509AsCN. A failed import shows a message but does not stop the rest, and the store is
	 * saved once at the end.
	 */
	public void importCA(Keystore keystore) {
		X509Certificate rootCert=SetCA.getRootCertificate();
		List<X509Certificate> interCerts=SetCA.getIntermediateCertificates();
		if(!keystore.importX509AsCN(rootCert)) {
			Platform.message(frame, "Unable to store X509: " + rootCert);
		}
		for(int i=0; i<interCerts.size(); i++) {
			if(!keystore.importX509AsCN(interCerts.get(i))) {
				Platform.message(frame, "Unable to store X509: " + interCerts.get(i));
			}
		}
		keystore.save(keystore.getPass());
	}

	/**
	 * Echo char 0 makes a JPasswordField show plain text; unchecking the box restores the mask
	 * saved in echoChar.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		Object source=e.getSource();
		if(source==showCACertsPass) {			
			if(showCACertsPass.isSelected()) {
				caCertsPass.setEchoChar((char)0);
			}
			else {
				caCertsPass.setEchoChar((char) echoChar);
			}
		}
	}
	
	/**
	 * Adds the store to both the list and the combo model, then enables the items that need a
	 * store; ids are not checked for duplicates. After the first call the size is 1 and Create
	 * Self Signed stays off; the second call turns it on as well.
	 */
	public void keystoreOpened(Keystore keystore) {
		keystores.add(keystore);
		keystoresModel.addElement(keystore.getId());
		if(keystores.size()>1) {
			createSelfSigned.setEnabled(true);
		}
		generateKey.setEnabled(true);
		generateCSR.setEnabled(true);
		createRespondedKey.setEnabled(true);
		mport.setEnabled(true);
		mportCA.setEnabled(true);
		xport.setEnabled(true);
		copy.setEnabled(true);
		delete.setEnabled(true);
		viewKeystore.setEnabled(true);
		toKeystore.setEnabled(true);
	}

	/**
	 * Runs on the calling thread. It waits with Platform.sleep(100) between checks, first for
	 * instance and then for ca, both of which are set on the event thread.
	 */
	public static void launch() {
		SwingUtilities.invokeLater(
				() -> {
					createAndShowGUI();
				}
				);
		while(instance==null) {
			Platform.sleep(100);
		}
		Properties props=frame.getProperties();
		// Only a freshly created settings file gets the default window size of 640 by 200 stored.
		if(props.wasCreated()){
			props.set("window.width",640);
			props.set("window.height",200);
			frame.setLocationRelativeTo(null);
		}
		while(ca==null) {
			Platform.sleep(100);
		}
	}

	/**
	 * Opens keystore_server and keystore_client as the stores 'server' and 'client'. slash is
	 * prepended unchanged, so it needs its own trailing separator: '/data/' gives
	 * /data/keystore_server. Because two stores are opened, Create Self Signed becomes enabled.
	 */
	public static void loadDefaultStores(String slash) {
		String keystore1Path=slash + "keystore_server";
		String keystore2Path=slash + "keystore_client";
		File ks1=new File(keystore1Path);
		File ks2=new File(keystore2Path);
		while(instance==null) {
			Platform.sleep(100);
		}
		// The stores' password is the setting default.stores.password, saved as "backup" when it is
		// missing, so it can be changed without changing the program.
		Properties props=frame.getProperties();
		if(props.get("default.stores.password")==null) {
			props.set("default.stores.password","backup");
		}
		instance.keystoreOpened(new Keystore("server","JKS",ks1,props.get("default.stores.password").toCharArray()));
		instance.keystoreOpened(new Keystore("client","JKS",ks2,props.get("default.stores.password").toCharArray()));

	}
	
	public static void main(String[] args) {
		launch();
	}

	@Override
	public void windowOpened(WindowEvent e) {	
	}

	@Override
	public void windowClosed(WindowEvent e) {
		exit();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		exit();
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * Places the install button in row 0 and a SizedPanel in row 1. It must run after instance
	 * exists, since it registers instance as the button's listener and reads its background.
	 */
	public static JPanel newWindowsPanel() {
		JPanel panel=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		
		c.gridx=0;
		c.gridy=0;
		panel.add(winInstaller,c);
		winInstaller.addActionListener(instance);
		
		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=1;
		panel.add(new SizedPanel(10,10,instance.getBackground()),c);
		
		panel.validate();
		return panel;
	}
	
	/**
	 * Builds a ten-column grid. Row 1 holds the CACERTS button across all ten columns. Row 3 holds
	 * the label in columns 0-1, the password field in columns 2-7 and the checkbox in columns 8-9,
	 * with SizedPanels in rows 0, 2 and 4. It also records the field's default echo char.
	 */
	public static JPanel newJavaPanel() {
		JPanel panel=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();

		c=new GridBagConstraints();
		c.gridy=0;
		panel.add(new SizedPanel(10,10,panel.getBackground()),c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=1;
		c.gridwidth=10;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		panel.add(caCerts,c);
		caCerts.addActionListener(instance);

		c=new GridBagConstraints();
		c.gridy=2;
		panel.add(new SizedPanel(10,10,panel.getBackground()),c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=3;
		c.gridwidth=2;
		c.gridheight=1;
		panel.add(new JLabel("Password: "),c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=3;
		c.gridwidth=6;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		panel.add(caCertsPass,c);
		echoChar=caCertsPass.getEchoChar();

		c=new GridBagConstraints();
		c.gridx=8;
		c.gridy=3;
		c.gridwidth=2;
		c.gridheight=1;
		panel.add(showCACertsPass,c);
		showCACertsPass.addItemListener(instance);

		c=new GridBagConstraints();
		c.gridy=4;
		panel.add(new SizedPanel(10,10,panel.getBackground()),c);
	
		
		panel.validate();
		return panel;
	}
}
