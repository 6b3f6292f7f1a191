/*
 * Splits a dotted class name into root, domain, sub and simple name by the position of its dots,
 * leaving absent parts as empty strings. getFQCN joins the non-empty parts back with dots, and
 * FQCNSorter compares the parts one level at a time.
 */
package ca.bralevo.lang.java;

public class FQCN {
	String name;
	String root = "";
	String domain = "";
	String sub = "";
	
	/**
	 * With no dot the whole string becomes the name; "test.Test" gives root "test" and name
	 * "Test"; "ca.bralevo.Test" adds domain "bralevo".
	 */
	public FQCN(String fqcn) {
		if(fqcn.contains(".")) {
			int dotCount = getDotCount(fqcn);
			if(dotCount == 1) {
				root = fqcn.substring(0, fqcn.indexOf("."));
				name = fqcn.substring(fqcn.indexOf(".")+1);
			}
			else if(dotCount == 2) {
				int ds = fqcn.indexOf(".");
				int ds2 = fqcn.indexOf(".", ds+1);
				root = fqcn.substring(0, ds);
				domain = fqcn.substring(ds+1, ds2);
				name = fqcn.substring(ds2+1);
			}
			else if(dotCount > 2) {
				int ds = fqcn.indexOf(".");
				int ds2 = fqcn.indexOf(".", ds+1);
				int ld = fqcn.lastIndexOf(".");
				root = fqcn.substring(0, ds);
				domain = fqcn.substring(ds+1, ds2);
				sub = fqcn.substring(ds2+1, ld);
				name = fqcn.substring(ld+1);
			}
		}
		else{
			name = fqcn;
		}
	}
	
	public int getDotCount(String fqcn) {
		int result = 0;
		for(int i=0; i<fqcn.length(); i++) {
			if(fqcn.charAt(i) == '.') {
				result++;
			}
		}
		return result;
	}// getDotCount
	
	public String getDomain() {
		return domain;
	}// getDomain

	/**
	 * Empty parts are skipped, so "ca.bralevo.Test" rebuilds exactly, with no stray dot for the
	 * empty sub.
	 */
	public String getFQCN() {
		String result = "";
		if(!root.equals(""))
			result += root + ".";
		if(!domain.equals(""))
			result += domain + ".";
		if(!sub.equals(""))
			result += sub + ".";
		result += name;
		return result;
	}// getFQCN
	
	public String getName() {
		return name;
	}// getName
	
	public String getRoot() {
		return root;
	}// getRoot
	
	public String getSub() {
		return sub;
	}// getSub

	public void print() {
		if(!root.equals("")) 
			System.out.println("Root  : " + root);
		if(!domain.equals(""))
			System.out.println("Domain: " + domain);
		if(!sub.equals(""))
			System.out.println("Sub   : " + sub);
		System.out.println("Name  : " + name);
		System.out.println("---------------------------------------------------");
	}

}// class FQCN
