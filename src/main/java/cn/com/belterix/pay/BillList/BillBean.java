package cn.com.belterix.pay.BillList;

public class BillBean {
}
