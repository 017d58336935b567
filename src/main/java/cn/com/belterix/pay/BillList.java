package cn.com.belterix.pay;

public class BillList {
}
