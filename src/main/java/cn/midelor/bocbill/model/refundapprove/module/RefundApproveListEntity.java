/*
 * Wraps one page of the refund approval list: the paging fields from the server plus the row
 * entities, with getters and setters only. Every paging value except currentPage is a String, so
 * comparing hasNext with HAS_NEXT needs equals rather than ==.
 */
package cn.midelor.bocbill.model.refundapprove.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.Collections;
import java.util.List;

public class RefundApproveListEntity extends BaseEntity {
    public static final String HAS_NEXT = "1";
    private int currentPage; // 当前页码
    private String dataFlag;
    private String hasNext; // 是否有下一页
    private String pages; // 分页
    private String total; // 总记录数
    /**
     * Defaults to an immutable empty list, so getRows returns non-null until setRows(null) is
     * called. Adding to this default list throws UnsupportedOperationException.
     */
    private List<RefundApproveEntity> rows = Collections.emptyList(); // 列表

    public int getCurrentPage () {
        return currentPage;
    }

    public String getDataFlag () {
        return dataFlag;
    }

    public String getHasNext () {
        return hasNext;
    }

    public String getPages () {
        return pages;
    }

    public List<RefundApproveEntity> getRows () {
        return rows;
    }

    public String getTotal () {
        return total;
    }

    public void setCurrentPage (int currentPage) {
        this.currentPage = currentPage;
    }

    public void setDataFlag (String dataFlag) {
        this.dataFlag = dataFlag;
    }

    public void setHasNext (String hasNext) {
        this.hasNext = hasNext;
    }

    public void setPages (String pages) {
        this.pages = pages;
    }

    public void setRows (List<RefundApproveEntity> rows) {
        this.rows = rows;
    }

    public void setTotal (String total) {
        this.total = total;
    }
}
