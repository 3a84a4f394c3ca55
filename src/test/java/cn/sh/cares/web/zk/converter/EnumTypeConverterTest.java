/*
 * Serves enum.zul through Ctl's getters and checks that the page shows the CommonEnums label
 * "Valid", then the plain enum name "NEW".
 */
package cn.sh.cares.web.zk.converter;

import static org.junit.Assert.*;

import org.junit.Test;

import cn.sh.cares.core.enums.CommonEnums;
import cn.sh.cares.web.zk.ZkPage;
import cn.sh.cares.web.zk.controller.BaseController;

public class EnumTypeConverterTest {

	public static class Ctl extends BaseController {
		public CommonEnums.VALIDITY getKind() {
			return CommonEnums.VALIDITY.VALID;
		}

		public Thread.State getState() {
			return Thread.State.NEW;
		}
	}

	@Test
	public void showsTheLabelOfAnEnumOrElseItsName() throws Exception {
		String page = new ZkPage("/zk/enum.zul").last;
		assertTrue(page, page.matches("(?s).*value:'Valid'.*value:'NEW'.*"));
	}
}
