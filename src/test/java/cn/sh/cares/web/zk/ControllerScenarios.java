package cn.sh.cares.web.zk;

import static org.junit.Assert.*;

/**
 * What the controllers of web.zk and web.zk3 both do, each driven on its own pages under /zk or /zk3.
 */
public class ControllerScenarios {

	/** The start index and sorters of the last query that a paged test controller ran */
	public static String query;

	/** main.zul applies a BaseController that opens dialog.zul, shows boxes, reloads a binding and checks inputs */
	public static void modalWindowBoxesBinderAndInputCheck(String dir) throws Exception {
		ZkPage p = new ZkPage(dir + "/main.zul");
		String r = p.fire("open", "onClick", null);
		assertTrue(r, r.contains("{id:'dialog',$onClose:true,width:'300px',height:'200px',sizable:true,mode:'modal'}"));
		assertTrue(r, r.contains("value:'arg from main true'"));
		assertTrue(p.fire("dialog", "onClose", null).contains("\"closed\""));

		r = p.fire("tell", "onClick", null);
		assertTrue(r, r.matches("(?s).*title:'Test App'.*z-msgbox-information.*'Note'.*"));
		r = p.fire("btn1", "onClick", null);
		assertTrue(r, r.matches("(?s).*title:'Test App'.*z-msgbox-error.*'Broken'.*"));
		p.fire("btn1", "onClick", null);
		r = p.fire("ask", "onClick", null);
		assertTrue(r, r.matches("(?s).*title:'Test App'.*z-msgbox-question.*'Sure\\?'.*"));
		assertTrue(p.fire("label:'Yes'", "onClick", null).contains("\"true\""));
		p.fire("ask", "onClick", null);
		assertTrue(p.fire("label:'No'", "onClick", null).contains("\"false\""));

		assertTrue(p.fire("reload", "onClick", null).contains("\"value\",\"after\""));
		// the hidden input is skipped; the first visible wrong one is marked
		assertTrue(p.fire("check", "onClick", null).contains("[\"wrongValue\",[\"" + p.uuid("input") + "\""));
	}

	/** paged.zul applies a PaginationController whose query gives 10 rows, 2 a page */
	public static void pagesAndSortsOnTheServer(String dir) throws Exception {
		for (String c : new String[] { "box", "grid" }) {
			ZkPage p = new ZkPage(dir + "/paged.zul?c=" + c);
			// the button forwards onClick=onQuery to the controller
			assertTrue(p.fire("query", "onClick", null).contains("\"totalSize\",10"));
			assertEquals("0 []", query);
			p.fire("paginal", "onPaging", "{\"\":2}");
			assertEquals("4 []", query);
			// the header shows ascending, and ZK keeps the rows in the order of the query
			String r = p.fire(c + "Name", "onSort", "{\"\":true}");
			assertTrue(r, r.matches("(?s).*sortDirection:'ascending'.*'b4'.*'a4'.*"));
			assertEquals("4 [name asc]", query);
			p.fire(c + "Name", "onSort", "{\"\":false}");
			assertEquals("4 [name desc]", query);
			p.fire("paginal2", "onPaging", "{\"\":3}");
			assertEquals("6 [name desc]", query);
			p.fire("query", "onClick", null);
			assertEquals("0 [name desc]", query);
		}
	}
}
