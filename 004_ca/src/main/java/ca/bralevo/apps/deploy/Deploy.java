package ca.bralevo.apps.deploy;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The Deploy window of one project: tabs for the jar contents, the manifest, the output filename,
 * code signing, the copy destinations and the remote upload. Every setting is kept in
 * &lt;project&gt;/properties/Deploy.properties. Deploy runs the pipeline (Process): build the jar,
 * sign it, copy it and, when remote is on, upload it.
 */
public class Deploy extends JPanel implements ActionListener {
   public static Deploy instance;
   public TFrame frame;
   ProjectPath projectPath;
   String projectFolder;
   Properties properties;
   JavaProjectOptions jpo;
   Manifest manifest;
   OutputOptions output;
   CodeSigning codeSigning;
   Distribution distribution;
   RemoteDeployment remote;
   JButton deploy = new JButton("Deploy");

   /**
    * A project path made from a jar has no project folder; the folder the program runs in is then
    * the project.
    */
   public Deploy(ProjectPath pp) {
      super(new BorderLayout());
      instance = this;
      frame = new TFrame(ProjectPath.getTecPropsPath() + "Deploy.properties", "Deploy");
      frame.add(this, BorderLayout.CENTER);
      deploy.addActionListener(this);
      construct(pp.getProjectDir() == null ? System.getProperty("user.dir") : ProjectPath.getProjectPath());
   }

   public static Deploy launch(ProjectPath pp) {
      Deploy deployment = new Deploy(pp);
      deployment.frame.setVisible(true);
      return deployment;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      if (e.getSource() == deploy)
         new Thread(() -> commit(remote.active.isSelected()), "Deploy").start();
   }

   public void commitLocal() {
      commit(false);
   }

   public void commitRemote() {
      commit(true);
   }

   /**
    * Runs the pipeline with the upload on or off for this run only; the stored choice is put back
    * afterwards. The project's path is set again first, because classes that load later may have
    * pointed the shared ProjectPath at their own folder.
    */
   synchronized void commit(boolean toRemote) {
      Boolean wasActive = properties.getBoolean(Data.REMOTE_ACTIVE);
      properties.set(Data.REMOTE_ACTIVE, toRemote);
      projectPath = new ProjectPath(projectFolder);
      new Process(this);
      properties.set(Data.REMOTE_ACTIVE, wasActive != null && wasActive);
   }

   /**
    * Builds the tabs for the project in the given folder, from its Deploy.properties. A new
    * properties file gets every panel's defaults; Java Project's Select comes back here.
    */
   public void construct(String path) {
      projectPath = new ProjectPath(path);
      projectFolder = ProjectPath.getProjectPath();
      properties = new Properties(projectPath.getPropertiesPath() + "Deploy.properties");
      removeAll();
      // A new project makes a jar (as Java Project's defaults say); stored first, so the include
      // boxes start enabled.
      if (properties.wasCreated())
         properties.set(Data.PROJECT_CREATE_JAR, true);
      jpo = new JavaProjectOptions(this);
      manifest = new Manifest(this);
      output = new OutputOptions(this);
      codeSigning = new CodeSigning(this);
      distribution = new Distribution(this);
      remote = new RemoteDeployment(this);
      if (properties.wasCreated())
         jpo.doInitialSetup(projectFolder);
      else
         jpo.getProperties(properties);
      // The panels have read the created flag; a client built from these settings must not take
      // them for new ones.
      properties.clearCreated();

      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab("Java Project", jpo);
      tabs.addTab("Manifest", manifest);
      tabs.addTab("Output", output);
      tabs.addTab("Code Signing", codeSigning);
      tabs.addTab("Distribution", distribution);
      tabs.addTab("Remote", remote);
      add(tabs, BorderLayout.CENTER);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(deploy);
      add(buttons, BorderLayout.SOUTH);
      frame.setTitle("Deploy: " + projectFolder);
      revalidate();
      repaint();
   }

   public void filenameUpdated() {
      output.filenameUpdated();
      codeSigning.filenameUpdated();
   }

   public CodeSigning getCodeSigning() {
      return codeSigning;
   }

   public boolean getCreateJarCheckBoxValue() {
      return jpo.createJar.isSelected();
   }

   public String getFilenamePrefix() {
      return output.prefix.getText();
   }

   public Boolean getIncludeClasses() {
      return jpo.getIncludeClasses();
   }

   public Boolean getIncludeJars() {
      return jpo.getIncludeJars();
   }

   public Boolean getIncludeSources() {
      return jpo.getIncludeSources();
   }

   public Manifest getManifest() {
      return manifest;
   }

   public OutputOptions getOutput() {
      return output;
   }

   public ProjectPath getProjectPath() {
      return projectPath;
   }

   public Properties getProperties() {
      return properties;
   }

   public RemoteDeployment getRemote() {
      return remote;
   }

   public TFrame getTFrame() {
      return frame;
   }

   public void setFilename(String name) {
      output.setFilename(name);
   }

   public void setIncludeClasses(boolean include) {
      jpo.setIncludeClasses(include);
   }

   public void setIncludeJars(boolean include) {
      jpo.setIncludeJars(include);
   }

   public void setIncludeSources(boolean include) {
      jpo.setIncludeSources(include);
   }

   /**
    * Shows or hides the window.
    */
   @Override
   public void setVisible(boolean visible) {
      super.setVisible(visible);
      if (frame != null)
         frame.setVisible(visible);
   }
}
