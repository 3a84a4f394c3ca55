/*
 * Base composer for ZK pages: it picks up the page's data binder when the component is created and
 * stores itself as the "controller" variable after composition. It also offers helpers for
 * execution args, request data, modal windows, message boxes, binder reloads and input validation.
 * A modal opened through showModal(url, ...) gets a "_parent_win" variable pointing at the opener,
 * so the child can reach the parent window and its controller. Until onCreate runs, the binder is
 * null and the reload helpers do nothing.
 */
package cn.sh.cares.web.zk3.controller;

import cn.sh.cares.core.io.resource.MessageUtils;
import cn.sh.cares.core.utils.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.InputElement;

public abstract class BaseController extends GenericForwardComposer {

	private AnnotateDataBinder binder;

	@SuppressWarnings("unchecked")
	public void onCreate(Event e) throws Exception {
		// The binder is read as a "binder" variable of the event target, with local set to false,
		// so enclosing ID spaces are searched as well.
		binder = (AnnotateDataBinder) e.getTarget().getVariable("binder", false);
	}

	protected AnnotateDataBinder getBinder() {
		return binder;
	}

	/** zk execution */
	@SuppressWarnings("unchecked")
	protected <T> T getArgValue(Class<T> type, String paramName) {
		// The arg map is the one passed to Executions.createComponents; with no map this returns
		// null. The type parameter only drives an unchecked cast.
		Map arg = Executions.getCurrent().getArg();
		return arg == null ? null : (T) arg.get(paramName);
	}

	@SuppressWarnings("unchecked")
	protected <T> T getRequestAttribute(Class<T> type, String paramName) {
		return (T) Executions.getCurrent().getAttribute(paramName);
	}

	protected String getRequestParameter(String paramName) {
		return Executions.getCurrent().getParameter(paramName);
	}

	protected String[] getRequestParameterValues(String paramName) {
		return Executions.getCurrent().getParameterValues(paramName);
	}

	/**
	 * show modal
	 * @param wnd
	 */
	public void showModal(final Window wnd) {
		// doModal declares checked exceptions; they are rethrown unchecked so callers need no
		// throws clause.
		try {
			wnd.doModal();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param url
	 * @param parent
	 * @param args 参数
	 * @param width
	 * @param height
	 * @return
	 */
	public Window showModal(String url, Component parent, Map args, String width, String height, boolean closeable,
			boolean sizeable, boolean maximizable, boolean maximized) {
		// The page's root must be a Window, or the cast throws ClassCastException. A blank width
		// or height keeps the size defined in the page.
		Window win = (Window) Executions.createComponents(url, parent, args);
		if (!StringUtils.isBlank(width))
			win.setWidth(width);
		if (!StringUtils.isBlank(height))
			win.setHeight(height);
		win.setClosable(closeable);
		win.setSizable(sizeable);
		// Records this composer's component as the opener; getParentWinFromVar,
		// getParentCompFromVar and getParentControllerFromVar read it back.
		win.setVariable(PARENT_WIN, self, true);
		win.setMaximizable(maximizable);
		win.setMaximized(maximized);

		// All settings are applied before the window goes modal.
		showModal(win);
		return win;
	}

	public Window showModal(String url, Component parent, Map args, String width, String height) {
		return showModal(url, parent, args, width, height, true, true, true, false);
	}

	public Window showModal(String url, String width, String height) {
		// Shortcut with no parent and no args: closable, sizable and maximizable, but not
		// maximized.
		return showModal(url, null, Collections.emptyMap(), width, height, true, true, true, false);
	}

	public Window showModal(String url) {
		return showModal(url, null, Collections.emptyMap(), null, null, true, true, true, false);
	}

	public static final String PARENT_WIN = "_parent_win";
	public static final String CONTROLLER = "controller";

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// Publishing the controller on its component lets a child window reach it through
		// getParentControllerFromVar.
		comp.setVariable(CONTROLLER, this, true);
	}

	public void showInformationBox(String message) {
		try {
			// Each message box takes its title from the "webapp.name" message.
			Messagebox.show(message, MessageUtils.getMessage("webapp.name"), Messagebox.OK,
					Messagebox.INFORMATION);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void showErrorBox(String message) {
		try {
			Messagebox.show(message, MessageUtils.getMessage("webapp.name"), Messagebox.OK,
					Messagebox.ERROR);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void showWarningBox(String message) {
		try {
			Messagebox.show(message, MessageUtils.getMessage("webapp.name"), Messagebox.OK,
					Messagebox.EXCLAMATION);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public boolean showQuestionBox(String message) {
		try {
			// Returns true only when YES is clicked; NO gives false.
			return Messagebox.show(message, MessageUtils.getMessage("webapp.name"), Messagebox.YES | Messagebox.NO,
					Messagebox.QUESTION) == Messagebox.YES;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T> T getComponent(Class<T> clz, String id) {
		// Looks up only self's ID space and returns null when no fellow has that id.
		return (T) self.getFellowIfAny(id);
	}

	//component data bind		
	public void reloadComponent(final Component comp) {
		// A null component or a missing binder makes the reload a no-op.
		if (comp == null)
			return;
		if (getBinder() != null)
			getBinder().loadComponent(comp);
	}

	/**
	 * 刷新指定id的组件
	 */
	public void reloadComponent(final String compId) {
		// Ids not found resolve to null, which the overload above ignores.
		if (self != null)
			reloadComponent(self.getFellowIfAny(compId));
	}

	public void reloadAllComponents() {
		if (getBinder() != null)
			getBinder().loadAll();
	}

	/**
	 * 对每个可见且可用的输入子组件进行校验，验证格式是否正确
	 * @param comp
	 * @throws WrongValueException
	 */
	protected void checkChildrenConstrains(final Component comp) throws WrongValueException {
		// Only non-input children are descended into. Hidden or disabled inputs are skipped, and
		// the first invalid input ends the walk by throwing.
		if (comp == null)
			return;
		@SuppressWarnings("unchecked")
		List<Component> children = comp.getChildren();
		if (CollectionUtils.isEmpty(children))
			return;
		for (Component child : children) {
			if (child instanceof InputElement) {
				InputElement inputElement = (InputElement) child;
				if (inputElement.isVisible() && !inputElement.isDisabled()) {
					if (!inputElement.isValid()) {
						// 调用getText会触发校验并抛出WrongValueException
						inputElement.getText();
					}
				}
			} else
				checkChildrenConstrains(child);
		}
	}

	/**
	 * 获取父窗口对象
	 * @return
	 */
	public Window getParentWinFromVar() {
		// Returns null when this window was not opened through showModal(url, ...), because then
		// the variable was never set.
		return (Window) self.getVariable(PARENT_WIN, true);
	}

	public Component getParentCompFromVar() {
		return (Component) self.getVariable(PARENT_WIN, true);
	}

	public BaseController getParentControllerFromVar() {
		// Throws NullPointerException when no parent variable is set.
		return (BaseController) getParentCompFromVar().getVariable(CONTROLLER, true);
	}
}
