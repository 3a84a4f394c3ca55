/*
 * Defines the main and dialog controllers that the ZK 5 pages under /zk apply, and runs the shared
 * scenario on them. Main's onClick$ handlers react to the scenario's clicks on components with ids
 * open, tell, ask, reload and check. Dialog fills its label from the argument map passed to
 * showModal and from its parent window and controller.
 */
package cn.sh.cares.web.zk.controller;

import java.util.Collections;

import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Label;

import cn.sh.cares.web.zk.ControllerScenarios;

public class BaseControllerTest {

	public static class Main extends BaseController {
		private String name = "before";
		private Label out;

		public String getName() {
			return name;
		}

		public void onClick$open() {
			showModal("/zk/dialog.zul", null, Collections.singletonMap("who", "arg"), "300px", "200px", false, true, false, false);
			// The scenario sees "closed" only after firing onClose on the dialog, so showModal
			// returns only once the modal closes.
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
			// name is changed before reloadComponent, so the reloaded binding reads "after"
			// through getName.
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
			// "who" maps to "arg" in the map given to showModal.
			info.setValue(getArgValue(String.class, "who"));
		}

		public void onCreate(Event e) throws Exception {
			super.onCreate(e);
			// Appends " from main true" because the parent window id is main and its controller is
			// a Main.
			info.setValue(info.getValue() + " from " + getParentWinFromVar().getId() + " " + (getParentControllerFromVar() instanceof Main));
		}
	}

	@Test
	public void modalWindowBoxesBinderAndInputCheck() throws Exception {
		ControllerScenarios.modalWindowBoxesBinderAndInputCheck("/zk");
	}
}
