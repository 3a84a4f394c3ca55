/*
 * Boots a Spring context from dao/hibernate-context.xml and drives DefaultHibernateOrmExecution
 * against two mapped entities: a department with an enum kind and a validity, and its employees.
 * Each test starts from one department holding four employees with salaries from 10 to 40. The
 * tests cover saving, loading with and without initialized associations, update, saveOrUpdate,
 * merge and delete. They also cover paging by HQL and by criteria, where a total of zero triggers
 * a count, and SafeRestrictions leaving out conditions whose values are empty.
 */
package cn.sh.cares.dao.orm.hibernate;

import static org.junit.Assert.*;

import cn.sh.cares.core.enums.CommonEnums.VALIDITY;
import cn.sh.cares.core.pagination.OrderablePagination;
import cn.sh.cares.core.pagination.Pagination;
import cn.sh.cares.core.pagination.Sorter;
import cn.sh.cares.dao.entity.BaseEntity;
import cn.sh.cares.dao.entity.ValidityEntity;
import cn.sh.cares.dao.orm.hibernate.query.SafeDetachedCriteria;
import cn.sh.cares.dao.orm.hibernate.query.SafeRestrictions;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.LazyInitializationException;
import org.hibernate.annotations.Parameter;
import org.hibernate.annotations.Type;
import org.hibernate.criterion.Projections;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class DefaultHibernateOrmExecutionTest {

	/**
	 * Stored by name, as the native query reading HQ from the kind column shows.
	 */
	public enum Kind {
		HQ, BRANCH
	}

	@Entity(name = "Dept")
	public static class Dept extends ValidityEntity {
		@Id @GeneratedValue Long id;
		String name;
		@Type(type = "cn.sh.cares.dao.orm.hibernate.usertype.EnumUserType", parameters = @Parameter(name = "enumClass", value = "cn.sh.cares.dao.orm.hibernate.DefaultHibernateOrmExecutionTest$Kind"))
		Kind kind;
		/**
		 * This is the inverse side of Emp.dept and is lazy by default, so reading it after loading
		 * fails unless it was initialized.
		 */
		@OneToMany(mappedBy = "dept") Set<Emp> emps = new HashSet<Emp>();
		public String getName() { return name; }
		public Set<Emp> getEmps() { return emps; }
	}

	@Entity(name = "Emp")
	public static class Emp extends BaseEntity {
		@Id @GeneratedValue Long id;
		String name;
		int salary;
		/**
		 * Loaded lazily, so the criteria test initializes dept before reading the department's
		 * name.
		 */
		@ManyToOne(fetch = FetchType.LAZY) Dept dept;
		public Dept getDept() { return dept; }
		Emp() {}
		Emp(String name, int salary, Dept dept) { this.name = name; this.salary = salary; this.dept = dept; }
	}

	/** Has no id, so the session factory fails unless the exclusion pattern leaves it out. */
	@Entity(name = "Broken")
	public static class Broken extends BaseEntity {
		String name;
	}

	private static ClassPathXmlApplicationContext context;
	private static DefaultHibernateOrmExecution dao;
	private Dept hq;

	@BeforeClass
	public static void setUpClass() {
		context = new ClassPathXmlApplicationContext("dao/hibernate-context.xml");
		dao = context.getBean(DefaultHibernateOrmExecution.class);
	}

	@AfterClass
	public static void tearDownClass() {
		context.close();
	}

	@Before
	public void setUp() {
		// Employees are deleted before departments because each employee references its
		// department; the null cast checks that a null parameter array is accepted.
		dao.executeHql("delete from Emp", (Object[]) null);
		dao.executeHql("delete from Dept");
		hq = new Dept();
		hq.name = "hq";
		hq.kind = Kind.HQ;
		hq.setValidity(VALIDITY.VALID);
		dao.save(hq);
		// The employees are inserted out of name order so that ordered queries show their sorting:
		// by name ann, bob, cat, dan; by salary ann 10, bob 20, cat 30, dan 40.
		dao.save(new Emp("cat", 30, hq), new Emp("ann", 10, hq), new Emp("bob", 20, hq), new Emp("dan", 40, hq));
	}

	private List<String> names(List<Emp> emps) {
		String[] names = new String[emps.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = emps.get(i).name;
		}
		return Arrays.asList(names);
	}

	@Test
	public void savesLoadsAndChangesEntities() {
		Object[] row = (Object[]) dao.queryForUniqueObjectBySql(Object[].class, "select kind, validity from dept where id = ?", new Object[] { hq.id });
		assertEquals(Arrays.asList("HQ", "VALID"), Arrays.asList(row));

		// The array names associations to initialize while loading, so emps stays readable. The
		// plain get below leaves emps lazy, and reading it throws.
		Dept loaded = dao.get(Dept.class, hq.id, new String[] { "emps" });
		assertEquals(4, loaded.getEmps().size());
		assertTrue(loaded.isValid());
		assertEquals("Valid", loaded.getValidityDescription());
		try {
			dao.get(Dept.class, hq.id).getEmps().size();
			fail();
		} catch (LazyInitializationException expected) {
		}

		loaded.name = "head";
		dao.update(loaded);
		Dept branch = new Dept();
		branch.name = "b1";
		branch.kind = Kind.BRANCH;
		// The first saveOrUpdate inserts the new department and the second updates it, so only b2
		// is stored.
		dao.saveOrUpdate(branch);
		branch.name = "b2";
		dao.saveOrUpdate(branch);
		assertEquals(Arrays.asList("head", "b2"), dao.queryForListByHql(String.class, "select name from Dept order by id"));
		// merge copies the stale hq, still named hq, onto the stored row. It returns a separate
		// instance and undoes the rename to head.
		Dept merged = (Dept) dao.merge(hq);
		assertNotSame(hq, merged);
		assertEquals(Arrays.asList("hq", "b2"), dao.queryForListByHql(String.class, "select name from Dept order by id"));

		// Only ann at 10 and bob at 20 are below 25, so two rows get 100 added, and bob's 120
		// becomes the maximum.
		assertEquals(2, dao.executeHql("update Emp set salary = salary + ? where salary < ?", 100, 25));
		assertEquals(120, dao.queryForUniqueObjectByHql(Number.class, "select max(salary) from Emp where dept.id = ?", new Object[] { hq.id }).intValue());
		Emp dan = dao.queryForUniqueObjectByHql(Emp.class, "from Emp where name = ?", new Object[] { "dan" });
		dao.delete(dan);
		dao.delete(Dept.class, branch.id);
		assertEquals(Arrays.asList(3L, 1L), Arrays.asList(dao.queryForUniqueObjectByHql(Long.class, "select count(*) from Emp"),
				dao.queryForUniqueObjectByHql(Long.class, "select count(*) from Dept")));
	}

	@Test
	public void pagesHqlAndCriteria() {
		// With total 0, the HQL is counted first, giving 4 rows above salary 5; then offset 1 with
		// size 2 gives bob and cat in name order.
		Pagination page = new Pagination(0, 1, 2);
		assertEquals(Arrays.asList("bob", "cat"), names(dao.queryForListByHql(Emp.class, "from Emp where salary > ? order by name", new Object[] { 5 }, page)));
		assertEquals(4, page.getTotalCount());

		OrderablePagination op = new OrderablePagination(0, 1, 2);
		op.addSorters(Sorter.asc("name"));
		// The result shows the criteria's descending salary order applied before the pagination's
		// name sorter: above 15 the order is dan, cat, bob, so offset 1 gives cat and bob. dept is
		// initialized so that its name can be read afterwards.
		SafeDetachedCriteria criteria = SafeDetachedCriteria.forClass(Emp.class).add(SafeRestrictions.greaterThan("salary", 15)).desc("salary").addInitProperty("dept");
		List<Emp> emps = dao.queryForListByCriteria(Emp.class, criteria, op);
		assertEquals(3, op.getTotalCount());
		assertEquals(Arrays.asList("cat", "bob"), names(emps));
		assertEquals("hq", emps.get(0).getDept().getName());

		// known totals are not counted again
		page = new Pagination(99, 3, 2);
		assertEquals(Arrays.asList("dan"), names(dao.queryForListByHql(Emp.class, "from Emp order by name", null, page)));
		op = new OrderablePagination(99, 0, 1);
		op.addSorters(Sorter.asc("salary"));
		assertEquals(Arrays.asList("ann"), names(dao.queryForListByCriteria(Emp.class, SafeDetachedCriteria.forClass(Emp.class), op)));
		assertEquals(99, page.getTotalCount());
		assertEquals(99, op.getTotalCount());

		// an enum parameter is counted with its mapped type, and a projection stays the paged result
		page = new Pagination(0, 0, 2);
		// A VALIDITY value and a Kind value are both bound, and the count of 1 agrees with the one
		// row the list query returns.
		assertEquals(Arrays.asList("hq"), dao.queryForListByHql(String.class, "select d.name from Dept d where d.validity = ? and d.kind = ?", new Object[] { VALIDITY.VALID, Kind.HQ }, page));
		assertEquals(1, page.getTotalCount());
		op = new OrderablePagination(0, 0, 2);
		op.addSorters(Sorter.asc("name"));
		// The name projection yields strings: four employees are counted, and the first two in
		// name order are returned.
		assertEquals(Arrays.asList("ann", "bob"), dao.queryForListByCriteria(String.class, SafeDetachedCriteria.forClass(Emp.class).addProjections(Projections.property("name")), op));
		assertEquals(4, op.getTotalCount());
	}

	@Test
	public void safeRestrictionsDropEmptyConditions() {
		// Every condition here has an empty, blank or missing value, so all of them are left out
		// and the query returns all four employees.
		SafeDetachedCriteria criteria = SafeDetachedCriteria.forClass(Emp.class).addCriterions(SafeRestrictions.equal("name", " "), SafeRestrictions.equal("name", null),
				SafeRestrictions.likeAnyWhere("name", ""), SafeRestrictions.between("salary", 1, null), SafeRestrictions.in("name", new Object[0]),
				SafeRestrictions.not(null), SafeRestrictions.idEqual(null), SafeRestrictions.lessThan("salary", null), SafeRestrictions.or(null, null));
		assertEquals(4, dao.queryForListByCriteria(Emp.class, criteria).size());
		// With the extra false argument, the blank value is kept as a condition, and it matches no
		// employee.
		assertEquals(0, dao.queryForListByCriteria(Emp.class, SafeDetachedCriteria.forClass(Emp.class).add(SafeRestrictions.equal("name", " ", false))).size());
		assertEquals("ann", dao.queryForUniqueObjectByCriteria(Emp.class, SafeDetachedCriteria.forClass(Emp.class).add(SafeRestrictions.likeStart("name", "a"))).name);
		// a sub-criteria's restrictions apply to the association
		SafeDetachedCriteria byDept = SafeDetachedCriteria.forClass(Emp.class);
		byDept.createCriteria("dept").add(SafeRestrictions.equal("name", "hq"));
		SafeDetachedCriteria byDeptAlias = SafeDetachedCriteria.forClass(Emp.class);
		byDeptAlias.createCriteria("dept", "d").add(SafeRestrictions.equal("name", "hq"));
		// The sub-criteria matches all four employees of hq both with and without the alias.
		assertEquals(Arrays.asList(4, 4), Arrays.asList(dao.queryForListByCriteria(Emp.class, byDept).size(), dao.queryForListByCriteria(Emp.class, byDeptAlias).size()));
		try {
			// Two values for one ? placeholder with only one type are rejected with
			// IllegalArgumentException.
			SafeRestrictions.sqlRestriction("salary > ?", new Object[] { 1, 2 }, new org.hibernate.type.Type[] { org.hibernate.Hibernate.INTEGER });
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
