/*
 * Serves as a base for ZK composers: after composition it stores itself on its component under the
 * "controller" attribute, and on onCreate it picks up a "binder" attribute or fellow so the reload
 * helpers can refresh data-bound components. Windows opened with showModal get the opening
 * component stored under "_parent_win", which getParentWinFromVar and getParentControllerFromVar
 * later read to reach the opener and its controller. The remaining helpers read execution
 * arguments and request data, show message boxes titled with the "webapp.name" message, and walk
 * input elements to trigger their constraint checks. Checked exceptions from ZK dialogs are
 * rethrown as RuntimeException.
 */
package cn.sh.cares.web.zk.controller;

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

/**
 * ZK Controller顶级抽象类
 */
public abstract class BaseController extends GenericForwardComposer {
	
	/**
	 * Key under which showModal stores the opening component on the new window, read back by
	 * getParentWinFromVar and getParentCompFromVar.
	 */
	public static final String PARENT_WIN = "_parent_win";	//父窗口变量
	/**
	 * Key under which doAfterCompose stores this controller on its component;
	 * getParentControllerFromVar reads it from the parent window.
	 */
	public static final String CONTROLLER = "controller"; //控制器变量
	
	/**
	 * Stays null until onCreate runs or when no binder is found; every reload helper checks for
	 * null and then does nothing.
	 */
	private AnnotateDataBinder binder;
	
	public void onCreate(Event e) throws Exception {
		// Passing false keeps the lookup to the event target itself rather than searching further
		// up the tree.
		binder = (AnnotateDataBinder) e.getTarget().getAttributeOrFellow("binder", false);
	}
	
	/**
	 * 获取ZK绑定器
	 * @return	ZK绑定器
	 */
	protected AnnotateDataBinder getBinder(){
		return binder;
	}

	/**
	 * 获取传递的参数
	 * @param clz	返回的数据类型
	 * @param paramName	参数名
	 * @return	返回泛型达到的参数对象
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getArgValue(Class<T> clz, String paramName) {
		// The arg map is the one passed to Executions.createComponents, for example by showModal;
		// with no map the result is null. The clz parameter only fixes the generic type, so a
		// value of another type fails at the caller's assignment, not here.
		Map arg = Executions.getCurrent().getArg();
	    return (arg == null ? null : (T)arg.get(paramName));
	}

	@SuppressWarnings("unchecked")
	protected <T> T getRequestAttribute(Class<T> clz, String paramName)
	{
	    // Unchecked cast, as in getArgValue; clz is not used to check the value.
	    return (T)Executions.getCurrent().getAttribute(paramName);
	}
	
	protected String getRequestParameter(String paramName) {
		return Executions.getCurrent().getParameter(paramName);
	}
	
	protected String[] getRequestParameterValues(String paramName) {
		return Executions.getCurrent().getParameterValues(paramName);
	}

	/**
	 * 给定Window（ZUL定义），模态显示。
	 * @param wnd	模态对话框
	 */
	public void showModal(Window wnd) {
		try {
			wnd.doModal();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 给定ZUL url，模态显示
	 * @param url	ZUL网址
	 * @param parent	父Component容器
	 * @param args	给定的参数Map
	 * @param width	宽度、高度等如下参数，都设为null则使用内部定义的居中
	 * @param height
	 * @param closeable 是否可关闭
	 * @param maximizable	是否可最大化
	 * @param sizeable	是否可调整大小
	 * @param maximized	是否最大化显示
	 * @return	返回模态对话框引用
	 */
	public Window showModal(String url, Component parent, Map args, String width, String height, 
			boolean closeable, boolean sizeable, boolean maximizable, boolean maximized) {
		// The ZUL root must be a Window or this cast throws ClassCastException.
		Window win = (Window) Executions.createComponents(url, parent, args);
		if(!StringUtils.isBlank(width)){
			win.setWidth(width);
		}
		if(!StringUtils.isBlank(height)){
			win.setHeight(height);
		}
		win.setClosable(closeable);
		win.setSizable(sizeable);
		// Lets the child window's controller find this component, and through its "controller"
		// attribute this controller.
		win.setAttribute(PARENT_WIN, self, true);
		win.setMaximizable(maximizable);
		win.setMaximized(maximized);
		// doModal blocks in the modal sense; any checked exception it throws is wrapped by the
		// one-argument showModal.
		showModal(win);
		return win;
	}
	
	public Window showModal(String url, Component parent, Map args, String width, String height) {
		return showModal(url, parent, args, width, height, true, true, true, false);
	}
	
	public Window showModal(String url, String width, String height) {
		return showModal(url, null, Collections.emptyMap(), width, height, true, true, true, false);
	}
	
	/**
	 * 指定URl弹出框默认大小，居中显示
	 * @param url		模板ZUL URL位置
	 * @return	返回Window窗口
	 */
	public Window showModal(String url) {
		// Null width and height leave the sizes defined in the ZUL untouched.
		return showModal(url, null, Collections.emptyMap(), null, null, true, true, true, false);
	}

	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// Runs after super so the component is fully wired before other controllers can find this
		// one through the attribute.
		comp.setAttribute(CONTROLLER, this, Component.COMPONENT_SCOPE);
	}
	
	/**
	 * 显示信息提示框
	 * @param message
	 */
	public void showInformationBox(String message) {
		try {
			Messagebox.show(message, MessageUtils.getMessage("webapp.name"), 
					Messagebox.OK, Messagebox.INFORMATION);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 显示错误提示框
	 * @param message
	 */
	public void showErrorBox(String message) {
		try {
			Messagebox.show(message, MessageUtils.getMessage("webapp.name"), 
					Messagebox.OK, Messagebox.ERROR);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public void showWarningBox(String message){
		try{
			Messagebox.show(message, MessageUtils.getMessage("webapp.name"), 
					Messagebox.OK, Messagebox.EXCLAMATION);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * @param message
	 * @return	返回询问提示框选择结果
	 */
	public boolean showQuestionBox(String message) {
		try {
			// Returns true only when the user picks YES; closing or NO gives false.
			return Messagebox.show(message, MessageUtils.getMessage("webapp.name"), 
					Messagebox.YES | Messagebox.NO, Messagebox.QUESTION) == Messagebox.YES;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 获取组件方法(从当前控制器的上下树)
	 * @param clz
	 * @param id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getComponent(Class<T> clz, String id) {
		// Returns null when no fellow has that id; the cast is unchecked.
		return (T) self.getFellowIfAny(id);
	}
	
	/**
	 * 刷新组件内容
	 * @param comp Component组件
	 */
	public void reloadComponent(Component comp) {
		if (comp == null) {
			return;
		}
		if (this.getBinder() != null) {
			this.getBinder().loadComponent(comp);
		}
	}
	
	/**
	 * 刷新组件
	 * @param compId 组件ID
	 */
	public void reloadComponent(String compId) {
		if (this.self != null) {
			// A missing id gives null, which the other overload ignores.
			reloadComponent(this.self.getFellowIfAny(compId));
		}
	}
	
	/**
	 * 刷新all组件(包括组件下的子组件)
	 */
	public void reloadAllComponents() {
		if (getBinder() != null) {
			getBinder().loadAll();
		}
	}
	
	/**
	 * 检查子组件中输入框的约束
	 * @param comp
	 */
	protected void checkChildrenConstrains(Component comp) throws WrongValueException {
		if (comp == null) {
			return;
		}
		List<Component> children = comp.getChildren();
		if (CollectionUtils.isEmpty(children)) {
			return;
		}
		for (Component child : children) {
			if (child instanceof InputElement) {
				InputElement inputElement = (InputElement) child;
				// Hidden or disabled inputs are skipped, and non-input children are searched
				// recursively.
				if (inputElement.isVisible() && !inputElement.isDisabled()) {	//只有显示并(非禁止)才检查约束
				
					if (!inputElement.isValid()) {
						// In ZK, getText on an input holding a wrong value throws
						// WrongValueException, which is how this check reports the failure.
						inputElement.getText();
					}
				}
			} else {
				checkChildrenConstrains(child);
			}
		}
	}
	
	/**
	 * 获取父窗口(通过变量获取)
	 * @return
	 */
	public Window getParentWinFromVar() {
		return (Window) this.self.getAttribute(PARENT_WIN, true);
	}
	
	/**
	 * 从变量中获取父组件
	 * @return
	 */
	public Component getParentCompFromVar() {
		return (Component) this.self.getAttribute(PARENT_WIN, true);
	}
	
	/**
	 * 获取父页面的控制器对象
	 * @return
	 */
	public BaseController getParentControllerFromVar() {
		// Expects this controller's window to have been opened through showModal; otherwise no
		// parent window is found.
		return (BaseController) this.getParentWinFromVar().getAttribute(CONTROLLER, true);
	}
}
