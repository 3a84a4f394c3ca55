package cn.sh.cares.web.zk3.controller;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Label;

import cn.sh.cares.web.zk.ZkPage;

public class BaseControllerTest {

	public static class Main extends BaseController {
		private String name = "before";
		private Label out;

		public String getName() {
			return name;
		}

		public void onClick$open() {
			showModal("/zk3/dialog.zul", null, Collections.singletonMap("who", "arg"), "300px", "200px", false, true, false, false);
			out.setValue("closed");
		}

		public void onClick$tell() {
			showInformationBox("Note");
			showErrorBox("Broken");
		}

		public void onClick$ask() {
			out.setValue(String.valueOf(showQuestionBox("Sure?")));
		}

		public void onClick$reload() {
			name = "after";
			reloadComponent("name");
		}

		public void onClick$check() {
			checkChildrenConstrains(self);
		}
	}

	public static class Dialog extends BaseController {
		private Label info;

		public void doAfterCompose(Component comp) throws Exception {
			super.doAfterCompose(comp);
			info.setValue(getArgValue(String.class, "who"));
		}

		public void onCreate(Event e) throws Exception {
			super.onCreate(e);
			info.setValue(info.getValue() + " from " + getParentWinFromVar().getId() + " " + (getParentControllerFromVar() instanceof Main));
		}
	}

	@Test
	public void modalWindowBoxesBinderAndInputCheck() throws Exception {
		ZkPage p = new ZkPage("/zk3/main.zul");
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
}
