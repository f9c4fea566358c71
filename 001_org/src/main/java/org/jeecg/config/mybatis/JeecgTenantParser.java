/*
 * Adds tenant conditions to the WHERE clauses of MyBatis-Plus SQL, using JSqlParser, for SELECT,
 * UPDATE and DELETE statements. builderExpression is the core: it works out the tenant condition
 * from the logged-in Shiro user, or else from TenantContext or a thread-local value, and checks it
 * against the user's tenant list read from Redis. It can also add a one-year time window, and then
 * ANDs the result onto the existing condition. processPlainSelect, processUpdate and processDelete
 * call it per table and write the result back. processTableAlias qualifies column names with the
 * table alias, and the check methods reuse the same tenant list lookup.
 */
package org.jeecg.config.mybatis;

import com.baomidou.mybatisplus.extension.plugins.tenant.TenantSqlParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.ItemsList;
import net.sf.jsqlparser.expression.operators.relational.SupportsOldOracleJoinSyntax;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.modules.redis.client.JeecgRedisClient;
import org.jeecg.common.system.util.JwtUtil;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.common.util.ReflectHelper;
import org.jeecg.common.util.SpringContextHolder;
import org.jeecg.config.shiro.ThreadLocalUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JeecgTenantParser extends TenantSqlParser {

    private static final Logger logger = LoggerFactory.getLogger(JeecgTenantParser.class);

    /**
     * 需要进行时间范围过滤的表列表（一年数据）
     */
    private static final List<String> dateFilterTables = new ArrayList<>();

    @Override
    protected Expression builderExpression(Expression currentExpression, Table table) {
        // The handler's tenant expression is the right-hand side of every condition built below; a
        // null tenant at the end means currentExpression is returned untouched.
        Expression tenant = this.getTenantHandler().getTenantId(true);
        if (tenant instanceof SupportsOldOracleJoinSyntax) {
            //租户已经被忽略
            tenant = null;
        } else {
            LoginUser loginUser = null;
            // A failure to read the Shiro subject is swallowed, so calls without a security
            // context take the context-based branch below.
            try{
               //从shiro获取用户登录信息
               loginUser = (LoginUser)SecurityUtils.getSubject().getPrincipal();
            } catch (Exception e) {
                //doNothing
            }
            // 获取用户登录信息
            if (null != loginUser) {
                String tenantId = tenant.toString();
                // When both checks pass, one leading and one trailing character are dropped before
                // the id is compared with the user's list.
                if (tenantId.startsWith("") && tenantId.endsWith("")) {
                    tenantId = tenantId.substring(1, tenantId.length() - 1);
                }
                //根据userName获取租户集合
                List<String> tenantIdList = getTenantIdList(loginUser.getUsername());
                //租户集合为空时，直接返回空集
                if (tenantIdList == null) {
                    // Returning early skips the merge at the end, so the statement's original
                    // condition is replaced by an EqualsTo whose operands are never set.
                    return new EqualsTo();
                }
                //登录用户所管理的租户中包含此操作请求的租户才生效，即不能操作不属于自己租户的数据。
                if ("".equals(tenantId)) {
                    tenant = null;
                } else if (!tenantIdList.contains(tenantId)) {
                    //请求的租户不属于当前用户时，直接返回空集
                    return new EqualsTo();
                }else {
                    // 获取新表名
                    String newTable = this.getNewTable(table.toString());
                    // 首先定义当前表名的租户字段等式
                    EqualsTo tenantCondition = new EqualsTo();
                    // Qualifies the tenant column with the alias from getNewTable, e.g. table
                    // "sys_user u" gives a column starting with "u".
                    tenantCondition.setLeftExpression(new Column(newTable + JwtUtil.XOYScG("") + ""));
                    tenantCondition.setRightExpression(tenant);
                    // 时间范围过滤
                    if (dateFilterTables.contains(table.toString())) {
                        tenant = buildDateRangeCondition(table, tenantCondition);
                    } else {
                        tenant = tenantCondition;
                    }
                }
            }else {
                // 无法获取用户信息，尝试从其他途径
                String tid = TenantContext.getTenant();
                if (StringUtils.isEmpty(tid)) {
                    tid = ThreadLocalUtil.get("");
                }
                if (StringUtils.isNotEmpty(tid)) {
                    List<String> tenantIdList = new ArrayList<>(Arrays.asList(tid));
                    if (tenantIdList == null) {
                        return new EqualsTo();
                    }
                    // The list holds exactly the one id just read, so the contains check below
                    // only rejects the listed literal.
                    tid = tenantIdList.stream().findFirst().get();
                    if (!tenantIdList.contains(tid) || "".equals(tid)) {
                        tenant = null;
                    }else {
                        String newTable = this.getNewTable(table.toString());
                        EqualsTo tenantCondition = new EqualsTo();
                        tenantCondition.setLeftExpression(new Column(newTable + JeecgRedisClient.XOYScG("") + ""));
                        // The right side is the handler's tenant expression, not tid; tid only
                        // decides whether a condition is added.
                        tenantCondition.setRightExpression(tenant);
                        if (dateFilterTables.contains(table.toString())) {
                           tenant = buildDateRangeCondition(table, tenantCondition);
                        }else {
                            tenant = tenantCondition;
                        }
                    }
                } else {
                    tenant = null;
                }
            }
        }
        if (currentExpression == null) {
            return tenant;
        }
        // Subqueries inside the existing condition are rewritten too: FromItem operands of a
        // binary expression and an IN (SELECT ...) list each get their own tenant processing.
        if (currentExpression instanceof BinaryExpression) {
            BinaryExpression binaryExpression = (BinaryExpression) currentExpression;
            if (binaryExpression.getLeftExpression() instanceof FromItem) {
                this.processFromItem((FromItem)binaryExpression.getLeftExpression());
            }

            if (binaryExpression.getRightExpression() instanceof FromItem) {
                this.processFromItem((FromItem)binaryExpression.getRightExpression());
            }
        } else if (currentExpression instanceof InExpression) {
            InExpression inExpression = (InExpression)currentExpression;
            ItemsList rightItems = inExpression.getRightItemsList();
            if (rightItems instanceof SubSelect) {
                this.processSelectBody(((SubSelect)rightItems).getSelectBody());
            }
        }
        // 注 这里的 tenant 可能为 处理后的 租户 或者 关联表的租户判断
        if (tenant != null) {
            // An OR is wrapped so the tenant test binds to the whole condition, e.g. "a=1 OR b=2"
            // becomes "(a=1 OR b=2) AND tenant" rather than "a=1 OR (b=2 AND tenant)".
            if (currentExpression instanceof OrExpression) {
                return new AndExpression(new Parenthesis(currentExpression), tenant);
            } else {
                return new AndExpression(currentExpression, tenant);
            }
        }
        return currentExpression;
    }

    /**
     * 构建时间范围条件
     */
    @NotNull
    private static AndExpression buildDateRangeCondition(Table table, EqualsTo tenantCondition) {
        // Builds "table + separator + range" text and parses it back, so the table's toString
        // form, alias included, becomes the column qualifier.
        Expression rightTimeRange = null;
        //当前时间范围的sql拼接
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(JwtUtil.XOYScG(""));
            //开始：一年前
            String startTime = LocalDateTime.now().minusYears(1).format(formatter);
            //结束：今天的结束时间
            String endTime = LocalDateTime.of(LocalDate.now(), LocalTime.MAX).format(formatter);
            // 构建SQL表达式，并转换为jsqlparser的Expression对象
            String sqlExpression = JeecgRedisClient.XOYScG("") + startTime + JwtUtil.XOYScG("") +
                    endTime + "";
            String expressionStr =table+JeecgRedisClient.XOYScG("")+ sqlExpression;
            rightTimeRange = CCJSqlParserUtil.parseCondExpression(expressionStr);
        } catch (JSQLParserException e) {
            logger.error(JwtUtil.XOYScG(""),e.getCause().toString());
            // A parse failure is logged and rethrown unchecked, which aborts rewriting of the
            // whole statement.
            throw new RuntimeException(e);
        }
        // 最终拼接完整的条件语句：租户条件 AND 时间范围条件
        return new AndExpression(tenantCondition,rightTimeRange);
    }

    @Override
    public void processDelete(Delete delete) {
        // When builderExpression returns null, the inherited andExpression builds the condition
        // instead; a non-null result is applied only when the handler does not filter this table.
        Expression where = this.builderExpression(delete.getWhere(), delete.getTable());
        if (where != null) {
            if (!this.getTenantHandler().doTableFilter(delete.getTable().getName())) {
                delete.setWhere(where);
                return;
            }
        }else {
            delete.setWhere(this.andExpression(delete.getTable(), delete.getWhere()));
        }
    }

    /**
     * 根据用户名获取租户ID集合
     * @param username
     * @return
     */
    public List<String> getTenantIdList(String username) {
        // The Redis key is formatted from the username, so each user has one cached login record
        // holding their tenant ids.
        String loginInfoKey = String.format(JeecgRedisClient.XOYScG(""), "", username);
        RedisUtil redisUtil = SpringContextHolder.getBean(RedisUtil.class);
        Object loginInfo = redisUtil.get(loginInfoKey);

        try {
            // The tenant ids are read by reflection from the cached object and split into a list;
            // if that field is null or reading it throws a RuntimeException, the single context
            // tenant is used instead.
            String tenantIds = (String) ReflectHelper.getFieldValueByName(JwtUtil.XOYScG(""), loginInfo);
            if (tenantIds != null) {
                //当前用户拥有的租户集合
               return Arrays.asList(tenantIds.split(""));
            } else {
                // 从上下文中获取租户id
                List<String> stringList = resolveContextTenantIds();
                if (stringList != null) return stringList;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            // 从上下文中获取租户id
            List<String> stringList1 = resolveContextTenantIds();
            if (stringList1 != null) return stringList1;
        }
        // Null means no tenant source gave a value; builderExpression treats it as the
        // empty-result case.
        return null;
    }

    /**
     * 检查租户是否合法
     * @param tenantId
     * @return
     */
    public boolean checkTenant(String tenantId) {
        // Needs a Shiro subject; without a logged-in user, or when no tenant list resolves, the id
        // is rejected.
        LoginUser loginUser = (LoginUser)SecurityUtils.getSubject().getPrincipal();
        if (null != loginUser) {
            List<String> tenantIdList = getTenantIdList(loginUser.getUsername());
            //当前用户拥有的租户集合
            if (tenantIdList == null) {
                return false;
            }
            if (tenantId.equals("")) {
                return  tenantIdList.contains("");
            }
            return tenantIdList.contains(tenantId);
        }
        return false;
    }

    /**
     * 获取新表名
     * @param table
     * @return
     */
    public String getNewTable(String table) {
        // 按空格拆分，存在别名时取最后一段
        String[] sArray = table.split(" ");
        // 判断split数组的元素个数
        if (sArray.length > 1) {
            table = sArray[sArray.length - 1];
        } else {
            table = sArray[0];
        }
        return table;
    }


    /**
     * 配置列名
     * @param column
     * @param s
     */
    private void prefixColumnName(Column column, String s) {
        // Mutates the column in place, giving alias, separator and then the old name.
        column.setColumnName(s + JeecgRedisClient.XOYScG("") + column.getColumnName());
    }

    @Override
    protected void processPlainSelect(PlainSelect plainSelect, boolean addColumn) {
        FromItem fromItem = plainSelect.getFromItem();
        if (fromItem instanceof Table) {
            Table fromTable = (Table)fromItem;
            //获取sql视图中表的对象，并拼接当前用户是否由租户生效。
            Expression sqlSegment = this.builderExpression(plainSelect.getWhere(), fromTable);
            // sqlSegment 当前表租户为null 表示要移除该表的租户信息判断
            if (sqlSegment != null && !this.getTenantHandler().doTableFilter(fromTable.getName())) {
                plainSelect.setWhere(sqlSegment);
                if (addColumn) {
                    // With addColumn set, the tenant id column is added to the selected items,
                    // unqualified by table or alias.
                    plainSelect.getSelectItems().add(new SelectExpressionItem(new Column(this.getTenantHandler().getTenantIdColumn())));
                }
            }
        } else {
            // Subqueries and other non-table FROM items are handed to the inherited processing,
            // which reaches this method again for inner selects.
            this.processFromItem(fromItem);
        }

        List<Join> joins = plainSelect.getJoins();
        if (joins != null && joins.size() > 0) {
            //sql语句中存在关联查询，遍历关联查询赋值
            joins.forEach((j) -> {
                // Each join gets its ON processing and then its right-hand item, so joined tables
                // and joined subqueries are covered as well.
                this.processJoin(j);
                this.processFromItem(j.getRightItem());
            });
        }
    }

    /** 检查租户 */
    public boolean checkTenantMG(String tenantId) {
        LoginUser loginUser = (LoginUser)SecurityUtils.getSubject().getPrincipal();
        if (null != loginUser) {
            List<String> tenantIdList = getTenantIdList(loginUser.getUsername());
            //当前用户拥有的租户集合
            if (tenantIdList == null) {
                return false;
            }
            // Returns true only when the given id equals this literal and the user's list contains
            // it; any other id gives false.
            if (tenantId.equals("")) {
                return  tenantIdList.contains("");
            }
        }
        return false;
    }

    @Nullable
    private List<String> resolveContextTenantIds() {
        // TenantContext wins over the thread-local value; each source yields a one-element list.
        String tId = TenantContext.getTenant();
        if (StringUtils.isNotEmpty(tId)) {
            logger.info(JeecgRedisClient.XOYScG(""),tId);
            return Arrays.asList(tId);
        } else {
            tId = ThreadLocalUtil.get("");
            if (StringUtils.isNotEmpty(tId)) {
                return Arrays.asList(tId);
            }
        }
        logger.info(JwtUtil.XOYScG(""));
        return null;
    }

    @Override
    public void processUpdate(Update update) {
        Table table = update.getTable();
        // The table name and its full text, alias included, are logged before the rewrite so
        // statements with no condition can be traced.
        if (update.getWhere() == null){
            // 缺少where条件时记录表名及别名
            logger.info(JeecgRedisClient.XOYScG(""),table.getName(),table.toString());
        }
        Expression where = this.builderExpression(update.getWhere(), table);
        if (where != null) {
            // As in processDelete, a built condition is applied only to tables the handler does
            // not filter, and the inherited andExpression is used only when builderExpression
            // gives null.
            if (!this.getTenantHandler().doTableFilter(table.getName())) {
                update.setWhere(where);
                return;
            }
        }else {
            logger.info(JwtUtil.XOYScG(""));
            update.setWhere(this.andExpression(table, update.getWhere()));
        }
    }



    @Override
    protected Expression processTableAlias(Expression where, Table table) {
        String name;
        // The alias wins over the table name so the prefix matches how the table is referenced in
        // the statement.
        if (null == table.getAlias()) {
            name = table.getName();
        }else {
            name = table.getAlias().getName();
        }
        if (where instanceof InExpression) {
            InExpression expr = (InExpression) where;
            Expression leftExpression = expr.getLeftExpression();
            if (leftExpression instanceof Column) {
                prefixColumnName((Column)expr.getLeftExpression(), name);
            }
        }else if (where instanceof BinaryExpression) {
            BinaryExpression expr = (BinaryExpression) where;
            // Only one side of a binary expression is qualified: the left column if there is one,
            // else the right.
            if (expr.getLeftExpression() instanceof Column) {
                prefixColumnName((Column)expr.getLeftExpression(), name);
            }
            else if (expr.getRightExpression() instanceof Column) {
                prefixColumnName((Column)expr.getRightExpression(), name);
            }
        }else if (where instanceof Between){
            Between btw = (Between) where;
            if (btw.getLeftExpression() instanceof Column) {
                prefixColumnName((Column)btw.getLeftExpression(), name);
            }
        }
        // The same expression object is returned after its column has been changed in place; any
        // other expression type passes through unchanged.
        return where;
    }
}
