/*
 * Orders FQCN objects by root, then domain, then sub, then name, each compared without regard to
 * letter case. The constructor runs process at once, and getSorted returns the result. process
 * works in rounds: it sorts, then splits the list into groups of equal parts, then sorts inside
 * each group at the next level. Finally it flattens the groups back into one list. The sorts swap
 * elements in place, so the caller's list and the group lists are reordered rather than copied.
 */
package ca.bralevo.lang.java;

import java.util.ArrayList;
import java.util.List;

public class FQCNSorter {
	List<FQCN> list;
	List<FQCN> sorted;

	/**
	 * The given list is kept and reordered by process, so the caller sees its own list change.
	 */
	public FQCNSorter(List<FQCN> list) {
		this.list = list;
		process();
	}// c'tor
	
	public List<FQCN> getSorted() {
		return sorted;
	}// getSorted

	/**
	 * Builds a mixed sample of names, including some with no dot; constructing the sorter runs the
	 * whole sort, and getSorted holds the outcome.
	 */
	public static void main(String[] args) {
		List list = new ArrayList();
		list.add(new FQCN("test.tom.HelloWorld"));
		list.add(new FQCN("ca.alextest.Sort.alextest.test.Test"));
		list.add(new FQCN("ca.bralevo.misc.Time"));
		list.add(new FQCN("org.spring.Test"));
		list.add(new FQCN("ca.bralevo.Sort.test.Alex"));
		list.add(new FQCN("ca.bralevo.Test"));
		list.add(new FQCN("org.json.Test"));
		list.add(new FQCN("ca.bralevo.Sort"));
		list.add(new FQCN("ca.alextest.Sort"));
		list.add(new FQCN("ca.bralevo.apps.launcher.Launcher"));
		list.add(new FQCN("test.Test"));
		list.add(new FQCN("Compile"));
		list.add(new FQCN("ca.bralevo.lang.java.jars.GetMainClasses"));
		list.add(new FQCN("Build"));
		list.add(new FQCN("test.alex.HelloWorld"));
		list.add(new FQCN("sample.model.training.LLM"));
		list.add(new FQCN("sample.model.entities.Alex"));
		list.add(new FQCN("ca.bralevo.apps.deploy.Remote"));
		list.add(new FQCN("ca.bralevo.lang.java.jars.GetClassNames"));
		list.add(new FQCN("test.HelloWorld"));
		list.add(new FQCN("sample.controller.Test"));
		list.add(new FQCN("ca.bralevo.apps.deploy.Deploy"));
		
		FQCNSorter sorter  = new FQCNSorter(list);
	}// main

	public void print(List<FQCN> list) {
		for (int i = 0; i < list.size(); i++) {
			System.out.println(list.get(i).getFQCN());
		}
	}// print

	public void printGroups(List<List<FQCN>> list) {
		for (int i = 0; i < list.size(); i++) {
			List group = list.get(i);
			for (int j = 0; j < group.size(); j++) {
				System.out.println(((FQCN) group.get(j)).getFQCN());
			}
			System.out.println("==============================================");
		}
	}// printGroups

	/**
	 * Each level of grouping relies on the previous sort: the regroup methods keep groups in order
	 * of first appearance, so sorted input yields groups in sorted order.
	 */
	public void process() {
		
		// Sorting by root puts an empty root first, so "Build" and "Compile", which have no dot,
		// lead the list; they are then ordered by name as Build, Compile.
		list = sortByRoot(list);
		// Groups from every root are later kept in the order of the root groups, because each
		// later round appends its groups in sequence.
		List<List<FQCN>> groups = regroupByRoot(list);
		
		List<List<FQCN>> domainSorted = new ArrayList();
		for(int i=0; i<groups.size(); i++) {
			domainSorted.add(sortByDomain(groups.get(i)));
		}
		
		// Each domain-sorted root group is split into domain groups, and these are appended one
		// after another, so root order is preserved across the flat list of groups.
		List<List<FQCN>> domainGroups = new ArrayList();
		for(int i=0; i<domainSorted.size(); i++) {
			List<List<FQCN>> list = regroupByDomain(domainSorted.get(i));
			for(int j=0; j<list.size(); j++) {
				domainGroups.add(list.get(j));
			}
		}
		
		// Sub is compared as one whole string, for example "apps.deploy" against "lang.java.jars".
		// An empty sub sorts first, so "ca.bralevo.Sort" comes before
		// "ca.bralevo.apps.deploy.Deploy".
		List<List<FQCN>> subSorted = new java.util.ArrayList();
		for (int i = 0; i < domainGroups.size(); i++) {
			subSorted.add(sortBySub(domainGroups.get(i)));
		}
		
		// Sub groups are built inside each domain group, so entries with equal sub but different
		// domains stay apart.
		List<List<FQCN>> subGroups = new ArrayList();
		for (int i = 0; i < subSorted.size(); i++) {
			List<List<FQCN>> list = regroupBySub(subSorted.get(i));
			for(int j=0; j<list.size(); j++) {
				subGroups.add(list.get(j));
			}
		}
		
		// Inside a group, root, domain and sub are all equal, so only the name is left to decide
		// the order.
		List<List<FQCN>> nameSorted = new ArrayList<>();
		for (int i = 0; i < subGroups.size(); i++) {
			nameSorted.add(sortByName(subGroups.get(i)));
		}
		
		// Concatenating the groups in order gives the final sequence, for example
		// "ca.bralevo.Sort", then "ca.bralevo.Test", then "ca.bralevo.apps.deploy.Deploy".
		List<FQCN> flat = new ArrayList<>();
		for (int i = 0; i < nameSorted.size(); i++) {
			List<FQCN> group = nameSorted.get(i);
			for (int j = 0; j < group.size(); j++) {
				flat.add(group.get(j));
			}
		}
		sorted = flat;
	}// process
	
	/**
	 * Collects the distinct domains in order of first appearance, then makes one group per domain
	 * holding its members in their input order. Domains are matched with exact equals, while the
	 * sorts ignore case.
	 */
	public List<List<FQCN>> regroupByDomain(List<FQCN> fqcns) {
		List results = new ArrayList();

		List domains = new ArrayList();

		for (int i = 0; i < fqcns.size(); i++) {
			String domain = fqcns.get(i).getDomain();
			boolean exists = false;
			for (int k = 0; k < domains.size(); k++) {
				String d = (String) domains.get(k);
				if (d.equals(domain)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				domains.add(domain);
			}
		}

		for (int i = 0; i < domains.size(); i++) {
			String domain = (String) domains.get(i);
			results.add(new ArrayList());
			for (int j = 0; j < fqcns.size(); j++) {
				if (fqcns.get(j).getDomain().equals(domain)) {
					((List) results.get(i)).add(fqcns.get(j));
				}
			}
		}
		return results;

	}// regroupByDomain

	/**
	 * Same grouping as regroupByDomain but keyed on root; the inner search keeps scanning after a
	 * match, which does not change the outcome.
	 */
	public List<List<FQCN>> regroupByRoot(List<FQCN> fqcns) {
		List roots = new ArrayList();

		for (int i = 0; i < fqcns.size(); i++) {
			String root = fqcns.get(i).getRoot();
			boolean exists = false;
			for (int k = 0; k < roots.size(); k++) {
				String r = (String) roots.get(k);
				if (r.equals(root)) {
					exists = true;
				}
			}
			if (!exists) {
				roots.add(root);
			}
		}

		List results = new ArrayList();
		for (int i = 0; i < roots.size(); i++) {
			String root = (String) roots.get(i);
			results.add(new ArrayList());
			for (int j = 0; j < fqcns.size(); j++) {
				FQCN fqcn = fqcns.get(j);
				if (fqcn.getRoot().equals(root)) {
					((List) results.get(i)).add(fqcn);
				}
			}
		}
		return results;
	}// regroupByRoot

	/**
	 * Same grouping as regroupByDomain but keyed on sub, with an empty sub forming its own group.
	 */
	public List<List<FQCN>> regroupBySub(List<FQCN> fqcns) {
		List subs = new ArrayList();

		for (int i = 0; i < fqcns.size(); i++) {
			String sub = fqcns.get(i).getSub();
			boolean exists = false;
			for (int k = 0; k < subs.size(); k++) {
				String d = (String) subs.get(k);
				if (d.equals(sub)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				subs.add(sub);
			}
		}

		List results = new ArrayList();

		for (int i = 0; i < subs.size(); i++) {
			String sub = (String) subs.get(i);
			results.add(new ArrayList());
			for (int j = 0; j < fqcns.size(); j++) {
				if (fqcns.get(j).getSub().equals(sub)) {
					((List) results.get(i)).add(fqcns.get(j));
				}
			}
		}
		return results;
	}// regroupBySub

	/**
	 * Bubble sort on domain that swaps only when the left value is strictly greater, so entries
	 * with equal domains keep their relative order. This stability is what later grouping and name
	 * sorting depend on.
	 */
	public List<FQCN> sortByDomain(List<FQCN> fqcns) {
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			for (int j = 0; j < fqcns.size() - 1; j++) {
				if(fqcns.get(j).getDomain().compareToIgnoreCase(fqcns.get(j + 1).getDomain()) > 0) {
					FQCN temp = fqcns.get(j);
					fqcns.set(j, fqcns.get(j + 1));
					fqcns.set(j + 1, temp);
					swapped = true;
				}
			}
		}
		return fqcns;

	}// sortByDomain

	/**
	 * Same stable in-place bubble sort, keyed on the simple name.
	 */
	public List<FQCN> sortByName(List<FQCN> fqcns) {
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			for (int j = 0; j < fqcns.size() - 1; j++) {
				if (fqcns.get(j).getName().compareToIgnoreCase(fqcns.get(j + 1).getName()) > 0) {
					FQCN temp = fqcns.get(j);
					fqcns.set(j, fqcns.get(j + 1));
					fqcns.set(j + 1, temp);
					swapped = true;
				}
			}
		}
		return fqcns;
	}// sortByName

	/**
	 * Same stable in-place bubble sort, keyed on root; an empty list or a single entry skips the
	 * inner loop.
	 */
	public List<FQCN> sortByRoot(List<FQCN> fqcns) {
		boolean swapped = true;

		while (swapped) {
			swapped = false;

			for (int j = 0; j < fqcns.size() - 1; j++) {

				if (fqcns.get(j).getRoot().compareToIgnoreCase(fqcns.get(j + 1).getRoot()) > 0) {
					FQCN temp = fqcns.get(j);
					fqcns.set(j, fqcns.get(j + 1));
					fqcns.set(j + 1, temp);
					swapped = true;
				}
			}
		}

		return fqcns;
	}// sortByRoot
	
	
	/**
	 * Same stable in-place bubble sort, keyed on the whole sub string.
	 */
	public List<FQCN> sortBySub(List<FQCN> fqcns) {
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			for (int j = 0; j < fqcns.size() - 1; j++) {
				if (fqcns.get(j).getSub().compareToIgnoreCase(fqcns.get(j + 1).getSub()) > 0) {
					FQCN temp = fqcns.get(j);
					fqcns.set(j, fqcns.get(j + 1));
					fqcns.set(j + 1, temp);
					swapped = true;
				}
			}
		}
		return fqcns;
	}// sortBySub

}// class FQCNSorter
