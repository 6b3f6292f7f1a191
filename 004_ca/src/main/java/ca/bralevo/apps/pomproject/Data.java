/*
 * Builds a Swing tree from a Maven POM. The constructor loads the icons, creates the root node and
 * model, writes a starter POM if none exists at pomPath, and then calls getDataFromPOM. That
 * method reads the direct dependencies and downloads each one's POM to gather
 * dependency-management entries under a "Versions" node. It then resolves transitive dependencies,
 * downloads missing jars, and lists each distinct jar under "Transitive Dependencies". The tree
 * and icons are static, so each new instance replaces them for every caller of the static getters.
 */
package ca.bralevo.apps.pomproject;

import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.ProcessingFailureException;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TextFile;
import ca.bralevo.apps.pomproject.depend.Artifact;
import ca.bralevo.apps.pomproject.depend.GetDependenciesFromPOM;
import ca.bralevo.apps.pomproject.depend.GetDependencyManagement;
import ca.bralevo.apps.pomproject.depend.GetTransitiveDependencies;
import ca.bralevo.apps.pomproject.tree.AddCheckBoxToTree;
import ca.bralevo.apps.pomproject.tree.IconData;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.maven.model.io.xpp3.MavenXpp3Reader;

public class Data {

	/**
	 * Default POM location, read by the constructor and by reload; a jar runtime forces it back to
	 * this value during construction.
	 */
	public static   	String           		        pomPath = ProjectPath.getBralevoPath() + "tec.xml";

	MavenXpp3Reader 	reader                 		    = new MavenXpp3Reader();
	public static  		ImageIcon 							ICON_JAR_FILE;
	public static   	ImageIcon 							ICON_POM_FILE;
	public static  		ImageIcon 							ICON_TEC_FILE;
	
	static  					JTree    							tree;
	DefaultTreeModel model;
	DefaultMutableTreeNode 																									top;
	
	static AddCheckBoxToTree AddCh = new AddCheckBoxToTree();
	static AddCheckBoxToTree.CheckTreeManager 	checkTreeManager;

	public static ca.bralevo.Properties 	properties = null;
	public static java.util.Properties         POMProperties = null;
	
	/**
	 * Distinct transitive jar artifacts in GAV order, rebuilt as a new list on each
	 * getDataFromPOM, so a list obtained earlier from getCopyTargets keeps the old contents.
	 */
	List<Artifact> copyTargets = new ArrayList<>();
	/**
	 * Tree paths of every transitive jar node, used to check each of them in the check-tree
	 * manager.
	 */
	List<TreePath> selectionPaths = new ArrayList<>();
	
	/**
	 * Filled by getDataFromPOM from both the managed and the transitive artifacts; managed
	 * artifacts are added without removing duplicates.
	 */
	List<Artifact> poms;
	List<Artifact> boms;
	List<Artifact> jars;

	public static Comparator<DefaultMutableTreeNode> tnc = new Comparator<DefaultMutableTreeNode>() {
			// Non-leaf nodes come first, then nodes are ordered by their
			// user object text, ignoring case.
			@Override
			public int compare(DefaultMutableTreeNode o1_, DefaultMutableTreeNode o2_) {				
				// User objects must be non-null, because their toString is compared when both
				// nodes are leaves or both are not.
				if (o1_.isLeaf() && !o2_.isLeaf()) {
					return 1;
				} else if (!o1_.isLeaf() && o2_.isLeaf()) {
					return -1;
				}	
				return o1_.getUserObject().toString().compareToIgnoreCase(o2_.getUserObject().toString());
			}
	};
	
	public Data() {
		ICON_JAR_FILE = new ImageIcon(Data.class.getResource("jar.png"));
		ICON_POM_FILE = new ImageIcon(Data.class.getResource("pom.png"));
		
		// The icon image is drawn into a new image of the same size before being scaled to 16 by
		// 16 for the tree.
		Image image = new ImageIcon(Data.class.getResource("tec.png")).getImage();	
		BufferedImage bufferedImage = ImageTool.getNewBufferedImage(image.getWidth(null), image.getHeight(null));
		Graphics graphics = bufferedImage.getGraphics();
		graphics.drawImage(image, 0, 0, null);
			
		ICON_TEC_FILE = new ImageIcon(ImageTool.getResized2(bufferedImage, 16, 16));
	
		// root
		top = new DefaultMutableTreeNode(new IconData(ICON_TEC_FILE, pomPath));
		
		model = new DefaultTreeModel(top);
		tree = new JTree(model);

		// A runtime path ending in ".jar", in any letter case, resets pomPath and discards a value
		// assigned before construction.
		if (Platform.getRuntimePath().toLowerCase().endsWith(".jar")) {
			pomPath = ProjectPath.getBralevoPath() + "tec.xml";
		}
		
		// A minimal POM with an empty dependency list gives GetDependenciesFromPOM a file to read
		// on first start.
		if (!new File(pomPath).exists()) {
			TextFile textfile = new TextFile(pomPath);
			textfile.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			textfile.add("<project xsi:schemaLocation=\"http://maven.apache.org/POM/4.0.0 https://maven.apache.org/xsd/maven-4.0.0.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://maven.apache.org/POM/4.0.0\">");
			textfile.add("    <modelVersion>4.0.0</modelVersion>");
			textfile.add("\n");
			textfile.add("    <groupId>Demo Group</groupId>");
			textfile.add("    <artifactId>Demo Artifact</artifactId>");
			textfile.add("    <version>0.0.1</version>");
			textfile.add("    <properties>");
			textfile.add("        <java.version>11</java.version>");
			textfile.add("        <maven.compiler.source>9</maven.compiler.source>");
			textfile.add("        <maven.compiler.target>9</maven.compiler.target>");
			textfile.add("    </properties>");
			textfile.add("    <dependencies>");
			textfile.add("    </dependencies>");
			textfile.add("</project>");
			textfile.write();
		}
		getDataFromPOM(pomPath);
	}

	/**
	 * Every node added here becomes a direct child of the root and uses the tec icon.
	 */
	public DefaultMutableTreeNode addNodeToTop(String data_) {
		DefaultMutableTreeNode child;
		child = new DefaultMutableTreeNode(new IconData(ICON_TEC_FILE, data_));
		top.add(child);
		return child;
	}
	
	public List<Artifact> getCopyTargets() {
		return copyTargets;
	}
	
	public void getDataFromPOM(String pomPath_) {
		poms = new ArrayList<>();
		boms = new ArrayList<>();
		jars = new ArrayList<>();
		copyTargets = new ArrayList<>();
		selectionPaths = new ArrayList<>();
		
		// The old child nodes are cleared so that repeated calls rebuild the tree instead of
		// appending to it.
		top.removeAllChildren();		
		
		DefaultMutableTreeNode child;
		List<Artifact> dependencies = new GetDependenciesFromPOM(pomPath_).getDependencies();

		List<Artifact> manages = new ArrayList<>();
		
		for (int i=0;i<dependencies.size();i++) {
			Artifact dependency = dependencies.get(i);
			
			System.out.println("Processing: " + dependency.getGAV());
			
			// Only dependencies whose POM is found online contribute managed artifacts; entries
			// repeated across dependencies are all kept.
			if (dependency.pomExistsOnInternet()) {
				dependency.downloadPOM();
				List<Artifact> artifacts = new GetDependencyManagement(dependency.getLocalPOMPath()).getArtifacts();
				for (int i2=0;i2<artifacts.size();i2++) {
					Artifact manage = artifacts.get(i2);
					manages.add(manage);	
					
					if (manage.isPOM()) {
						poms.add(manage);
					} else if (manage.isBOM()) {
						boms.add(manage);
					} else if (manage.isJAR()) {
						jars.add(manage);
					}
				}			
			}
		}		

		// The Versions node appears only when there is at least one managed artifact. Its children
		// are grouped as BOMs, then jars, then POMs, each group in GAV order; an artifact that
		// reports more than one type appears in each matching group.
		if (manages.size() > 0) {
			child = addNodeToTop("Versions");
			
			manages = getSorted(manages, true);
			
			for (int i=0;i<manages.size();i++) {
				if (manages.get(i).isBOM()) {
					child.add(new DefaultMutableTreeNode(new IconData(ICON_TEC_FILE, manages.get(i).getGAV())));
				}
			}
			
			for (int i=0;i<manages.size();i++) {
				if (manages.get(i).isJAR()) {
					child.add(new DefaultMutableTreeNode(new IconData(ICON_JAR_FILE, manages.get(i).getGAV())));
				}
			}
			
			for (int i=0;i<manages.size();i++) {
				if (manages.get(i).isPOM()) {
					child.add(new DefaultMutableTreeNode(new IconData(ICON_POM_FILE, manages.get(i).getGAV())));
				}
			}
		}
		
		for (int i=0;i<dependencies.size();i++) {
			Artifact dependency = dependencies.get(i);
			
			GetTransitiveDependencies transitiveDependencies = new GetTransitiveDependencies(dependency);
			List<Artifact> transitive = transitiveDependencies.getTransitive();

			for (int i2=0;i2<transitive.size();i2++) {
				Artifact artifact = transitive.get(i2);
				// A jar is downloaded only when its local file is missing. A failed download is
				// printed, and the artifact is still classified and listed.
				if (!new File(artifact.getLocalJarPath()).exists()) {
					try {
						if (artifact.downloadJar(true)) {
						}
					} catch (ProcessingFailureException exc) {
						System.err.println("Data.getDataFromPOM: ProcessingFailure: " + exc.getMessage());
					}
				}
				if (artifact.isPOM()) {
					poms.add(artifact);
				} else if (artifact.isBOM()) {
					boms.add(artifact);
				} else if (artifact.isJAR()) {
					// Duplicates are removed by exact GAV, so a jar reached through two direct
					// dependencies is listed once.
					if (!inList(copyTargets, artifact.getGAV())) {
						copyTargets.add(artifact);
						jars.add(artifact);
					}
				}
			}
		}
		copyTargets = getSorted(copyTargets, true);
		
		// This node is added even when no transitive jars were found.
		child = addNodeToTop("Transitive Dependencies");
		for (int i=0;i<copyTargets.size();i++) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(new IconData(ICON_JAR_FILE, copyTargets.get(i).getGAV()));
			child.add(node);
			
			selectionPaths.add(getPath(node));
		}

		// The check-tree manager is static and assigned outside this class; while it is null, no
		// check marks are set.
		if (checkTreeManager != null) {
			TreePath[] tps = new TreePath[selectionPaths.size()];
			for (int j=0;j<selectionPaths.size();j++) {
				tps[j] = selectionPaths.get(j);
			}
			checkTreeManager.getSelectionModel().setSelectionPaths(tps);		
		}

		
		// Nodes were changed directly rather than through the model, so the model must be reloaded
		// for the JTree to show them.
		model.reload(top);
	}

	/**
	 * Each top-level node is searched in order, and the first match is returned.
	 */
	public DefaultMutableTreeNode getNodeMatching(String name_) {
		DefaultMutableTreeNode theNode = null;
		List<DefaultMutableTreeNode> roots = getRoots(tree);
		for (int i=0;i<roots.size();i++) {
			theNode = getNodeMatching(roots.get(i), name_);
			if (theNode != null) {
				break;
			}
		}
		return theNode;
	}

	/**
	 * For each child, the text of every node from the top-level ancestor down to that child is
	 * joined with no separator and compared exactly with name_. When name_ ends with the file
	 * separator, one is appended before the comparison. Matching children are returned before
	 * their subtrees are searched.
	 */
	public DefaultMutableTreeNode getNodeMatching(TreeNode node, String name_) {
		int c = node.getChildCount();
		for (int i=0;i<c;i++) {
			List<DefaultMutableTreeNode> list = makeTreePath(node.getChildAt(i));
			String path = "";
			for (int i2=0;i2<list.size();i2++) {
				path += list.get(i2);
			}			
			if (name_.endsWith(File.separator)) {
				path += File.separator;
			}
			if (path.equals(name_)) {
				return (DefaultMutableTreeNode)node.getChildAt(i);
			}
			if (!node.isLeaf()) {
				final DefaultMutableTreeNode nodeMatching = getNodeMatching(node.getChildAt(i), name_);
				if (nodeMatching != null) {
					return nodeMatching;
				}
			}
		}
		return null;
	}
	
	/**
	 * Parents are inserted at the front, so the path runs from the root to treeNode; a null node
	 * gives null.
	 */
	public static TreePath getPath(TreeNode treeNode) {
		List<Object> nodes = new ArrayList<Object>();
		if (treeNode != null) {
			nodes.add(treeNode);
			treeNode = treeNode.getParent();
			while (treeNode != null) {
				nodes.add(0, treeNode);
				treeNode = treeNode.getParent();
			}
		}
		return nodes.isEmpty() ? null : new TreePath(nodes.toArray());
	}
	
	/**
	 * Returns the children of the model root, not the root itself.
	 */
	public List<DefaultMutableTreeNode> getRoots(JTree tree_) {
		List<DefaultMutableTreeNode> roots = new ArrayList<>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree_.getModel().getRoot();
		int rootCount = tree_.getModel().getChildCount(root);
		for (int i=0;i<rootCount;i++) {
			roots.add((DefaultMutableTreeNode)tree_.getModel().getChild(root, i));
		}
		return roots;
	}

	/**
	 * checkTreeManager must have been set before this is called.
	 */
	public TreePath[] getSelection() {
		return checkTreeManager.getSelectionModel().getSelectionPaths();
	}
	
	/**
	 * Bubble sort by GAV ignoring case, repeating passes until one makes no swap. For example, b,
	 * A, c becomes A, b, c after the first pass, and the second pass ends the loop. Equal keys are
	 * never swapped, and the input list is left unchanged. Descending order reverses the sorted
	 * array.
	 */
	public static List<Artifact> getSorted(List<Artifact> jars_, boolean ascending_) {
		boolean tested = true;
		Artifact artifacts[] = new Artifact[jars_.size()];
		for (int i=0;i<jars_.size();i++) {
			artifacts[i] = jars_.get(i);
		}
		while (tested) {
			tested = false;
			for (int i=0;i<artifacts.length - 1;i++) {
				if (artifacts[i].getGAV().compareToIgnoreCase(artifacts[i + 1].getGAV()) > 0) {
					Artifact temp = artifacts[i];
					artifacts[i]     = artifacts[i + 1];
					artifacts[i + 1] = temp;
					tested = true;
				}
			}
		}
		List<Artifact> ret = new ArrayList<>();
		if (ascending_) {
			for (int i=0;i<artifacts.length;i++ ) {
				ret.add(artifacts[i]);
			}
		} else {
			for (int i=artifacts.length - 1;i>=0;i-- ) {
				ret.add(artifacts[i]);					
			}
		}
		return ret;
	}

	public DefaultMutableTreeNode getTop() {
		return top;
	}
	
	public static JTree getTree() {
		return tree;
	}

	/**
	 * Matching is exact and case-sensitive on GAV.
	 */
	public static boolean inList(List<Artifact> artifacts_, String GAV_) {
		for (int i=0;i<artifacts_.size();i++) {
			if (artifacts_.get(i).getGAV().equals(GAV_)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Nodes count as equal when their text matches, even if they are different objects.
	 */
	public boolean inList(List<DefaultMutableTreeNode> nodes_,  TreeNode node_) {
		for (int i=0;i<nodes_.size();i++) {
				if (nodes_.get(i).toString().equals(node_.toString())) {
					return true;
				}
		}
		return false;
	}
	
	/**
	 * Walks upward, adding each parent at the front, until a node whose text matches a top-level
	 * node is reached. The list therefore normally starts at that top-level node.
	 */
	public List<DefaultMutableTreeNode> makeTreePath(TreeNode child_) {
		List<DefaultMutableTreeNode> list = new ArrayList<>();
		List<DefaultMutableTreeNode>roots = getRoots(tree);
		list.add((DefaultMutableTreeNode)child_);
		TreeNode parent = child_;
		while (!(parent == null || inList(roots, parent))) {
			parent = parent.getParent();
			list.add(0, (DefaultMutableTreeNode)parent);
		}
		return list;
	}
	
	/**
	 * Re-reads the file at pomPath and rebuilds the tree.
	 */
	public void reload() {
		getDataFromPOM(pomPath);
	}
	
	/**
	 * nodeStructureChanged makes the JTree redraw the reordered subtree.
	 */
	public void sort(DefaultMutableTreeNode root_) {
		if (!root_.isLeaf()) {
			sortParent(root_);
			model.nodeStructureChanged(root_);
		}

	}

	public static void sortParent(DefaultMutableTreeNode parent) {
		int c = parent.getChildCount();
		List<DefaultMutableTreeNode> children = new ArrayList<DefaultMutableTreeNode>(c);
		for (int i=0;i<c;i++) {
		    children.add((DefaultMutableTreeNode)parent.getChildAt(i));
		}
		java.util.Collections.sort(children, tnc);
		// Children are removed and then added back, non-leaves first and leaves second, each in
		// comparator order.
		parent.removeAllChildren();
		for (DefaultMutableTreeNode child : children) {
			if (!child.isLeaf()) {
				parent.add(child);
			}
		}
		for (DefaultMutableTreeNode child : children) {
			if (child.isLeaf()) {
				parent.add(child);
			}
		}		
		// recursion after sorting this node
		c = parent.getChildCount();
		children = new ArrayList<DefaultMutableTreeNode>(c);
		for (int i=0;i<c;i++) {
		    children.add((DefaultMutableTreeNode)parent.getChildAt(i));
		}
		// Recursion into a leaf does nothing, because its child count is zero.
		for (int i=0;i<c;i++) {
			sortParent(children.get(i));
		}
	}

}
