/*
 * Holds option lists for a registration form and passes them between Android components as a
 * Parcelable. The outer entity carries a list of RegBusiItmesEntity plus one RegItemOthBean, and
 * the nested bean carries nine lists of RegisterInitItemBean, one for each form field named in its
 * comments. Writing goes through writeToParcel and reading goes through the Parcel constructors,
 * which each class's CREATOR calls. Each side must handle the same fields in the same order,
 * because a Parcel is a flat stream with no field names. Getters and setters hand out and store
 * the list references themselves, without copying.
 */
package cn.midelor.bocbill.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RegisterInitItemEntity implements Parcelable
{
    /**
     * Written after regItemOth and read back after it. A null list comes back as null, because
     * writeTypedList records a null marker and createTypedArrayList returns null for it.
     */
    private List<RegBusiItmesEntity> regBusiItmes;


    private RegItemOthBean regItemOth;

    public List<RegBusiItmesEntity> getRegBusiItmes() {
        return regBusiItmes;
    }

    public RegItemOthBean getRegItemOth() {
        return regItemOth;
    }

    public void setRegBusiItmes(List<RegBusiItmesEntity> regBusiItmes) {
        this.regBusiItmes = regBusiItmes;
    }

    public void setRegItemOth(RegItemOthBean regItemOth) {
        this.regItemOth = regItemOth;
    }

    /**
     * The nine lists are written in declaration order and read back in that same order by the
     * Parcel constructor. A new field must go into both at the same position, or every later list
     * is read from the wrong bytes.
     */
    public static class RegItemOthBean implements Parcelable
    {
        /**
         * 所属行业
         */
        private List<RegisterInitItemBean> companyCategory;

        /**
         * 企业年营额
         */
        private List<RegisterInitItemBean> yearTurnover;

        /**
         * 员工人数
         */
        private List<RegisterInitItemBean> employeesNumber;

        /**
         * 买家所在地
         */
        private List<RegisterInitItemBean> buyerCountryLocation;

        /**
         * 供应商所在地
         */
        private List<RegisterInitItemBean> supplierCountryLocation;

        /**
         * 交易金额
         */
        private List<RegisterInitItemBean> transationTurnover;

        /**
         * 交易笔数
         */
        private List<RegisterInitItemBean> transationNumber;

        /**
         * 付款方式
         */
        private List<RegisterInitItemBean> paymentType;

        /**
         * 付款渠道
         */
        private List<RegisterInitItemBean> paymentChannel;

        public List<RegisterInitItemBean> getBuyerCountryLocation()
        {
            return buyerCountryLocation;
        }

        public List<RegisterInitItemBean> getCompanyCategory()
        {
            return companyCategory;
        }

        public List<RegisterInitItemBean> getEmployeesNumber()
        {
            return employeesNumber;
        }

        public List<RegisterInitItemBean> getPaymentChannel()
        {
            return paymentChannel;
        }

        public List<RegisterInitItemBean> getPaymentType()
        {
            return paymentType;
        }

        public List<RegisterInitItemBean> getSupplierCountryLocation()
        {
            return supplierCountryLocation;
        }

        public List<RegisterInitItemBean> getTransationNumber()
        {
            return transationNumber;
        }

        public List<RegisterInitItemBean> getTransationTurnover()
        {
            return transationTurnover;
        }

        public List<RegisterInitItemBean> getYearTurnover()
        {
            return yearTurnover;
        }

        public void setBuyerCountryLocation(List<RegisterInitItemBean> buyerCountryLocation)
        {
            this.buyerCountryLocation = buyerCountryLocation;
        }

        public void setCompanyCategory(List<RegisterInitItemBean> companyCategory)
        {
            this.companyCategory = companyCategory;
        }

        public void setEmployeesNumber(List<RegisterInitItemBean> employeesNumber)
        {
            this.employeesNumber = employeesNumber;
        }

        public void setPaymentChannel(List<RegisterInitItemBean> paymentChannel)
        {
            this.paymentChannel = paymentChannel;
        }

        public void setPaymentType(List<RegisterInitItemBean> paymentType)
        {
            this.paymentType = paymentType;
        }

        public void setSupplierCountryLocation(List<RegisterInitItemBean> supplierCountryLocation)
        {
            this.supplierCountryLocation = supplierCountryLocation;
        }

        public void setTransationNumber(List<RegisterInitItemBean> transationNumber)
        {
            this.transationNumber = transationNumber;
        }

        public void setTransationTurnover(List<RegisterInitItemBean> transationTurnover)
        {
            this.transationTurnover = transationTurnover;
        }

        public void setYearTurnover(List<RegisterInitItemBean> yearTurnover)
        {
            this.yearTurnover = yearTurnover;
        }

        @Override
        public int describeContents()
        {
            // Zero declares that the parcelled data contains no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // This order is the contract with the Parcel constructor below. Swapping two lines
            // here without swapping them there would load one field's items into another, for
            // example yearTurnover's items into companyCategory.
            dest.writeTypedList(this.companyCategory);
            dest.writeTypedList(this.yearTurnover);
            dest.writeTypedList(this.employeesNumber);
            dest.writeTypedList(this.buyerCountryLocation);
            dest.writeTypedList(this.supplierCountryLocation);
            dest.writeTypedList(this.transationTurnover);
            dest.writeTypedList(this.transationNumber);
            dest.writeTypedList(this.paymentType);
            dest.writeTypedList(this.paymentChannel);
        }

        /**
         * Leaves all nine lists null, for code that builds the bean through the setters.
         */
        public RegItemOthBean()
        {
        }

        protected RegItemOthBean(Parcel in)
        {
            // Each call rebuilds an ArrayList with RegisterInitItemBean.CREATOR, reading the
            // parcel in the order writeToParcel filled it.
            this.companyCategory = in.createTypedArrayList(RegisterInitItemBean.CREATOR);
            this.yearTurnover = in.createTypedArrayList(RegisterInitItemBean.CREATOR);
            this.employeesNumber = in.createTypedArrayList(RegisterInitItemBean.CREATOR);
            this.buyerCountryLocation = in.createTypedArrayList(RegisterInitItemBean.CREATOR);
            this.supplierCountryLocation = in.createTypedArrayList(RegisterInitItemBean.CREATOR);
            this.transationTurnover = in.createTypedArrayList(RegisterInitItemBean.CREATOR);
            this.transationNumber = in.createTypedArrayList(RegisterInitItemBean.CREATOR);
            this.paymentType = in.createTypedArrayList(RegisterInitItemBean.CREATOR);
            this.paymentChannel = in.createTypedArrayList(RegisterInitItemBean.CREATOR);
        }

        /**
         * Android calls this to rebuild the bean from a parcel and to allocate typed arrays of it.
         * newArray only creates an empty array of the requested size.
         */
        public static final Creator<RegItemOthBean> CREATOR = new Creator<RegItemOthBean>()
        {
            @Override
            public RegItemOthBean createFromParcel(Parcel source)
            {
                return new RegItemOthBean(source);
            }

            @Override
            public RegItemOthBean[] newArray(int size)
            {
                return new RegItemOthBean[size];
            }
        };
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Empty instance for callers that fill both fields through the setters.
     */
    public RegisterInitItemEntity()
    {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeParcelable records the class name before the bean's data, so a null bean can be
        // written and the reader can find RegItemOthBean's CREATOR. regItemOth goes first and the
        // list second, matching the constructor's read order.
        dest.writeParcelable(this.regItemOth, flags);
        dest.writeTypedList(this.regBusiItmes);
    }

    protected RegisterInitItemEntity(Parcel in)
    {
        // Reads in the same order as writeToParcel: the nested bean first, then the business-item
        // list. The class loader lets the parcel resolve the nested class named in the stream.
        this.regItemOth = in.readParcelable(RegItemOthBean.class.getClassLoader());
        this.regBusiItmes = in.createTypedArrayList(RegBusiItmesEntity.CREATOR);
    }

    /**
     * Android calls this to rebuild the entity from a Parcel. newArray only allocates an empty
     * array of the given size.
     */
    public static final Creator<RegisterInitItemEntity> CREATOR = new Creator<RegisterInitItemEntity>()
    {
        @Override
        public RegisterInitItemEntity createFromParcel(Parcel source)
        {
            return new RegisterInitItemEntity(source);
        }

        @Override
        public RegisterInitItemEntity[] newArray(int size)
        {
            return new RegisterInitItemEntity[size];
        }
    };
}
